/*
 * Groups a medication form's name, numeric ID and local name, the same three values
 * ActiveMedication keeps as formName, medicationFormID and localFormName.
 */
package com.zaldezo.patient.share.entity.models.medication;

public class MedicationInfor {
    private String formName;
    private long medicationFormID;
    private String localFormName;

    /**
     * This is the only constructor, so every instance is built with all three values; nothing
     * checks the strings for null.
     */
    public MedicationInfor(String name, long id, String localName) {
        this.formName = name;
        this.medicationFormID = id;
        this.localFormName = localName;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public long getMedicationFormID() {
        return medicationFormID;
    }

    public void setMedicationFormID(long medicationFormID) {
        this.medicationFormID = medicationFormID;
    }

    public String getLocalFormName() {
        return localFormName;
    }

    public void setLocalFormName(String localFormName) {
        this.localFormName = localFormName;
    }
}
