/*
 * Wraps a single TrackingMeals entry, the meal type nested in DataFoodLogJournalResponse, on top
 * of ResultResponse; it is null until parsed or set.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.zaldezo.base.entity.response.ResultResponse;

public class DataFoodLogByTypeResponse extends ResultResponse {
    public DataFoodLogByTypeResponse() {
    }

    private DataFoodLogJournalResponse.TrackingMeals trackingMeal;

    public DataFoodLogJournalResponse.TrackingMeals getTrackingMeal() {
        return trackingMeal;
    }

    public void setTrackingMeal(DataFoodLogJournalResponse.TrackingMeals trackingMeal) {
        this.trackingMeal = trackingMeal;
    }
}
