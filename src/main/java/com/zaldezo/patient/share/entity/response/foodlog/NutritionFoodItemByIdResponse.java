/*
 * Carries one DataFoodLogNutritionResponse.NutritionFoodItem plus the inherited ResultResponse
 * status, reusing that inner type instead of declaring its own.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;

public class NutritionFoodItemByIdResponse extends ResultResponse {
    private DataFoodLogNutritionResponse.NutritionFoodItem foodItem;

    public DataFoodLogNutritionResponse.NutritionFoodItem getFoodItem() {
        return foodItem;
    }

    public void setFoodItem(DataFoodLogNutritionResponse.NutritionFoodItem foodItem) {
        this.foodItem = foodItem;
    }

}
