/*
 * Holds a blood pressure reply: a ResultResponse, the current date, the latest reading, the
 * current range text and a list of readings. @SerializedName pins each JSON key to the name given,
 * so renaming a Java field leaves the key unchanged, and @Expose marks the fields for a Gson
 * instance built to honour it.
 */
package com.zaldezo.patient.share.entity.response.bp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureResponse {


    @SerializedName("result")
    @Expose
    private ResultResponse result;
    @SerializedName("currentDate")
    @Expose
    private String currentDate;
    @SerializedName("latestBP")
    @Expose
    private BloodPressureDataValue latestBP;
    @SerializedName("currentBPRange")
    @Expose
    private String currentBPRange;
    /**
     * Starts as an empty list, so when the object is made through the no-argument constructor a
     * reply without this key leaves an empty list rather than null.
     */
    @SerializedName("bpDataValues")
    @Expose
    private List<BloodPressureDataValue> bpDataValues = new ArrayList<BloodPressureDataValue>();


    /**
     * Gson uses a no-argument constructor when one exists, which is what lets the list initializer
     * above run.
     */
    public BloodPressureResponse() {
    }

    /**
     *
     * @return
     * The result
     */
    public ResultResponse getResult() {
        return result;
    }

    /**
     *
     * @param result
     * The result
     */
    public void setResult(ResultResponse result) {
        this.result = result;
    }

    /**
     *
     * @return
     * The currentDate
     */
    public String getCurrentDate() {
        return currentDate;
    }

    /**
     *
     * @param currentDate
     * The currentDate
     */
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /**
     *
     * @return
     * The latestBP
     */
    public BloodPressureDataValue getLatestBP() {
        return latestBP;
    }

    /**
     *
     * @param latestBP
     * The latestBP
     */
    public void setLatestBP(BloodPressureDataValue latestBP) {
        this.latestBP = latestBP;
    }

    /**
     *
     * @return
     * The currentBPRange
     */
    public String getCurrentBPRange() {
        return currentBPRange;
    }

    /**
     *
     * @param currentBPRange
     * The currentBPRange
     */
    public void setCurrentBPRange(String currentBPRange) {
        this.currentBPRange = currentBPRange;
    }

    /**
     *
     * @return
     * The bpDataValues
     */
    public List<BloodPressureDataValue> getBpDataValues() {
        // Returns the stored list itself, so changes a caller makes to it show up in this
        // response.
        return bpDataValues;
    }

    /**
     *
     * @param bpDataValues
     * The bpDataValues
     */
    public void setBpDataValues(List<BloodPressureDataValue> bpDataValues) {
        this.bpDataValues = bpDataValues;
    }

}
