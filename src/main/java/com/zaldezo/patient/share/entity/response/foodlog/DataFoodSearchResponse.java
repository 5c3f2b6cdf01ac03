/*
 * Holds the foods matched by a search. The outer type holds the list. Each nested FoodSearchItem
 * carries one food's id, name, brand, description and reference source as plain fields with
 * getters and setters, and no filtering or sorting happens here.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;
import java.util.List;

/**
 * Answer of the food search: the foods matching the query.
 */
public class DataFoodSearchResponse extends ResultResponse {

    /**
     * Null until set, so a search with no list in its answer gives null rather than an empty list.
     * Callers check for null first.
     */
    private List<FoodSearchItem> foods;

    public List<FoodSearchItem> getFoods() {
        return foods;
    }

    public void setFoods(List<FoodSearchItem> foods) {
        this.foods = foods;
    }

    /**
     * One food found.
     */
    public static class FoodSearchItem {
        private long foodID;
        private String name;
        /**
         * The brand name can be null, for example for a food with no brand given. Readers decide
         * how to show it.
         */
        private String brandName;
        private String description;
        /**
         * Kept as the raw string from the answer. Nothing here limits it to known values.
         */
        private String referenceSource;

        public long getFoodID() {
            return foodID;
        }

        public void setFoodID(long foodID) {
            this.foodID = foodID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getReferenceSource() {
            return referenceSource;
        }

        public void setReferenceSource(String referenceSource) {
            this.referenceSource = referenceSource;
        }
    }
}
