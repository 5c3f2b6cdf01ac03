/*
 * Has the same five fields and field types as GetHeartRateQuickViewResponse, declared in a
 * different order. The two classes share no base type, so code that handles both must treat each
 * one separately.
 */
package com.zaldezo.patient.share.entity.response.hr;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;

import java.util.List;

public class GetMoreDataOfHeartRateResponse {
    @Expose
    private String currentDate;

    @Expose
    private String heartRateRange;

    @Expose
    private ItemHeartRate latestHeartRate;

    /**
     * Status is nested here rather than inherited, so getResult() can return null and callers
     * check it before reading the status.
     */
    @Expose
    private ResultResponse result;

    /**
     * The getter returns the stored list itself, so edits made through it alter this object. The
     * list stays null when no values were set.
     */
    @Expose
    private List<ItemHeartRate> trackDataValues;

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

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }

    public List<ItemHeartRate> getTrackDataValues() {
        return trackDataValues;
    }

    public void setTrackDataValues(List<ItemHeartRate> trackDataValues) {
        this.trackDataValues = trackDataValues;
    }
}
