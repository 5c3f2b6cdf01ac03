/*
 * Holds one heart-rate reading: a value, a date string, a note, and tracking and data-provider
 * IDs. The two constructors leave different fields set, so which one a caller uses decides what
 * starts as null.
 */
package com.zaldezo.patient.share.entity.models.hr;

public class ItemHeartRate {
    /**
     * Fields are package-private, so classes in the same package can read and write them without
     * the accessors.
     */
    int trackingID;
    int value;
    int dataProviderID;
    String trackingRange;
    String dateFor;
    String note;

    /**
     * Only this constructor sets note to an empty string; dateFor and trackingRange stay null and
     * the ints stay 0.
     */
    public ItemHeartRate() {
        note = "";
    }
    /**
     * Leaves trackingID and dataProviderID at 0 and trackingRange null; note keeps whatever is
     * passed, including null.
     */
    public ItemHeartRate(String date, int heartRate, String note) {
        this.dateFor = date;
        this.value = heartRate;
        this.note = note;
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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
