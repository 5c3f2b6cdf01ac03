/*
 * Plain holder for one stopped medication with getters and setters only. It carries its id, name,
 * form, strength, dosage, and the creation and inactive dates. The dates are kept as unparsed
 * Strings, so any formatting or comparison happens in callers. Dosage is a float and strength is
 * text, so a strength such as "500 mg" is not checked against the dosage.
 */
package com.zaldezo.patient.share.entity.models.medication;

/**
 * A medication the user no longer takes, with when it was stopped.
 */
public class InactiveMedication {

    private long medicationID;
    private String medicationName;
    private String formName;
    private String strength;
    /**
     * Primitive float, so 0 when unset.
     */
    private float dosage;
    private String dateCreated;
    /**
     * The stop date as a raw string. It may be null when unset.
     */
    private String dateInactive;

    public long getMedicationID() {
        return medicationID;
    }

    public void setMedicationID(long medicationID) {
        this.medicationID = medicationID;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public float getDosage() {
        return dosage;
    }

    public void setDosage(float dosage) {
        this.dosage = dosage;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(String dateInactive) {
        this.dateInactive = dateInactive;
    }
}
