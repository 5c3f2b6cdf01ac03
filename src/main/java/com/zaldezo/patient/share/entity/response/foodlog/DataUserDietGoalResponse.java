/*
 * Holds the user's daily diet goal: a calorie target and the share of carbs, protein and fat. Each
 * is stored as a double with a getter and setter.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getUserDietGoal: the daily calorie goal and its macronutrient split (percent).
 */
public class DataUserDietGoalResponse extends ResultResponse {

    private double calories;
    /**
     * Carbs, protein and fat are percentages of the calories. For example, 50, 20 and 30 on a 2000
     * calorie goal give 1000, 400 and 600 calories. Nothing here checks that the three sum to 100.
     */
    private double carbs;
    private double protein;
    private double fat;

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public double getCarbs() {
        return carbs;
    }

    public void setCarbs(double carbs) {
        this.carbs = carbs;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }
}
