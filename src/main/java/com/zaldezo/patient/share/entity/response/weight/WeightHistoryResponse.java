/*
 * Carries a weight history response read by Gson, with pass-through accessors for each exposed
 * field.
 */
package com.zaldezo.patient.share.entity.response.weight;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;

import java.util.ArrayList;
import java.util.List;

public class WeightHistoryResponse {

    /**
     * Typed Object, so Gson picks the runtime type from the JSON itself: a string stays a String,
     * a number becomes a Double and an object becomes a map. Callers must check the type before
     * casting, and timeRange below works the same way.
     */
    @Expose
    private Object currentDate;
    @Expose
    private WeightDataValue latestWeight;
    @Expose
    private Object timeRange;
    /**
     * Starts as an empty list, so it is non-null when the JSON has no such key, though
     * setTrackDataValues can still store null.
     */
    @Expose
    private List<WeightDataValue> trackDataValues = new ArrayList<>();
    @Expose
    private String bmirange;
    @Expose
    private ResultResponse result;

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }

    public Object getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Object currentDate) {
        this.currentDate = currentDate;
    }

    public Object getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(Object timeRange) {
        this.timeRange = timeRange;
    }

    public WeightDataValue getLatestWeight() {
        return latestWeight;
    }

    public void setLatestWeight(WeightDataValue latestWeight) {
        this.latestWeight = latestWeight;
    }

    public List<WeightDataValue> getTrackDataValues() {
        return trackDataValues;
    }

    public void setTrackDataValues(List<WeightDataValue> trackDataValues) {
        this.trackDataValues = trackDataValues;
    }

    public String getBmirange() {
        return bmirange;
    }

    public void setBmirange(String bmirange) {
        this.bmirange = bmirange;
    }

}
