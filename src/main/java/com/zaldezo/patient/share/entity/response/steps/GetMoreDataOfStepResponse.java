/*
 * Carries one step-tracking response that Gson fills from JSON, and every field is marked @Expose
 * so it is kept when the Gson instance only handles exposed fields. The accessors pass values
 * straight through with no checks, so any field the JSON leaves out stays null.
 */
package com.zaldezo.patient.share.entity.response.steps;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.steps.StepDataValue;

import java.util.List;

public class GetMoreDataOfStepResponse {

    @Expose
    private String currentDate;
    /**
     * A single StepDataValue held apart from trackDataValues, and nothing here ties it to an entry
     * in that list.
     */
    @Expose
    private StepDataValue latestStep;
    @Expose
    private ResultResponse result;
    /**
     * Both ranges arrive as plain strings, so any parsing is left to the caller.
     */
    @Expose
    private String stepRange;
    @Expose
    private String timeRange;
    /**
     * Null rather than empty when the JSON has no such key, because the field has no initializer.
     */
    @Expose
    private List<StepDataValue> trackDataValues;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public StepDataValue getLatestStep() {
        return latestStep;
    }

    public void setLatestStep(StepDataValue latestStep) {
        this.latestStep = latestStep;
    }

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }

    public String getStepRange() {
        return stepRange;
    }

    public void setStepRange(String stepRange) {
        this.stepRange = stepRange;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public List<StepDataValue> getTrackDataValues() {
        return trackDataValues;
    }

    public void setTrackDataValues(List<StepDataValue> trackDataValues) {
        this.trackDataValues = trackDataValues;
    }

}
