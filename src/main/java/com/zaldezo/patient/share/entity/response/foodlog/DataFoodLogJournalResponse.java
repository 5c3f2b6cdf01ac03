/*
 * Models a food journal reply as a tree: the response holds a list of tracked meals, each meal
 * holds its date, type, calorie total, favorite flag and food items, and each food item holds
 * serving data and a Macronutrients block of grams and calories. DataFoodLogByTypeResponse and
 * AverageMacronutrientResponse reuse TrackingMeals and Macronutrients by name, so a field change
 * here alters those replies too.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

public class DataFoodLogJournalResponse extends ResultResponse {
    /**
     * No initializer, so the list is null when the reply omits it; callers must check before
     * looping.
     */
    private ArrayList<TrackingMeals> trackingMeals;

    public ArrayList<TrackingMeals> getTrackingMeals() {
        return trackingMeals;
    }

    public void setTrackingMeals(ArrayList<TrackingMeals> trackingMeals) {
        this.trackingMeals = trackingMeals;
    }

    /**
     * An inner class, not a static one: building one in Java code needs an enclosing response, as
     * in journal.new TrackingMeals(), and each instance keeps a hidden reference to that response.
     */
    public class TrackingMeals {

        private String dateFor;
        private String mealType;
        /**
         * The getter is isFavorite() and the setter setIsFavorite(), while under default naming
         * the JSON key matches the field name isFavorite.
         */
        private boolean isFavorite;
        /**
         * Whole calories, while Macronutrients keeps totalCalories as a float; nothing in this
         * class sums the food items into it, so it holds whatever the reply or a caller sets.
         */
        private int totalCal;
        /**
         * This and favoriteId are primitive ints, so an absent value reads as 0.
         */
        private int trackingMealID;
        private int favoriteId;
        private ArrayList<FoodItem> foodItems;

        public int getFavoriteId() {
            return favoriteId;
        }

        public void setFavoriteId(int favoriteId) {
            this.favoriteId = favoriteId;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
        }

        public int getTotalCal() {
            return totalCal;
        }

        public void setTotalCal(int totalCal) {
            this.totalCal = totalCal;
        }

        public int getTrackingMealID() {
            return trackingMealID;
        }

        public void setTrackingMealID(int trackingMealID) {
            this.trackingMealID = trackingMealID;
        }

        public String getMealType() {
            return mealType;
        }

        public void setMealType(String mealType) {
            this.mealType = mealType;
        }

        public String getDateFor() {
            return dateFor;
        }

        public void setDateFor(String dateFor) {
            this.dateFor = dateFor;
        }

        public ArrayList<FoodItem> getFoodItems() {
            return foodItems;
        }

        public void setFoodItems(ArrayList<FoodItem> foodItems) {
            this.foodItems = foodItems;
        }

    }

    /**
     * Inner class with the same enclosing-instance rule as TrackingMeals; each instance is one
     * entry in a meal's foodItems list.
     */
    public class FoodItem {

        /**
         * Null when the reply omits the block, so read getMacronutrients() with a null check.
         */
        private Macronutrients macronutrients;
        private int foodID;
        private int foodItemID;
        private int foodFavoriteID;
        private String foodName;
        private String servingSizeUnit;
        /**
         * Float serving fields keep fractional amounts, e.g. 1.5 servings of a 0.5 cup size; no
         * scaling of macronutrients by these values happens here.
         */
        private float servingSizeQty;
        private float numberOfServings;
        private int isFraction;
        private String brandName;

        public Macronutrients getMacronutrients() {
            return macronutrients;
        }

        public void setMacronutrients(Macronutrients macronutrients) {
            this.macronutrients = macronutrients;
        }

        public int getFoodID() {
            return foodID;
        }

        public void setFoodID(int foodID) {
            this.foodID = foodID;
        }

        public int getFoodItemID() {
            return foodItemID;
        }

        public void setFoodItemID(int foodItemID) {
            this.foodItemID = foodItemID;
        }

        public int getFoodFavoriteID() {
            return foodFavoriteID;
        }

        public void setFoodFavoriteID(int foodFavoriteID) {
            this.foodFavoriteID = foodFavoriteID;
        }

        public String getFoodName() {
            return foodName;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public String getServingSizeUnit() {
            return servingSizeUnit;
        }

        public void setServingSizeUnit(String servingSizeUnit) {
            this.servingSizeUnit = servingSizeUnit;
        }

        public float getServingSizeQty() {
            return servingSizeQty;
        }

        public void setServingSizeQty(float servingSizeQty) {
            this.servingSizeQty = servingSizeQty;
        }

        public float getNumberOfServings() {
            return numberOfServings;
        }

        public void setNumberOfServings(float numberOfServings) {
            this.numberOfServings = numberOfServings;
        }

        public int getIsFraction() {
            return isFraction;
        }

        public void setIsFraction(int isFraction) {
            this.isFraction = isFraction;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }
    }

    /**
     * Inner class holding grams and the calories each macronutrient contributes, all as floats;
     * nothing here checks that the parts add up to totalCalories.
     */
    public class Macronutrients {

        private float totalCalories;
        private float proteinGrams;
        private float fatGrams;
        private float carbGrams;
        private float proteinCalories;
        private float fatCalories;
        private float carbCalories;

        public float getTotalCalories() {
            return totalCalories;
        }

        public void setTotalCalories(float totalCalories) {
            this.totalCalories = totalCalories;
        }

        /**
         * An int overload beside the float setter: a call with an int argument such as
         * setTotalCalories(250) picks this one and stores 250.0f, and ints above 16777216 can lose
         * precision, e.g. 16777217 is stored as 16777216.0f.
         */
        public void setTotalCalories(int totalCalories) {
            this.totalCalories = totalCalories;
        }

        public float getProteinGrams() {
            return proteinGrams;
        }

        public void setProteinGrams(float proteinGrams) {
            this.proteinGrams = proteinGrams;
        }

        public float getFatGrams() {
            return fatGrams;
        }

        public void setFatGrams(float fatGrams) {
            this.fatGrams = fatGrams;
        }

        public float getCarbGrams() {
            return carbGrams;
        }

        public void setCarbGrams(float carbGrams) {
            this.carbGrams = carbGrams;
        }

        /**
         * Same int-to-float overload as setTotalCalories; only these two fields have one, and the
         * other setters take an int argument through widening to float.
         */
        public void setCarbGrams(int carbGrams) {
            this.carbGrams = carbGrams;
        }

        public float getProteinCalories() {
            return proteinCalories;
        }

        public void setProteinCalories(float proteinCalories) {
            this.proteinCalories = proteinCalories;
        }

        public float getFatCalories() {
            return fatCalories;
        }

        public void setFatCalories(float fatCalories) {
            this.fatCalories = fatCalories;
        }

        public float getCarbCalories() {
            return carbCalories;
        }

        public void setCarbCalories(float carbCalories) {
            this.carbCalories = carbCalories;
        }
    }

}
