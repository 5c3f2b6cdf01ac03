/*
 * Models a heart-rate quick-view reply: a current date, a range string, the latest ItemHeartRate,
 * a list of tracked ItemHeartRate values and a status. Unlike the food-log responses it does not
 * extend ResultResponse. It holds one in the result field instead, so the status is read through
 * getResult().
 */
package com.zaldezo.patient.share.entity.response.hr;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;

import java.util.List;

public class GetHeartRateQuickViewResponse {
    @Expose
    private String currentDate;

    /**
     * The range is kept as one String, and no bounds are parsed out of it here.
     */
    @Expose
    private String heartRateRange;

    @Expose
    private ItemHeartRate latestHeartRate;

    /**
     * The getter returns this list itself, so edits made through it alter the response.
     */
    @Expose
    private List<ItemHeartRate> trackDataValues;

    /**
     * Nested rather than inherited, so getResult() returns null when the reply has no result and
     * callers check it before reading the status.
     */
    @Expose
    private ResultResponse result;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getHeartRateRange() {
        return heartRateRange;
    }

    public void setHeartRateRange(String heartRateRange) {
        this.heartRateRange = heartRateRange;
    }

    public ItemHeartRate getLatestHeartRate() {
        return latestHeartRate;
    }

    public void setLatestHeartRate(ItemHeartRate latestHeartRate) {
        this.latestHeartRate = latestHeartRate;
    }

    public List<ItemHeartRate> getTrackDataValues() {
        return trackDataValues;
    }

    public void setTrackDataValues(List<ItemHeartRate> trackDataValues) {
        this.trackDataValues = trackDataValues;
    }

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }
}
