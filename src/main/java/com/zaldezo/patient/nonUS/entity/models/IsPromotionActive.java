package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/isPromotionActive: whether promotions of the asked type run now.
 */
public class IsPromotionActive extends ResultResponse {

    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
