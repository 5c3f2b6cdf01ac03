/*
 * Names one tracked data type by its ID, with a creation date and display order, all kept as
 * Strings and exposed to Gson.
 */
package com.zaldezo.patient.share.entity.models;

import com.google.gson.annotations.Expose;

public class TrackingData {

    @Expose
    private String trackingDataTypeID;
    @Expose
    private String createdDate;
    @Expose
    private String displayOrder;

    /**
     * The only constructor takes just the type ID, so createdDate and displayOrder stay null until
     * set. displayOrder compared as text puts "10" before "9".
     */
    public TrackingData(String trackingDataTypeID) {
        this.trackingDataTypeID = trackingDataTypeID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getTrackingDataTypeID() {
        return trackingDataTypeID;
    }

    public void setTrackingDataTypeID(String trackingDataTypeID) {
        this.trackingDataTypeID = trackingDataTypeID;
    }

}
