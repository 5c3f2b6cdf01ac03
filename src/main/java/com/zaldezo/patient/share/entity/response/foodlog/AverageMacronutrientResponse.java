/*
 * Carries a single Macronutrients value, the type nested in DataFoodLogJournalResponse, so it has
 * the same calorie and gram fields as a logged food item, marked for JSON mapping.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;

public class AverageMacronutrientResponse extends ResultResponse {

    @Expose
    private DataFoodLogJournalResponse.Macronutrients averageMacronutrients;

    public AverageMacronutrientResponse() {
    }

    public DataFoodLogJournalResponse.Macronutrients getAverageMacronutrients() {
        return averageMacronutrients;
    }

    public void setAverageMacronutrients(DataFoodLogJournalResponse.Macronutrients averageMacronutrients) {
        this.averageMacronutrients = averageMacronutrients;
    }

}
