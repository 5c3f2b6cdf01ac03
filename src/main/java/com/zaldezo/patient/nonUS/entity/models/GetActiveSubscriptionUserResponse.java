/*
 * Models a server result listing active subscription memberships, each as a Data record with
 * nested subscription, group, usage and payment details. isSubscriber turns the list into a yes/no
 * answer by checking only the first record for usage data. The nested types are plain
 * getter/setter holders. Data and its members are non-static inner classes, so each instance is
 * tied to an enclosing instance, and building one by hand needs the outer.new Inner() form.
 */
package com.zaldezo.patient.nonUS.entity.models;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;

public class GetActiveSubscriptionUserResponse extends ResultResponse {

    /**
     * The field name differs from its accessors: it is read and written only through getData and
     * setData.
     */
    private ArrayList<Data> activeSubscriptionUserList;


    public ArrayList<Data> getData() {
        return activeSubscriptionUserList;
    }

    public void setData(ArrayList<Data> data) {
        this.activeSubscriptionUserList = data;
    }

    /**
     * The result is true only when the list is non-null and non-empty, its first element is
     * non-null, and that element has a SubscriptionUsage. Later elements are never looked at. For
     * example, [Data with usage] gives true, while [Data without usage, Data with usage] gives
     * false, and so do an empty list and [null]. The && chain stops at the first false test, so
     * get(0) never runs on a null or empty list.
     */
    public boolean isSubscriber(){
        boolean isSub = false;

        if(getData()!=null && !getData().isEmpty() && getData().get(0)!=null
            && getData().get(0).getSubscriptionUsage() != null){
            isSub = true;
        }

        return isSub;
    }

    /**
     * Non-static inner class, so each Data keeps a reference to the
     * GetActiveSubscriptionUserResponse that owns it.
     */
    public class Data {

        private long userID;
        /**
         * dateAdded, dateRemoved and endDate are kept as raw strings. Nothing in this class parses
         * or compares them.
         */
        private String dateAdded;
        private String dateRemoved;
        private String endDate;

        private Subscription subscription;
        private SubscriptionGroup subscriptionGroup;
        private SubscriptionUsage subscriptionUsage;

        public long getUserID() {
            return userID;
        }

        public void setUserID(long userID) {
            this.userID = userID;
        }

        public String getDateAdded() {
            return dateAdded;
        }

        public void setDateAdded(String dateAdded) {
            this.dateAdded = dateAdded;
        }

        public String getDateRemoved() {
            return dateRemoved;
        }

        public void setDateRemoved(String dateRemoved) {
            this.dateRemoved = dateRemoved;
        }

        public Subscription getSubscription() {
            return subscription;
        }

        public void setSubscription(Subscription subscription) {
            this.subscription = subscription;
        }

        public SubscriptionGroup getSubscriptionGroup() {
            return subscriptionGroup;
        }

        public void setSubscriptionGroup(SubscriptionGroup subscriptionGroup) {
            this.subscriptionGroup = subscriptionGroup;
        }

        public SubscriptionUsage getSubscriptionUsage() {
            return subscriptionUsage;
        }

