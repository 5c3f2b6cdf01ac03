/*
 * Pairs a date string with one FoodLogDataValues record of macronutrients, on top of the status in
 * the ResultResponse base. Both fields carry @Expose, so a Gson instance set to require that
 * annotation still fills them.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;

public class LatestDailyMacronutrientsResponse extends ResultResponse {
    /**
     * Plain text; no date format is parsed or checked here.
     */
    @Expose
    private String dateFor;
    @Expose
    private FoodLogDataValues latestDailyMacronutrients;

    public String getDateFor() {
        return dateFor;
    }

    public void setDateFor(String dateFor) {
        this.dateFor = dateFor;
    }

    public FoodLogDataValues getLatestDailyMacronutrients() {
        return latestDailyMacronutrients;
    }

    public void setLatestDailyMacronutrients(FoodLogDataValues latestDailyMacronutrients) {
        this.latestDailyMacronutrients = latestDailyMacronutrients;
    }
}
