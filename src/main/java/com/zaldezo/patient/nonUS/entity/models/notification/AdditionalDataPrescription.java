/*
 * Wraps a prescription ID that Gson reads from the JSON key held in PRESCRIPTION_ID_NAME.
 */
package com.zaldezo.patient.nonUS.entity.models.notification;

import com.google.gson.annotations.SerializedName;

public class AdditionalDataPrescription {

    public static final String PRESCRIPTION_ID_NAME = "eUserPrescriptionID";

    @SerializedName(PRESCRIPTION_ID_NAME)
    private int prescriptionId;

    @Override
    public String toString() {
        // For an ID of 42 this yields {eUserPrescriptionID = '42'}.
        return "{" +
                PRESCRIPTION_ID_NAME + " = '" + getPrescriptionId() + '\'' +
                '}';
    }

    public int getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(int prescriptionId) {
        this.prescriptionId = prescriptionId;
    }
}
