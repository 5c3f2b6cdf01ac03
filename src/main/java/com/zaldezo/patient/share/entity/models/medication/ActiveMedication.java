/*
 * Holds one scheduled medication entry with its IDs, dose, strength, form and time fields, and
 * orders entries by the time string in medicationTime. compareTo runs both entries' medicationTime
 * through parseMedicationTime, which uses JioDateUtils.PROCESS_MEDICATION_TIME_TYPE, and compares
 * the resulting Dates; entries whose time fails to parse go last. The other members are plain
 * accessors with no validation. There is no constructor, so each field keeps Java's default of 0,
 * false or null until a setter runs, and no setter changes any other field.
 */
package com.zaldezo.patient.share.entity.models.medication;

import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.ParseException;
import java.util.Date;

public class ActiveMedication implements Comparable<ActiveMedication>{

    /**
     * Kept apart from medicationTime; compareTo never reads it, so changing it does not move an
     * entry in sorted order.
     */
    private String medication24Hour;
    private String medicationTime;
    private long medicationID;
    private long medicationScheduleID;
    private long medicationScheduleDetailID;
    private long number;
    private String formName;
    private String bottleSize;
    private String medicationName;
    private float dosage;
    /**
     * status and takenFlag are plain ints with no range check in this class.
     */
    private int status;
    private String dateCreated;
    private String strength;
    private int strengthUnitID;
    private int takenFlag;
    private long takeAsNeeded;
    private long trackingID;
    private long medicationFormID;
    private String localFormName;

    /**
     * isHeader and iconHeader have no link to the medication fields, and compareTo ignores them,
     * so a header entry is ordered by its medicationTime like any other entry.
     */
    private boolean isHeader;
    private int iconHeader;
    /**
     * arrMedicationTimes and arrTakeTime are single Strings, stored and returned unchanged with no
     * splitting or parsing.
     */
    private String arrMedicationTimes;
    private String arrTakeTime;

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public int getIconHeader() {
        return iconHeader;
    }

    public void setIconHeader(int iconHeader) {
        this.iconHeader = iconHeader;
    }

    public String getBottleSize() {
        return bottleSize;
    }

    public void setBottleSize(String bottleSize) {
        this.bottleSize = bottleSize;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public float getDosage() {
        return dosage;
    }

    public void setDosage(float dosage) {
        this.dosage = dosage;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getMedication24Hour() {
        return medication24Hour;
    }

    public void setMedication24Hour(String medication24Hour) {
        this.medication24Hour = medication24Hour;
    }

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

    public String getMedicationTime() {
        return medicationTime;
    }

    public void setMedicationTime(String medicationTime) {
        this.medicationTime = medicationTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public long getMedicationScheduleDetailID() {
        return medicationScheduleDetailID;
    }

    public void setMedicationScheduleDetailID(long medicationScheduleDetailID) {
        this.medicationScheduleDetailID = medicationScheduleDetailID;
    }

    public long getMedicationScheduleID() {
        return medicationScheduleID;
    }

    public void setMedicationScheduleID(long medicationScheduleID) {
        this.medicationScheduleID = medicationScheduleID;
    }

    public int getStrengthUnitID() {
        return strengthUnitID;
    }

    public void setStrengthUnitID(int strengthUnitID) {
        this.strengthUnitID = strengthUnitID;
    }

    public long getTakeAsNeeded() {
        return takeAsNeeded;
    }

    public void setTakeAsNeeded(long takeAsNeeded) {
        this.takeAsNeeded = takeAsNeeded;
    }

    public long getTrackingID() {
        return trackingID;
    }

    public void setTrackingID(long trackingID) {
        this.trackingID = trackingID;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public int getTakenFlag() {
        return takenFlag;
    }

    public void setTakenFlag(int takenFlag) {
        this.takenFlag = takenFlag;
    }

    /**
     * Both times should match JioDateUtils.PROCESS_MEDICATION_TIME_TYPE. Times that fail to parse
     * sort after all parsed times and compare as equal to each other, so a stable sort such as
     * Collections.sort keeps their existing order. Parsed times sort ascending, earliest first.
     */
    @Override
    public int compareTo(ActiveMedication another) {
        // Reads both times through the getters, so the last value given to setMedicationTime
        // decides the order.
        String anotherMedicationTime = another.getMedicationTime();
        String currTime = this.getMedicationTime();
        // Each side is parsed on its own; a failure on one side prints a stack trace and gives
        // null, and the comparison still goes on.
        Date anotherDate = parseMedicationTime(anotherMedicationTime);
        Date currDate = parseMedicationTime(currTime);
        if (currDate == null || anotherDate == null) {
            // Worked cases: this time unparsable and the other parsed gives 1 - 0 = 1, so this
            // entry sorts after; the reverse gives 0 - 1 = -1; both unparsable gives 0.
            return (currDate == null ? 1 : 0) - (anotherDate == null ? 1 : 0);
        }
        // With both times parsed, Date.compareTo returns -1, 0 or 1 for an earlier, equal or later
        // instant. A TreeSet or TreeMap using this ordering treats two entries with the same time
        // as one.
        return currDate.compareTo(anotherDate);
    }

    /**
     * Wraps the checked ParseException so compareTo, which cannot throw it, gets null instead.
     */
    private static Date parseMedicationTime(String time) {
        try {
            return JioDateUtils.PROCESS_MEDICATION_TIME_TYPE.parse(time);
        } catch (ParseException e) {
            // The stack trace is printed on every failed parse, so sorting many bad times prints
            // one trace per failed parse.
            e.printStackTrace();
            return null;
        }
    }

    public String getArrMedicationTimes() {
        return arrMedicationTimes;
    }

    public void setArrMedicationTimes(String arrMedicationTimes) {
        this.arrMedicationTimes = arrMedicationTimes;
    }

    public String getArrTakeTime() {
        return arrTakeTime;
    }

    public void setArrTakeTime(String arrTakeTime) {
        this.arrTakeTime = arrTakeTime;
    }

    public String getLocalFormName() {
        return localFormName;
    }

    public void setLocalFormName(String localFormName) {
        this.localFormName = localFormName;
    }

    public long getMedicationFormID() {
        return medicationFormID;
    }

    public void setMedicationFormID(long medicationFormID) {
        this.medicationFormID = medicationFormID;
    }
}
