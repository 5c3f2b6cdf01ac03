/*
 * Models the server result for the care notifications feed. It carries separate lists of vouchers,
 * upcoming appointments, clinical notes, messages and lab results, plus an auto-swipe interval and
 * one countdown. Each list element pairs a notification type string with its latest item and,
 * apart from vouchers, an unread count. CareNotifyItem uses CareVoucher and CareCountDown as field
 * types and holds the same kinds of latest items. All classes are plain holders, and any list or
 * object missing from the data stays null.
 */
package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.entity.response.clinical.ClinicalNoteResponse;
import com.zaldezo.base.entity.response.clinical.LabResultResponse;
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.model.booking.Promotion;
import com.zaldezo.patient.mvvm.model.reward.VoucherType;

import java.util.List;

public class GetCareNotificationsResponse extends ResultResponse {
    /**
     * Each list may be null when absent. Callers should test for null as well as for emptiness
     * before iterating.
     */
    private List<CareVoucher> vouchers;
    private List<CareUpcomingAppt> careUpcomingAppts;
    private List<CareClinicalNote> careClinicalNotes;
    private List<CareMessage> careMessages;

    private List<CareLabResult> careLabResults;
    /**
     * A primitive int, so a missing value reads as 0. The class does not guard against 0 or
     * negative values.
     */
    private int autoSwipeSeconds;
    /**
     * A single object, not a list, unlike the other notification kinds.
     */
    private CareCountDown careCountDown;

    public List<CareClinicalNote> getCareClinicalNotes() {
        return careClinicalNotes;
    }

    public void setCareClinicalNotes(List<CareClinicalNote> careClinicalNotes) {
        this.careClinicalNotes = careClinicalNotes;
    }

    public List<CareMessage> getCareMessages() {
        return careMessages;
    }

    public void setCareMessages(List<CareMessage> careMessages) {
        this.careMessages = careMessages;
    }

    public List<CareUpcomingAppt> getCareUpcomingAppts() {
        return careUpcomingAppts;
    }

    public void setCareUpcomingAppts(List<CareUpcomingAppt> careUpcomingAppts) {
        this.careUpcomingAppts = careUpcomingAppts;
    }

