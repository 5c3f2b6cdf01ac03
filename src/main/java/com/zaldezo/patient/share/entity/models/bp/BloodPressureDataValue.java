/*
 * Maps one blood pressure reading to and from JSON through Gson. Each key is pinned by
 * @SerializedName and each mapped field is marked @Expose, while the provider ID is a separate,
 * unannotated field. The accessors only store and return values.
 */
package com.zaldezo.patient.share.entity.models.bp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BloodPressureDataValue {

    @SerializedName("trackingID")
    @Expose
    private Integer trackingID;
    @SerializedName("dateFor")
    @Expose
    private String dateFor;
    /**
     * systolic and diastolic are primitive doubles, so a value missing from the JSON comes back as
     * 0.0. trackingID is an Integer and stays null when missing, and pulse is an Object that takes
     * whatever JSON type arrives.
     */
    @SerializedName("systolic")
    @Expose
    private double systolic;
    @SerializedName("diastolic")
    @Expose
    private double diastolic;
    @SerializedName("pulse")
    @Expose
    private Object pulse;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("bpRange")
    @Expose
    private String bpRange;
    private int dataProviderID;

    public int getDataProviderID() {
        return dataProviderID;
    }

    public void setDataProviderID(int dataProviderID) {
        this.dataProviderID = dataProviderID;
    }

    public BloodPressureDataValue(){};

    public BloodPressureDataValue(String dateFor, double systolic, double diastolic) {
        this.dateFor = dateFor;
        this.systolic = systolic;
        this.diastolic = diastolic;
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

    public double getSystolic() {
        return systolic;
    }

    public void setSystolic(double systolic) {
        this.systolic = systolic;
    }

    public double getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(double diastolic) {
        this.diastolic = diastolic;
    }

    public Object getPulse() {
        return pulse;
    }

    public void setPulse(Object pulse) {
        this.pulse = pulse;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBpRange() {
        return bpRange;
    }

    public void setBpRange(String bpRange) {
        this.bpRange = bpRange;
    }

}
