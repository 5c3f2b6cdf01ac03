/*
 * Pairs a date string with one macronutrients object, reusing the nested Macronutrients type from
 * DataFoodLogJournalResponse, so changes to that type reach this one too. The accessors only store
 * and return values, and both fields stay null until set.
 */
package com.zaldezo.patient.share.entity.models.foodlog;

import com.google.gson.annotations.Expose;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;

public class FoodLogDataValues {

    @Expose
    private String dateFor;
    @Expose
    private DataFoodLogJournalResponse.Macronutrients macronutrients;

    public String getDateFor() {
        return dateFor;
    }

    public void setDateFor(String dateFor) {
        this.dateFor = dateFor;
    }

    public DataFoodLogJournalResponse.Macronutrients getMacronutrients() {
        return macronutrients;
    }

    public void setMacronutrients(DataFoodLogJournalResponse.Macronutrients macronutrients) {
        this.macronutrients = macronutrients;
    }

}
