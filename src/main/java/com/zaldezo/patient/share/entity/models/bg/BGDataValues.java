/*
 * Holds one BG reading (date, insulin type and units, meal info, note, value, range label,
 * provider ID and tracking ID) as a plain bean with no Gson annotations. It is filled either
 * through the six-argument constructor or field by field through setters.
 */
package com.zaldezo.patient.share.entity.models.bg;

public class BGDataValues {
    private String dateFor;
    private int insulinTypeID;
    private String insulinUnits;
    private String mealInfo;
    private String note;
    private String bgRange;
    /**
     * value is a primitive double, so a missing reading shows as 0.0. insulinUnits is kept as a
     * String and is not parsed into a number here.
     */
    private double value;
    private long dataProviderID;


    public long getDataProviderID() {
        return dataProviderID;
    }

    public void setDataProviderID(long dataProviderID) {
        this.dataProviderID = dataProviderID;
    }

    /**
     * Declared below the provider accessors but still an ordinary instance field. No constructor
     * sets it, so it stays 0 until setTrackingID is called.
     */
    private int trackingID;

    /**
     * Leaves bgRange null and dataProviderID and trackingID at 0, so those must be set afterwards.
     */
    public BGDataValues(String dateFor, int insulinTypeID, String insulinUnits, String mealInfo, String note, double value) {
        this.dateFor = dateFor;
        this.insulinTypeID = insulinTypeID;
        this.insulinUnits = insulinUnits;
        this.mealInfo = mealInfo;
        this.note = note;
        this.value = value;
    }

    public BGDataValues() {
    }

    public String getBgRange() {
        return bgRange;
    }

    public void setBgRange(String bgRange) {
        this.bgRange = bgRange;
    }

    public String getDateFor() {
        return dateFor;
    }

    public void setDateFor(String dateFor) {
        this.dateFor = dateFor;
    }

    public int getInsulinTypeID() {
        return insulinTypeID;
    }

    public void setInsulinTypeID(int insulinTypeID) {
        this.insulinTypeID = insulinTypeID;
    }

    public String getInsulinUnits() {
        return insulinUnits;
    }

    public void setInsulinUnits(String insulinUnits) {
        this.insulinUnits = insulinUnits;
    }

    public String getMealInfo() {
        return mealInfo;
    }

    public void setMealInfo(String mealInfo) {
        this.mealInfo = mealInfo;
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

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
