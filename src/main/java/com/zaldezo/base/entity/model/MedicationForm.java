package com.zaldezo.base.entity.model;

/**
 * A medication form (tablet, capsule, ...) of the US medication tracking.
 */
public class MedicationForm {
    private long medicationFormID;
    private String formName;
    private String localFormName;

    public long getMedicationFormID() {
        return medicationFormID;
    }

    public void setMedicationFormID(long medicationFormID) {
        this.medicationFormID = medicationFormID;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getLocalFormName() {
        return localFormName;
    }

    public void setLocalFormName(String localFormName) {
        this.localFormName = localFormName;
    }
}
