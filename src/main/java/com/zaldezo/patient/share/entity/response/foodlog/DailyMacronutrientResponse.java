/*
 * Carries a list of FoodLogDataValues entries on top of ResultResponse, marked with @Expose for
 * JSON mapping.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;

import java.util.ArrayList;
import java.util.List;

public class DailyMacronutrientResponse extends ResultResponse {

    @Expose
    private List<FoodLogDataValues> dailyMacronutrients;

    /**
     * The constructor sets the empty list, so an object made through it keeps an empty list when
     * the reply lacks the key; the setter can still store null.
     */
    public DailyMacronutrientResponse() {
        this.dailyMacronutrients = new ArrayList<FoodLogDataValues>();
    }

    public List<FoodLogDataValues> getDailyMacronutrients() {
        return dailyMacronutrients;
    }

    public void setDailyMacronutrients(List<FoodLogDataValues> dailyMacronutrients) {
        this.dailyMacronutrients = dailyMacronutrients;
    }

}
