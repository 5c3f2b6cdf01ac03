package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.mvvm.model.booking.UserPromotion;

import java.util.ArrayList;

/**
 * Extends ResultResponse with an ArrayList of UserPromotion models, which is null until
 * setUserPromotions is called.
 */
public class GetPromotionCodesForUserResponse extends ResultResponse {
    private ArrayList<UserPromotion> userPromotions;

    public ArrayList<UserPromotion> getUserPromotions() {
        return userPromotions;
    }

    public void setUserPromotions(ArrayList<UserPromotion> userPromotions) {
        this.userPromotions = userPromotions;
    }
}
