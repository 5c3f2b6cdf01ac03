/*
 * Wraps one follow-up appointment ID that Gson reads from the JSON key "followUpApptID" into a
 * long field, exposed through a getter and setter.
 */
package com.zaldezo.patient.nonUS.entity.models.notification;

import com.google.gson.annotations.SerializedName;

public class AdditionalDataFollowUpAppointment {

    @SerializedName("followUpApptID")
    private long followUpApptID;

    public long getFollowUpApptID() {
        return followUpApptID;
    }

    public void setFollowUpApptID(long followUpApptID) {
        this.followUpApptID = followUpApptID;
    }

    @Override
    public String toString() {
        // The debug string quotes the ID as its only value.
        return
                "AdditionalDataAppointment{" +
                        "appointmentID = '" + followUpApptID + '\'' +
                        '}';
    }
}