        public void setSubscriptionUsage(SubscriptionUsage subscriptionUsage) {
            this.subscriptionUsage = subscriptionUsage;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        /**
         * Nested inside Data, so creating one needs an existing Data instance as its enclosing
         * object.
         */
        public class Subscription {

            private long subscriptionID;
            private SubscriptionTypePaymentInfo subscriptionTypePaymentInfo;
            /**
             * Boxed Long, so unlike the primitive subscriptionID it can be null. Callers unboxing
             * getStartDate into a long must check for null first.
             */
            private Long startDate;


            public long getSubscriptionID() {
                return subscriptionID;
            }

            public void setSubscriptionID(long subscriptionID) {
                this.subscriptionID = subscriptionID;
            }

            public SubscriptionTypePaymentInfo getSubscriptionTypePaymentInfo() {
                return subscriptionTypePaymentInfo;
            }

            public void setSubscriptionTypePaymentInfo(SubscriptionTypePaymentInfo subscriptionTypePaymentInfo) {
                this.subscriptionTypePaymentInfo = subscriptionTypePaymentInfo;
            }

            public Long getStartDate() {
                return startDate;
            }

            public void setStartDate(Long startDate) {
                this.startDate = startDate;
            }
        }

        /**
         * Billing and contact details for the group that owns the subscription. All fields are
         * plain values with no checks.
         */
        public class SubscriptionGroup {

            private long subscriptionGroupID;
            private String name;
            private String contactName;
            private String contactPhone;
            private String contactEmail;
            private String address;
            /**
             * A primitive long, so an absent value reads as 0, not null.
             */
            private long invoiceUserID;

            public long getSubscriptionGroupID() {
                return subscriptionGroupID;
            }

            public void setSubscriptionGroupID(long subscriptionGroupID) {
                this.subscriptionGroupID = subscriptionGroupID;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContactName() {
                return contactName;
            }

            public void setContactName(String contactName) {
                this.contactName = contactName;
            }

            public String getContactPhone() {
                return contactPhone;
            }

            public void setContactPhone(String contactPhone) {
                this.contactPhone = contactPhone;
            }

            public String getContactEmail() {
                return contactEmail;
            }

            public void setContactEmail(String contactEmail) {
                this.contactEmail = contactEmail;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public long getInvoiceUserID() {
                return invoiceUserID;
            }

            public void setInvoiceUserID(long invoiceUserID) {
                this.invoiceUserID = invoiceUserID;
            }
        }

        /**
         * Holds allowance and usage counters as ints. No method here computes what remains, for
         * example homeVisitAllowed minus homeVisitUsed. Such arithmetic belongs to callers, and
         * with these ints a used count above the allowance gives a negative result.
         */
        public class SubscriptionUsage {

            private long subscriptionID;
            private int homeVisitAllowed;
            private int homeVisitUsed;
            private int telemedAllowed;
            private int telemedUsed;

            /**
             * The Real counters are stored alongside homeVisitUsed and telemedUsed. This class
             * does not relate the two pairs to each other.
             */
            private int homeVisitUsedReal;
            private int telemedUsedReal;

            /**
             * homeVisitExtra, homeVisitExtraAllowed and homeVisitExtraUsed are separate ints with
             * independent getters and setters. None is derived from the others.
             */
            private int homeVisitExtra;
            private int homeVisitExtraAllowed;
            private int homeVisitExtraUsed;

            public int getHomeVisitExtra() {
                return homeVisitExtra;
            }

            public void setHomeVisitExtra(int homeVisitExtra) {
                this.homeVisitExtra = homeVisitExtra;
            }

            public long getSubscriptionID() {
                return subscriptionID;
            }

            public void setSubscriptionID(long subscriptionID) {
                this.subscriptionID = subscriptionID;
            }

            public int getHomeVisitAllowed() {
                return homeVisitAllowed;
            }

            public void setHomeVisitAllowed(int homeVisitAllowed) {
                this.homeVisitAllowed = homeVisitAllowed;
            }

            public int getHomeVisitUsed() {
                return homeVisitUsed;
            }

            public void setHomeVisitUsed(int homeVisitUsed) {
                this.homeVisitUsed = homeVisitUsed;
            }

            public int getTelemedAllowed() {
                return telemedAllowed;
            }

            public void setTelemedAllowed(int telemedAllowed) {
                this.telemedAllowed = telemedAllowed;
            }

            public int getTelemedUsed() {
                return telemedUsed;
            }

            public void setTelemedUsed(int telemedUsed) {
                this.telemedUsed = telemedUsed;
            }

            public int getHomeVisitUsedReal() {
                return homeVisitUsedReal;
            }

            public void setHomeVisitUsedReal(int homeVisitUsedReal) {
                this.homeVisitUsedReal = homeVisitUsedReal;
            }

            public int getTelemedUsedReal() {
                return telemedUsedReal;
            }

            public void setTelemedUsedReal(int telemedUsedReal) {
                this.telemedUsedReal = telemedUsedReal;
            }

            public int getHomeVisitExtraAllowed() {
                return homeVisitExtraAllowed;
            }

            public void setHomeVisitExtraAllowed(int homeVisitExtraAllowed) {
                this.homeVisitExtraAllowed = homeVisitExtraAllowed;
            }

            public int getHomeVisitExtraUsed() {
                return homeVisitExtraUsed;
            }

            public void setHomeVisitExtraUsed(int homeVisitExtraUsed) {
                this.homeVisitExtraUsed = homeVisitExtraUsed;
            }
        }

        /**
         * Links a subscription to its price in one currency and, through subscriptionType, to the
         * plan terms.
         */
        public class SubscriptionTypePaymentInfo {

            private long subscriptionTypePaymentInfoID;
            private long countryID;
            private String currencyCode;
            /**
             * A double paired with currencyCode. No rounding or currency handling is done here.
             */
            private double amount;
            private String dateActive;

            /**
             * Refers to SubscriptionType, which is a member of the outer response class, not of
             * Data.
             */
            private SubscriptionType subscriptionType;

            public long getCountryID() {
                return countryID;
            }

            public void setCountryID(long countryID) {
                this.countryID = countryID;
            }

            public String getCurrencyCode() {
                return currencyCode;
            }

            public void setCurrencyCode(String currencyCode) {
                this.currencyCode = currencyCode;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public String getDateActive() {
                return dateActive;
            }

            public void setDateActive(String dateActive) {
                this.dateActive = dateActive;
            }

            public long getSubscriptionTypePaymentInfoID() {
                return subscriptionTypePaymentInfoID;
            }

            public void setSubscriptionTypePaymentInfoID(long subscriptionTypePaymentInfoID) {
                this.subscriptionTypePaymentInfoID = subscriptionTypePaymentInfoID;
            }

            public SubscriptionType getSubscriptionType() {
                return subscriptionType;
            }

            public void setSubscriptionType(SubscriptionType subscriptionType) {
                this.subscriptionType = subscriptionType;
            }
        }
    }

    /**
     * Plan terms: duration, included visits and telemeds, and discounts. It is an inner class of
     * GetActiveSubscriptionUserResponse, so instances depend on an outer response object.
     */
    public class SubscriptionType {

        private long subscriptionTypeID;
        private String description;
        private int durationMonths;
        private int homeVisits;
        private int telemeds;
        /**
         * Stored as a long, while homeVisits and telemeds are ints.
         */
        private long nurseChat;
        /**
         * The scale of both discount fields is not fixed here. Nothing in this class multiplies by
         * them or checks a range.
         */
        private double homeVisitDiscountPercent;
        private double telemedDiscountPercent;
        private String customerType;

        public long getSubscriptionTypeID() {
            return subscriptionTypeID;
        }

        public void setSubscriptionTypeID(long subscriptionTypeID) {
            this.subscriptionTypeID = subscriptionTypeID;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getDurationMonths() {
            return durationMonths;
        }

        public void setDurationMonths(int durationMonths) {
            this.durationMonths = durationMonths;
        }

        public int getHomeVisits() {
            return homeVisits;
        }

        public void setHomeVisits(int homeVisits) {
            this.homeVisits = homeVisits;
        }

        public int getTelemeds() {
            return telemeds;
        }

        public void setTelemeds(int telemeds) {
            this.telemeds = telemeds;
        }

        public long getNurseChat() {
            return nurseChat;
        }

        public void setNurseChat(long nurseChat) {
            this.nurseChat = nurseChat;
        }

        public double getHomeVisitDiscountPercent() {
            return homeVisitDiscountPercent;
        }

        public void setHomeVisitDiscountPercent(double homeVisitDiscountPercent) {
            this.homeVisitDiscountPercent = homeVisitDiscountPercent;
        }

        public double getTelemedDiscountPercent() {
            return telemedDiscountPercent;
        }

        public void setTelemedDiscountPercent(double telemedDiscountPercent) {
            this.telemedDiscountPercent = telemedDiscountPercent;
        }

        public String getCustomerType() {
            return customerType;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }
    }
}
