/*
 * Models a food-log nutrition reply. Its status comes from the ResultResponse base, and it adds a
 * list of journal food items, a reference source and ID pair, and one detailed nutrition record.
 * That record is the inner NutritionFoodItem, which NutritionFoodItemByIdResponse also uses. It
 * holds the serving size plus macronutrient, mineral and _dv amounts as floats. Every member is a
 * plain field with a getter and setter, and only getNumberofServing changes a value on the way
 * out. No field here carries @Expose, so a Gson instance set to keep only exposed fields would
 * skip all of them.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import android.text.TextUtils;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

public class DataFoodLogNutritionResponse extends ResultResponse {
    /**
     * Entries are DataFoodLogJournalResponse.FoodItem, a different type from the single foodItem
     * below. The getter hands back this list itself, so edits made through it change this
     * response, and it stays null until something sets it.
     */
    private ArrayList<DataFoodLogJournalResponse.FoodItem> foodItems;

    public ArrayList<DataFoodLogJournalResponse.FoodItem> getFoodItems() {
        return foodItems;
    }

    public void setFoodItems(ArrayList<DataFoodLogJournalResponse.FoodItem> foodItems) {
        this.foodItems = foodItems;
    }


    /**
     * Kept as a plain String beside referenceID. Nothing here checks or links the two, so a caller
     * that needs both must check each for null.
     */
    private String referenceSource;

    public String getReferenceSource() {
        return referenceSource;
    }

    public void setReferenceSource(String referenceSource) {
        this.referenceSource = referenceSource;
    }

    private String referenceID;

    public String getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }


    /**
     * A single detailed record, separate from the foodItems list; it is null until set.
     */
    private NutritionFoodItem foodItem;

    public NutritionFoodItem getFoodItem() {
        return foodItem;
    }

    public void setFoodItem(NutritionFoodItem foodItem) {
        this.foodItem = foodItem;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing response, as in
     * response.new NutritionFoodItem(). Each instance keeps a hidden reference to that outer
     * object.
     */
    public class NutritionFoodItem{
        /**
         * The numeric fields are primitives, so any that are never set read back as 0 rather than
         * null. A caller can't tell a missing value from a real zero.
         */
        private int foodItemID;
        /**
         * Held as a double, unlike the float nutrient amounts below; this class does no conversion
         * on it.
         */
        private double updatedAt;
        private int sourceUserID;
        private String sourceNFItemID;
        private String foodName;
        private String brandName;
        private String servingSizeUnit;
        /**
         * The quantity is numeric and pairs with the text unit above. The count of servings is
         * kept apart as a String in numberofServing.
         */
        private float servingSizeQty;
        private float calories;
        private float totalFat;
        private float totalCarb;
        private float protein;
        private float water;
        private float caloriesFromFat;
        private float saturatedFat;
        private float transFat;
        private float polyunsaturatedFat;
        private float monounsaturatedFat;
        private float cholesterol;
        private float sodium;
        private float dietaryFiber;
        private float sugars;
        private float potassium;
        /**
         * The _dv fields are stored like the other amounts, with no range check or scaling.
         */
        private float vitaminA_dv;
        private float vitaminC_dv;
        private float calcium_dv;
        private float iron_dv;
        /**
         * Stored as text rather than a number; read it through getNumberofServing, which
         * substitutes a default.
         */
        private String numberofServing;

        public String getNumberofServing() {
            // TextUtils.isEmpty is true for null and for "", so both give "1". A value of " " is
            // not empty and comes back unchanged, as does "2.5". The default lives only in the
            // getter, so after setNumberofServing(null) the field stays null while
            // getNumberofServing() returns "1".
            if(TextUtils.isEmpty(numberofServing)){
                return "1";
            }else
                return numberofServing;
        }

        /**
         * Stores the value as given, with no trimming or parsing, so the "1" fallback is applied
         * again on each read.
         */
        public void setNumberofServing(String numberofServing) {
            this.numberofServing = numberofServing;
        }

        public int getFoodItemID() {
            return foodItemID;
        }

        public void setFoodItemID(int foodItemID) {
            this.foodItemID = foodItemID;
        }

        public double getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(double updatedAt) {
            this.updatedAt = updatedAt;
        }

        public int getSourceUserID() {
            return sourceUserID;
        }

        public void setSourceUserID(int sourceUserID) {
            this.sourceUserID = sourceUserID;
        }

        /**
         * A String, while foodItemID and sourceUserID are ints.
         */
        public String getSourceNFItemID() {
            return sourceNFItemID;
        }

        public void setSourceNFItemID(String sourceNFItemID) {
            this.sourceNFItemID = sourceNFItemID;
        }

        public String getFoodName() {
            return foodName;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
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

        public float getCalories() {
            return calories;
        }

        public void setCalories(float calories) {
            this.calories = calories;
        }

        public float getTotalFat() {
            return totalFat;
        }

        public void setTotalFat(float totalFat) {
            this.totalFat = totalFat;
        }

        public float getTotalCarb() {
            return totalCarb;
        }

        public void setTotalCarb(float totalCarb) {
            this.totalCarb = totalCarb;
        }

        public float getProtein() {
            return protein;
        }

        public void setProtein(float protein) {
            this.protein = protein;
        }

        public float getWater() {
            return water;
        }

        public void setWater(float water) {
            this.water = water;
        }

        public float getCaloriesFromFat() {
            return caloriesFromFat;
        }

        public void setCaloriesFromFat(float caloriesFromFat) {
            this.caloriesFromFat = caloriesFromFat;
        }

        public float getSaturatedFat() {
            return saturatedFat;
        }

        public void setSaturatedFat(float saturatedFat) {
            this.saturatedFat = saturatedFat;
        }

        public float getTransFat() {
            return transFat;
        }

        public void setTransFat(float transFat) {
            this.transFat = transFat;
        }

        public float getPolyunsaturatedFat() {
            return polyunsaturatedFat;
        }

        public void setPolyunsaturatedFat(float polyunsaturatedFat) {
            this.polyunsaturatedFat = polyunsaturatedFat;
        }

        public float getMonounsaturatedFat() {
            return monounsaturatedFat;
        }

        public void setMonounsaturatedFat(float monounsaturatedFat) {
            this.monounsaturatedFat = monounsaturatedFat;
        }

        public float getCholesterol() {
            return cholesterol;
        }

        public void setCholesterol(float cholesterol) {
            this.cholesterol = cholesterol;
        }

        public float getSodium() {
            return sodium;
        }

        public void setSodium(float sodium) {
            this.sodium = sodium;
        }

        public float getDietaryFiber() {
            return dietaryFiber;
        }

        public void setDietaryFiber(float dietaryFiber) {
            this.dietaryFiber = dietaryFiber;
        }

        public float getSugars() {
            return sugars;
        }

        public void setSugars(float sugars) {
            this.sugars = sugars;
        }

        public float getPotassium() {
            return potassium;
        }

        public void setPotassium(float potassium) {
            this.potassium = potassium;
        }

        public float getVitaminA_dv() {
            return vitaminA_dv;
        }

        public void setVitaminA_dv(float vitaminA_dv) {
            this.vitaminA_dv = vitaminA_dv;
        }

        public float getVitaminC_dv() {
            return vitaminC_dv;
        }

        public void setVitaminC_dv(float vitaminC_dv) {
            this.vitaminC_dv = vitaminC_dv;
        }

        public float getCalcium_dv() {
            return calcium_dv;
        }

        public void setCalcium_dv(float calcium_dv) {
            this.calcium_dv = calcium_dv;
        }

        public float getIron_dv() {
            return iron_dv;
        }

        public void setIron_dv(float iron_dv) {
            this.iron_dv = iron_dv;
        }
    }
}
