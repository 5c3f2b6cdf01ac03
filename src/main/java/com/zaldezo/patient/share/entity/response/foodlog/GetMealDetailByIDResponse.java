/*
 * Wraps a single meal lookup reply. Its status comes from the ResultResponse base, and
 * trackingMeal holds one DataFoodLogJournalResponse.TrackingMeals record, null if absent.
 */
package com.zaldezo.patient.share.entity.response.foodlog;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;

public class GetMealDetailByIDResponse extends ResultResponse {
    @Expose
    private DataFoodLogJournalResponse.TrackingMeals trackingMeal;

    public DataFoodLogJournalResponse.TrackingMeals getTrackingMeal() {
        return trackingMeal;
    }

    public void setTrackingMeal(DataFoodLogJournalResponse.TrackingMeals trackingMeal) {
        this.trackingMeal = trackingMeal;
    }
}
