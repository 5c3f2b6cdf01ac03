/*
 * Pairs a numeric insulin type ID with its name through plain getters and setters; a new instance
 * holds 0 and null until set.
 */
package com.zaldezo.patient.share.entity.models.medication;

public class InsulinType {
    private int insulinTypeID;
    private String insulinType;

    public int getInsulinTypeID() {
        return insulinTypeID;
    }

    public void setInsulinTypeID(int insulinTypeID) {
        this.insulinTypeID = insulinTypeID;
    }

    public String getInsulinType() {
        return insulinType;
    }

    public void setInsulinType(String insulinType) {
        this.insulinType = insulinType;
    }
}
