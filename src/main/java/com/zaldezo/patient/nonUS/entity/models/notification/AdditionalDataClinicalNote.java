/*
 * Carries clinical note data that Gson fills from the JSON keys "ecpID", "clinicalNoteID" and
 * "count" via @SerializedName; each field has a plain getter and setter.
 */
package com.zaldezo.patient.nonUS.entity.models.notification;

import com.google.gson.annotations.SerializedName;

public class AdditionalDataClinicalNote {

    @SerializedName("ecpID")
    private int ecpID;

    public int getEcpID() {
        return ecpID;
    }

    public void setEcpID(int ecpID) {
        this.ecpID = ecpID;
    }

    public int getClinicalNoteID() {
        return clinicalNoteID;
    }

    public void setClinicalNoteID(int clinicalNoteID) {
        this.clinicalNoteID = clinicalNoteID;
    }

    @SerializedName("clinicalNoteID")
    private int clinicalNoteID;

    /**
     * Gson leaves a primitive int at 0 when its key is absent, so 0 here can also mean no count
     * was sent.
     */
    @SerializedName("count")
    private int count;

    @Override
    public String toString() {
        // Only ecpID and clinicalNoteID appear in the debug string, each quoted.
        return
                "AdditionalDataClinicalNote{" +
                        "ecpID = '" + ecpID + '\'' +
                        ",clinicalNoteID = '" + clinicalNoteID + '\'' +
                        '}';
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
