/*
 * Gson-exposed record of one weight reading entered by the patient: date, value, note, tracking
 * and provider IDs, range and BMI value. No field has @SerializedName, so under Gson's default
 * naming the JSON keys match the field names.
 */
package com.zaldezo.patient.share.entity.models.weight;

import com.google.gson.annotations.Expose;

/**
 * Contain information of weight have been entered by patient
 */
public class WeightDataValue {

    @Expose
    private Integer trackingID;

    @Expose
    private String dateFor;

    /**
     * Stored as a primitive double although the constructor and setValue take a Double. Passing
     * null to either throws NullPointerException on unboxing, and an absent JSON key leaves the
     * value at 0.
     */
    @Expose
    private double value;

    @Expose
    private String note;

    @Expose
    private Integer dataProviderID;

    @Expose
    private String trackingRange;

    /**
     * Primitive like value, so it reads 0 when absent. By contrast, trackingID and dataProviderID
     * are Integer and stay null.
     */
    @Expose
    private double bmivalue;

    public WeightDataValue() {
    }

    public WeightDataValue(String dateFor, Double value, String note) {
        this.dateFor = dateFor;
        this.value = value;
        this.note = note;
    }

    public Integer getTrackingID() {
        return trackingID;
    }

    public void setTrackingID(Integer trackingID) {
        this.trackingID = trackingID;
    }

    public String getDateFor() {
        return dateFor;
    }

    public void setDateFor(String dateFor) {
        this.dateFor = dateFor;
    }

    public double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getDataProviderID() {
        return dataProviderID;
    }

    public void setDataProviderID(Integer dataProviderID) {
        this.dataProviderID = dataProviderID;
    }

    public String getTrackingRange() {
        return trackingRange;
    }

    public void setTrackingRange(String trackingRange) {
        this.trackingRange = trackingRange;
    }

    public double getBmivalue() {
        return bmivalue;
    }

    public void setBmivalue(double bmivalue) {
        this.bmivalue = bmivalue;
    }
}
