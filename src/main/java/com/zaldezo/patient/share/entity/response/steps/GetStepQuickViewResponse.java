/*
 * Carries a step quick-view response read by Gson. It has the same exposed fields as
 * GetMoreDataOfStepResponse except timeRange, with pass-through accessors that do no checking.
 */
package com.zaldezo.patient.share.entity.response.steps;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.steps.StepDataValue;

import java.util.List;

public class GetStepQuickViewResponse {

    @Expose
    private String currentDate;
    @Expose
    private StepDataValue latestStep;
    @Expose
    private String stepRange;
    /**
     * No initializer, so this stays null rather than empty when the JSON omits it, and callers
     * must check it before iterating.
     */
    @Expose
    private List<StepDataValue> trackDataValues;
    /**
     * Declared last, but Gson matches JSON keys to fields by name, so field order has no effect on
     * reading.
     */
    @Expose
    private ResultResponse result;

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

    public String getStepRange() {
        return stepRange;
    }

    public void setStepRange(String stepRange) {
        this.stepRange = stepRange;
    }

    public List<StepDataValue> getTrackDataValues() {
        return trackDataValues;
    }

    public void setTrackDataValues(List<StepDataValue> trackDataValues) {
        this.trackDataValues = trackDataValues;
    }

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }
}
