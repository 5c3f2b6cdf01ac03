/*
 * Holds one goal record together with a success flag and message, as a Gson-mapped bean whose
 * getters and setters only store and return values, with no checks or derived fields. Every field
 * is a wrapper or Object type, so each stays null until a setter or the parsed JSON supplies it.
 */
package com.zaldezo.patient.share.entity.models;

import com.google.gson.annotations.Expose;

public class Goal {

    @Expose
    private Boolean success;
    @Expose
    private String message;
    @Expose
    private Integer userGoalID;
    @Expose
    private Double targetValue;
    @Expose
    private Double initialValue;
    @Expose
    private Double latestValue;
    /**
     * targetDate and dateCreated are typed Object, so Gson fills them with whatever the JSON
     * holds: a string becomes a String, a number a Double, a nested object a map. Callers must
     * check the type before casting.
     */
    @Expose
    private Object targetDate;
    @Expose
    private Object dateCreated;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getUserGoalID() {
        return userGoalID;
    }

    public void setUserGoalID(Integer userGoalID) {
        this.userGoalID = userGoalID;
    }

    public Double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }

    public Double getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Double initialValue) {
        this.initialValue = initialValue;
    }

    public Double getLatestValue() {
        return latestValue;
    }

    public void setLatestValue(Double latestValue) {
        this.latestValue = latestValue;
    }

    public Object getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(Object targetDate) {
        this.targetDate = targetDate;
    }

    public Object getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Object dateCreated) {
        this.dateCreated = dateCreated;
    }

}
