/*
 * Carries a blood glucose statistics reply: a message, a success flag and two ItemMeal values, one
 * held as preMeal and one as postMeal, each marked for JSON mapping.
 */
package com.zaldezo.patient.share.entity.response.bg;

import com.google.gson.annotations.Expose;
import com.zaldezo.patient.share.entity.models.foodlog.ItemMeal;

public class GetBGStatsResponse {

    @Expose
    private  String message;
    @Expose
    private ItemMeal postMeal;
    @Expose
    private ItemMeal preMeal;
    /**
     * Boxed Boolean, so it is null when the key is absent, and unboxing it in a condition then
     * throws NullPointerException.
     */
    @Expose
    private Boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ItemMeal getPostMeal() {
        return postMeal;
    }

    public void setPostMeal(ItemMeal postMeal) {
        this.postMeal = postMeal;
    }

    public ItemMeal getPreMeal() {
        return preMeal;
    }

    public void setPreMeal(ItemMeal preMeal) {
        this.preMeal = preMeal;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
