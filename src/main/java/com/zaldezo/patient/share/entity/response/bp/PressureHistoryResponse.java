/*
 * Holds a blood pressure history reply: result, date, time range, range text, the current reading
 * and the list of readings, each pinned to its JSON key by @SerializedName. Unlike
 * BloodPressureResponse, the reading is keyed currentBP and the range bpRange, and the date and
 * time range are untyped.
 */
package com.zaldezo.patient.share.entity.response.bp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;

import java.util.ArrayList;
import java.util.List;

public class PressureHistoryResponse {
    @SerializedName("result")
    @Expose
    private ResultResponse result;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a string arrives as
     * String, a JSON object as a map, and a number as Double by default, e.g. 20 becomes 20.0;
     * callers must check the type before casting.
     */
    @SerializedName("currentDate")
    @Expose
    private Object currentDate;
    /**
     * Untyped like currentDate, with the same rule of checking the type before casting.
     */
    @SerializedName("timeRange")
    @Expose
    private Object timeRange;
    @SerializedName("bpRange")
    @Expose
    private String bpRange;
    @SerializedName("currentBP")
    @Expose
    private BloodPressureDataValue currentBP;
    /**
     * Empty by default, so an omitted key gives an empty list; the setter stores whatever list it
     * is given, null included.
     */
    @SerializedName("bpDataValues")
    @Expose
    private List<BloodPressureDataValue> bpDataValues = new ArrayList<BloodPressureDataValue>();

    /**
     * @return The result
     */
    public ResultResponse getResult() {
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(ResultResponse result) {
        this.result = result;
    }

    /**
     * @return The currentDate
     */
    public Object getCurrentDate() {
        return currentDate;
    }

    /**
     * @param currentDate The currentDate
     */
    public void setCurrentDate(Object currentDate) {
        this.currentDate = currentDate;
    }

    /**
     * @return The timeRange
     */
    public Object getTimeRange() {
        return timeRange;
    }

    /**
     * @param timeRange The timeRange
     */
    public void setTimeRange(Object timeRange) {
        this.timeRange = timeRange;
    }

    /**
     * @return The bpRange
     */
    public String getBpRange() {
        return bpRange;
    }

    /**
     * @param bpRange The bpRange
     */
    public void setBpRange(String bpRange) {
        this.bpRange = bpRange;
    }

    /**
     * @return The currentBP
     */
    public BloodPressureDataValue getCurrentBP() {
        return currentBP;
    }

    /**
     * @param currentBP The currentBP
     */
    public void setCurrentBP(BloodPressureDataValue currentBP) {
        this.currentBP = currentBP;
    }

    /**
     * @return The bpDataValues
     */
    public List<BloodPressureDataValue> getBpDataValues() {
        return bpDataValues;
    }

    /**
     * @param bpDataValues The bpDataValues
     */
    public void setBpDataValues(List<BloodPressureDataValue> bpDataValues) {
        this.bpDataValues = bpDataValues;
    }
}
