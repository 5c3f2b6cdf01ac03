/*
 * Mutable holder for one step-tracking entry: date, note, value, tracking and provider IDs,
 * distance, range and calories. Fields have package access, so code in the same package can read
 * or write them without going through the accessors.
 */
package com.zaldezo.patient.share.entity.models.steps;

public class StepDataValue {
    String dateFor;
    int trackingID;
    double distance;
    String note;
    /**
     * A float holds integers exactly only up to 16,777,216. Larger counts lose their last digits;
     * for example, 16,777,217 is stored as 16,777,216.
     */
    float value;  // Careful Float model
    int dataProviderID;

    String trackingRange;
    double caloriesBurnt;

    public StepDataValue(){}

    /**
     * Takes value as an int and widens it to float on assignment. The other numeric fields keep
     * their default of 0, and trackingRange stays null.
     */
    public StepDataValue(String note, int value, String dateFor){
        this.note = note;
        this.value = value;
        this.dateFor = dateFor;
    }

    public int getDataProviderID() {
        return dataProviderID;
    }

    public void setDataProviderID(int dataProviderID) {
        this.dataProviderID = dataProviderID;
    }

    public String getDateFor() {
        return dateFor;
    }

    public void setDateFor(String dateFor) {
        this.dateFor = dateFor;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTrackingID() {
        return trackingID;
    }

    public void setTrackingID(int trackingID) {
        this.trackingID = trackingID;
    }

    public String getTrackingRange() {
        return trackingRange;
    }

    public void setTrackingRange(String trackingRange) {
        this.trackingRange = trackingRange;
    }

    public double getCaloriesBurnt() {
        return caloriesBurnt;
    }

    public void setCaloriesBurnt(double caloriesBurnt) {
        this.caloriesBurnt = caloriesBurnt;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
