/*
 * Carries a weight response read by Gson: a single WeightDataValue, a list of them, a BMI range as
 * text and a BMI number, and goal data. Each field is exposed and reached through pass-through
 * accessors.
 */
package com.zaldezo.patient.share.entity.response.weight;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.share.entity.models.Goal;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;

import java.util.List;

public class WeightResponse {

    @Expose
    private String currentDate;
    @Expose
    private WeightDataValue latestWeight;
    /**
     * Held as a String while the BMI number below is a Double, and nothing in this class keeps the
     * two in step.
     */
    @Expose
    private String currentBMIRange;
    /**
     * Null rather than empty when the JSON omits it, since the field has no initializer.
     */
    @Expose
    private List<WeightDataValue> trackDataValues;
    @Expose
    private ResultResponse result;
    /**
     * Boxed Double, so a missing or JSON-null value stays null, and unboxing it into a double
     * without a check throws NullPointerException.
     */
    @Expose
    private Double goalValue;
    /**
     * Both goalValue and a Goal object are kept, and nothing here checks that they agree.
     */
    @Expose
    private Goal goal;
    @Expose
    private Double bmivalue;

    public ResultResponse getResult() {
        return result;
    }

    public void setResult(ResultResponse result) {
        this.result = result;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public WeightDataValue getLatestWeight() {
        return latestWeight;
    }

    public void setLatestWeight(WeightDataValue latestWeight) {
        this.latestWeight = latestWeight;
    }

    public String getCurrentBMIRange() {
        return currentBMIRange;
    }

    public void setCurrentBMIRange(String currentBMIRange) {
        this.currentBMIRange = currentBMIRange;
    }

    public List<WeightDataValue> getTrackDataValues() {
        return trackDataValues;
    }

    public void setTrackDataValues(List<WeightDataValue> trackDataValues) {
        this.trackDataValues = trackDataValues;
    }

    public Double getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(Double goalValue) {
        this.goalValue = goalValue;
    }

    public Goal getGoal() {
        return goal;
    }

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    public Double getBmivalue() {
        return bmivalue;
    }

    public void setBmivalue(Double bmivalue) {
        this.bmivalue = bmivalue;
    }

}
