/*
 * Holds badge counters for messages, notifications, clinical notes, test results, prescriptions
 * and upcoming appointments, plus an overall badge and a show flag. Besides getters and setters,
 * getProfileBadge derives a combined count from four of the stored counters.
 */
package com.zaldezo.patient.share.entity.response;

public class NotificationBadges {

    private int badge;
    private boolean showNotificationBadge;
    private int unreadMessage;
    private int unreadNotification;
    private int unreadClinicalNote;
    private int unreadMedicalTestResult;
    private int unreadPrescriptionCount;
    private int upcomingAppt;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getProfileBadge() {
        // Adds unreadClinicalNote, unreadMedicalTestResult, unreadNotification and upcomingAppt,
        // and leaves out unreadMessage, unreadPrescriptionCount and badge. For example, 2 notes, 1
        // result, 3 notifications and 0 appointments give 6.
        return unreadClinicalNote + unreadMedicalTestResult + unreadNotification + upcomingAppt;
    }

    public int getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(int unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public int getUpcomingAppt() {
        return upcomingAppt;
    }

    public void setUpcomingAppt(int upcomingAppt) {
        this.upcomingAppt = upcomingAppt;
    }

    public int getUnreadClinicalNote() {
        return unreadClinicalNote;
    }

    public void setUnreadClinicalNote(int unreadClinicalNote) {
        this.unreadClinicalNote = unreadClinicalNote;
    }

    public int getUnreadNotification() {
        return unreadNotification;
    }

    public void setUnreadNotification(int unreadNotification) {
        this.unreadNotification = unreadNotification;
    }

    public int getUnreadPrescriptionCount() {
        return unreadPrescriptionCount;
    }

    public void setUnreadPrescriptionCount(int unreadPrescriptionCount) {
        this.unreadPrescriptionCount = unreadPrescriptionCount;
    }

    public int getUnreadMedicalTestResult() {
        return unreadMedicalTestResult;
    }

    public void setUnreadMedicalTestResult(int unreadMedicalTestResult) {
        this.unreadMedicalTestResult = unreadMedicalTestResult;
    }

    public boolean isShowNotificationBadge() {
        return showNotificationBadge;
    }

    /**
     * This setter's name has an Is prefix that the getter isShowNotificationBadge lacks. Tools
     * that pair accessors by JavaBeans naming would look for setShowNotificationBadge and not link
     * the two.
     */
    public void setIsShowNotificationBadge(final boolean isShowing) {
        this.showNotificationBadge = isShowing;
    }
}
