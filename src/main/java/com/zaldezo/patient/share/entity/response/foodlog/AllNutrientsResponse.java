/*
 * Wraps one NutritionFoodItem, the type nested in DataFoodLogNutritionResponse, on top of
 * ResultResponse; the field stays null until set or parsed.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;

public class AllNutrientsResponse extends ResultResponse {

    private DataFoodLogNutritionResponse.NutritionFoodItem allNutrients;

    public AllNutrientsResponse() {
    }

    public DataFoodLogNutritionResponse.NutritionFoodItem getAllNutrients() {
        return allNutrients;
    }

    public void setAllNutrients(DataFoodLogNutritionResponse.NutritionFoodItem allNutrients) {
        this.allNutrients = allNutrients;
    }

}