    public List<CareVoucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<CareVoucher> vouchers) {
        this.vouchers = vouchers;
    }

    public int getAutoSwipeSeconds() {
        return autoSwipeSeconds;
    }

    public void setAutoSwipeSeconds(int autoSwipeSeconds) {
        this.autoSwipeSeconds = autoSwipeSeconds;
    }

    public CareCountDown getCareCountDown() {
        return careCountDown;
    }

    public void setCareCountDown(CareCountDown careCountDown) {
        this.careCountDown = careCountDown;
    }

    public List<CareLabResult> getCareLabResults() {
        return careLabResults;
    }

    public void setCareLabResults(List<CareLabResult> careLabResults) {
        this.careLabResults = careLabResults;
    }

    /**
     * A static nested class, so it can be created without an outer response, unlike CareCountDown.
     */
    public static class CareVoucher {
        private int voucherID;
        private VoucherType voucherType;
        /**
         * Expiry is kept as a raw string and is not parsed here.
         */
        private String dateExpired;
        /**
         * promotionID and promotionTypeID are stored next to the full Promotion object. Nothing
         * here keeps the ids and the object consistent.
         */
        private int promotionID;
        private int promotionTypeID;
        private String promotionCode;
        private String currencyCode;
        private Promotion promotion;
        /**
         * The user fields and image references describe a person attached to the voucher. The
         * class holds them as plain values.
         */
        private long userID;
        private String firstName;
        private String lastName;
        private String imageURL;
        private String imageGUID;

        public int getVoucherID() {
            return this.voucherID;
        }

        public void setVoucherID(int voucherID) {
            this.voucherID = voucherID;
        }

        public VoucherType getVoucherType() {
            return this.voucherType;
        }

        public void setVoucherType(VoucherType voucherType) {
            this.voucherType = voucherType;
        }

        public String getDateExpired() {
            return this.dateExpired;
        }

        public void setDateExpired(String dateExpired) {
            this.dateExpired = dateExpired;
        }

        public int getPromotionID() {
            return promotionID;
        }

        public void setPromotionID(int promotionID) {
            this.promotionID = promotionID;
        }

        public int getPromotionTypeID() {
            return promotionTypeID;
        }

        public void setPromotionTypeID(int promotionTypeID) {
            this.promotionTypeID = promotionTypeID;
        }

        public String getPromotionCode() {
            return promotionCode;
        }

        public void setPromotionCode(String promotionCode) {
            this.promotionCode = promotionCode;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public Promotion getPromotion() {
            return promotion;
        }

        public void setPromotion(Promotion p) {
            this.promotion = p;
        }

        public long getUserID() {
            return userID;
        }

        public void setUserID(long userID) {
            this.userID = userID;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getImageGUID() {
            return imageGUID;
        }

        public void setImageGUID(String imageGUID) {
            this.imageGUID = imageGUID;
        }
    }

    /**
     * Pairs the newest clinical note with the unread count and notification type. The count is
     * independent of the note, so it can be non-zero while latestClinicalNote is null.
     */
    public static class CareClinicalNote {
        private String notificationType;
        private ClinicalNoteResponse.ClinicalNote latestClinicalNote;
        private int unreadClinicalNoteCount;

        public String getNotificationType() {
            return notificationType;
        }

        public void setNotificationType(String notificationType) {
            this.notificationType = notificationType;
        }

        public ClinicalNoteResponse.ClinicalNote getLatestClinicalNote() {
            return latestClinicalNote;
        }

        public void setLatestClinicalNote(ClinicalNoteResponse.ClinicalNote latestClinicalNote) {
            this.latestClinicalNote = latestClinicalNote;
        }

        public int getUnreadClinicalNoteCount() {
            return unreadClinicalNoteCount;
        }

        public void setUnreadClinicalNoteCount(int unreadClinicalNoteCount) {
            this.unreadClinicalNoteCount = unreadClinicalNoteCount;
        }
    }

    /**
     * Same shape as CareClinicalNote, but with a lab result and its unread count.
     */
    public static class CareLabResult {
        private String notificationType;
        private LabResultResponse.LabResults latestLabResult;
        private int unreadLabResultCount;

        public String getNotificationType() {
            return notificationType;
        }

        public void setNotificationType(String notificationType) {
            this.notificationType = notificationType;
        }

        public int getUnreadLabResultCount() {
            return unreadLabResultCount;
        }

        public void setUnreadLabResultCount(int unreadLabResultCount) {
            this.unreadLabResultCount = unreadLabResultCount;
        }

        public LabResultResponse.LabResults getLatestLabResult() {
            return latestLabResult;
        }

        public void setLatestLabResult(LabResultResponse.LabResults latestLabResult) {
            this.latestLabResult = latestLabResult;
        }
    }

    /**
     * Same shape as CareClinicalNote, but with the newest conversation message and its unread
     * count.
     */
    public static class CareMessage {
        private String notificationType;
        private ConversationMessageListResponse.ConversationMessage latestMessage;
        private int unreadMessageCount;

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

        public int getUnreadMessageCount() {
            return unreadMessageCount;
        }

        public void setUnreadMessageCount(int unreadMessageCount) {
            this.unreadMessageCount = unreadMessageCount;
        }
    }

    /**
     * Same shape as CareClinicalNote, for the newest appointment. The count's accessors use the
     * field's spelling, getUnreadUpcommingApptCount.
     */
    public static class CareUpcomingAppt {
        private String notificationType;
        private Appointment latestAppointment;
        private int unreadUpcommingApptCount;


        public String getNotificationType() {
            return notificationType;
        }

        public void setNotificationType(String notificationType) {
            this.notificationType = notificationType;
        }

        public Appointment getLatestAppointment() {
            return latestAppointment;
        }

        public void setLatestAppointment(Appointment latestAppointment) {
            this.latestAppointment = latestAppointment;
        }

        public int getUnreadUpcommingApptCount() {
            return unreadUpcommingApptCount;
        }

        public void setUnreadUpcommingApptCount(int unreadUpcommingApptCount) {
            this.unreadUpcommingApptCount = unreadUpcommingApptCount;
        }
    }

    /**
     * The only non-static nested class in this file, so each instance keeps a reference to its
     * enclosing response and cannot be made without one.
     */
    public class CareCountDown {
        /**
         * A long with no unit fixed here. Nothing in this class decrements it or checks for values
         * below zero.
         */
        private long timeLeft;
        /**
         * circleColor and text are kept as strings. How they are rendered is left to callers.
         */
        private String circleColor;
        private String text;

        public long getTimeLeft() {
            return timeLeft;
        }

        public void setTimeLeft(long timeLeft) {
            this.timeLeft = timeLeft;
        }

        public String getCircleColor() {
            return circleColor;
        }

        public void setCircleColor(String circleColor) {
            this.circleColor = circleColor;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
