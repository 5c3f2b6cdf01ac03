/*
 * Holds appointment data that Gson maps from the JSON keys "appointmentID", "appointmentType" and
 * "count" onto private fields through @SerializedName, with a getter and setter for each field and
 * no other logic.
 */
package com.zaldezo.patient.nonUS.entity.models.notification;

import com.google.gson.annotations.SerializedName;

public class AdditionalDataAppointment {

    /**
     * Read as a long, so an ID above the int range still fits.
     */
    @SerializedName("appointmentID")
    private long appointmentID;

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    @SerializedName("appointmentType")
    private String appointmentType;

    @SerializedName("count")
    private int count;

    public long getAppointmentID() {
        return appointmentID;
    }

    public void setAppointmentID(long appointmentID) {
        this.appointmentID = appointmentID;
    }

    @Override
    public String toString() {
        // Builds a debug string from the ID and the count, each wrapped in single quotes.
        return 
                "AdditionalDataAppointment{" +
                        "appointmentID = '" + appointmentID + '\'' +
                        "count = '" + count + '\'' + '}';
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
