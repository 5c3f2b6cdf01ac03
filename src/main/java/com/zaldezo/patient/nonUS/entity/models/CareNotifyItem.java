/*
 * Holds one care notification entry as a mutable bean: an ITEM_TYPE tag plus optional payload
 * fields (latest message, clinical note, lab result, upcoming appointment, voucher, subscription
 * response, seven-day countdown), two unread counters and a time. Callers fill it through setters
 * and read it back through getters. The class does not check that the payload fields they set
 * match the tag, so any field left unset stays null, or 0 for the counters.
 */
package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.clinical.ClinicalNoteResponse;
import com.zaldezo.base.entity.response.clinical.LabResultResponse;
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;

import java.util.Date;

public class CareNotifyItem {
    /**
     * Each constant stores an int code from 0 to 14, in declaration order. getValue returns the
     * stored number rather than ordinal(), so reordering the constants keeps each constant's code.
     * Adding a constant needs a new, unused number passed to the constructor.
     */
    public enum ITEM_TYPE {
        TYPE_CLINICAL_NOTE(0),
        TYPE_CLINICAL_NOTE_MULTI(1),
        TYPE_MESSAGE(2),
        TYPE_MESSAGE_MULTI(3),
        TYPE_APPT(4),
        TYPE_APPT_TRACKING(5),
        TYPE_SEE_YOUR_BENEFITS(6),
        TYPE_SEE_BENEFITS(7),
        TYPE_SHARE_REFERRAL_CODE(8),
        TYPE_SHARE_MEDIUM_VOUCHER(9),
        TYPE_SHARE_PREMIUM_VOUCHER(10),
        TYPE_VOUCHER_NOTIFICATION(11),
        TYPE_FREE_HOME_VISIT(12),
        TYPE_LAB_RESULT(13),
        TYPE_LAB_RESULT_MULTI(14);
        private int value;

        ITEM_TYPE(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Uses the response type defined alongside this class in the same package.
     */
    private GetSubscriptionTypeResponse subscriptionTypeResponse;
    private String notificationType;
    private ConversationMessageListResponse.ConversationMessage latestMessage;
    /**
     * Written by setUnreadCount and read by getUnreadClinicalNotesCount. The class has no
     * getUnreadCount, so callers must pair those two methods.
     */
    private int unreadCount;
    /**
     * Kept apart from unreadCount, so an entry can carry a lab-result count without changing the
     * clinical-note count.
     */
    private int unreadLabResultCount;
    private ClinicalNoteResponse.ClinicalNote latestClinicalNote;
    private Appointment latestUpcomingAppt;
    private Date notificationTime;
    /**
     * Its type, like that of sevenDayCountDown, is nested inside GetCareNotificationsResponse, so
     * an entry can hold an object taken straight from that response.
     */
    private GetCareNotificationsResponse.CareVoucher latestCareVoucher;
    /**
     * Null until setItemType is called. Callers that switch on it must handle the null case.
     */
    private ITEM_TYPE itemType;
    /**
     * CareCountDown is a non-static inner class, so the stored object also keeps a reference to
     * the GetCareNotificationsResponse that created it.
     */
    private GetCareNotificationsResponse.CareCountDown sevenDayCountDown;
    private LabResultResponse.LabResults latestLabResult;

    public GetSubscriptionTypeResponse getSubscriptionTypeResponse() {
        return subscriptionTypeResponse;
    }

    public void setSubscriptionTypeResponse(GetSubscriptionTypeResponse subscriptionTypeResponse) {
        this.subscriptionTypeResponse = subscriptionTypeResponse;
    }

    public GetCareNotificationsResponse.CareCountDown getSevenDayCountDown() {
        return sevenDayCountDown;
    }

    public void setSevenDayCountDown(GetCareNotificationsResponse.CareCountDown sevenDayCountDown) {
        this.sevenDayCountDown = sevenDayCountDown;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public ConversationMessageListResponse.ConversationMessage getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(ConversationMessageListResponse.ConversationMessage latestMessage) {
        this.latestMessage = latestMessage;
    }

    public LabResultResponse.LabResults getLatestLabResult() {
        return latestLabResult;
    }

    public void setLatestLabResult(LabResultResponse.LabResults latestLabResult) {
        this.latestLabResult = latestLabResult;
    }

    public ClinicalNoteResponse.ClinicalNote getLatestClinicalNote() {
        return latestClinicalNote;
    }

    public void setLatestClinicalNote(ClinicalNoteResponse.ClinicalNote latestClinicalNote) {
        this.latestClinicalNote = latestClinicalNote;
    }

    public Appointment getLatestUpcomingAppt() {
        return latestUpcomingAppt;
    }

    public void setLatestUpcomingAppt(Appointment latestUpcomingAppt) {
        this.latestUpcomingAppt = latestUpcomingAppt;
    }

    public ITEM_TYPE getItemType() {
        return itemType;
    }

    public void setItemType(ITEM_TYPE itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns unreadCount, the value stored by setUnreadCount.
     */
    public int getUnreadClinicalNotesCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUnreadLabResultCount(int unreadLabResultCount) {
        this.unreadLabResultCount = unreadLabResultCount;
    }

    public int getUnreadLabResultCount() {
        return this.unreadLabResultCount;
    }

    public Date getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(Date notificationTime) {
        this.notificationTime = notificationTime;
    }

    public GetCareNotificationsResponse.CareVoucher getLatestCareVoucher() {
        return latestCareVoucher;
    }

    public void setLatestCareVoucher(GetCareNotificationsResponse.CareVoucher latestCareVoucher) {
        this.latestCareVoucher = latestCareVoucher;
    }
}
