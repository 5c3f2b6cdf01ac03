package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/hasHomeVisitPromotion and jio/hasTelemedPromotion: whether the user still has
 * such a promotion, and its code.
 */
public class HasHomeVisitPromotionResponse extends ResultResponse {

    private boolean hasPromotion;
    private String promotionCode;

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }
}
