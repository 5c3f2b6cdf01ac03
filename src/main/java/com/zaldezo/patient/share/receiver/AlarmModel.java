package com.zaldezo.patient.share.receiver;

/**
 * One daily medication reminder: the medication id (also the PendingIntent request code) and the
 * time of day. MedicationAlarmManager keeps the list as JSON in its preferences.
 */
public class AlarmModel {
    public long id;
    public int timeHour;
    public int timeMinute;

    public AlarmModel(long id, int timeHour, int timeMinute) {
        this.id = id;
        this.timeHour = timeHour;
        this.timeMinute = timeMinute;
    }

    public long getId() {
        return id;
    }

    public int getTimeHour() {
        return timeHour;
    }

    public int getTimeMinute() {
        return timeMinute;
    }
}
