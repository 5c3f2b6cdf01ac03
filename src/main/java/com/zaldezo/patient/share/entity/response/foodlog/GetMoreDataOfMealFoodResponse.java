/*
 * Holds a reply whose status comes from the ResultResponse base and whose mealOfDay field lists
 * FoodLogDataValues entries. The getter returns that list itself, not a copy.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;

import java.util.List;

public class GetMoreDataOfMealFoodResponse extends ResultResponse {
    @Expose
    private List<FoodLogDataValues> mealOfDay;

    public List<FoodLogDataValues> getMealOfDay() {
        return mealOfDay;
    }

    public void setMealOfDay(List<FoodLogDataValues> mealOfDay) {
        this.mealOfDay = mealOfDay;
    }
}
