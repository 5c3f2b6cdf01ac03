/*
 * Carries a ResultResponse extended with a list of insurance records, each a flat set of
 * identifiers, Medicare values, provider display data and date strings. The type stores these as
 * received and only exposes getters and setters. Nothing here parses dates, checks IDs or links
 * the records to provider entries, so any such handling happens in callers.
 */
package com.zaldezo.patient.share.entity.response.insurance;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.List;

public class GetUserInsurancesResponse extends ResultResponse {
    /**
     * Null until setInsurances is called; the setter stores the passed list reference, not a copy.
     */
    private List<ItemInsurance> insurances;

    public List<ItemInsurance> getInsurances() {
        return insurances;
    }

    public void setInsurances(List<ItemInsurance> insurances) {
        this.insurances = insurances;
    }

    /**
     * Inner, non-static class: constructing it in Java needs an enclosing
     * GetUserInsurancesResponse, for example response.new ItemInsurance().
     */
    public class ItemInsurance {
        /**
         * Kept as a raw String; no date format is applied or checked here.
         */
        private String createDate;
        private String healthPlan;
        /**
         * An int, while userID is a long, so the two ID kinds cannot be swapped without a cast.
         */
        private int insuranceID;
        /**
         * Has the same int type as providerID in
         * GetInsuranceProvidersResponse.ItemInsuranceProvider, so the two can be compared without
         * conversion.
         */
        private int insuranceProviderID;
        /**
         * A String, unlike the int ID fields, so leading zeros or letters are kept exactly as
         * given.
         */
        private String memberID;
        private String medicareClaimNumber;
        private int medicareID;
        /**
         * partA and partB are plain ints that stay 0 until set; this class gives no meaning to
         * particular values.
         */
        private int partA;
        private int partB;
        /**
         * Both provider display values stay as unparsed Strings; turning them into a colour or
         * image happens elsewhere.
         */
        private String providerColorRGB;
        private String providerIconImage;
        private String providerName;
        private String rxBin;
        /**
         * A long, so it holds values beyond the int range that the other ID fields are limited to.
         */
        private long userID;
        private String groupID;
        /**
         * Raw String like createDate; comparing the two as dates needs parsing outside this class.
         */
        private String effectiveDate;

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getHealthPlan() {
            return healthPlan;
        }

        public void setHealthPlan(String healthPlan) {
            this.healthPlan = healthPlan;
        }

        public int getInsuranceID() {
            return insuranceID;
        }

        public void setInsuranceID(int insuranceID) {
            this.insuranceID = insuranceID;
        }

        public int getInsuranceProviderID() {
            return insuranceProviderID;
        }

        public void setInsuranceProviderID(int insuranceProviderID) {
            this.insuranceProviderID = insuranceProviderID;
        }

        public String getMedicareClaimNumber() {
            return medicareClaimNumber;
        }

        public void setMedicareClaimNumber(String medicareClaimNumber) {
            this.medicareClaimNumber = medicareClaimNumber;
        }

        public int getMedicareID() {
            return medicareID;
        }

        public void setMedicareID(int medicareID) {
            this.medicareID = medicareID;
        }

        public int getPartA() {
            return partA;
        }

        public void setPartA(int partA) {
            this.partA = partA;
        }

        public int getPartB() {
            return partB;
        }

        public void setPartB(int partB) {
            this.partB = partB;
        }

        public String getProviderColorRGB() {
            return providerColorRGB;
        }

        public void setProviderColorRGB(String providerColorRGB) {
            this.providerColorRGB = providerColorRGB;
        }

        public String getProviderIconImage() {
            return providerIconImage;
        }

        public void setProviderIconImage(String providerIconImage) {
            this.providerIconImage = providerIconImage;
        }

        public String getProviderName() {
            return providerName;
        }

        public void setProviderName(String providerName) {
            this.providerName = providerName;
        }

        public String getRxBin() {
            return rxBin;
        }

        public void setRxBin(String rxBin) {
            this.rxBin = rxBin;
        }

        public long getUserID() {
            return userID;
        }

        public void setUserID(long userID) {
            this.userID = userID;
        }

        public String getGroupID() {
            return groupID;
        }

        public void setGroupID(String groupID) {
            this.groupID = groupID;
        }

        public void setMemberID(String memberID) {
            this.memberID = memberID;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public void setEffectiveDate(String effectiveDate) {
            this.effectiveDate = effectiveDate;
        }

        public String getMemberID() {
            return memberID;
        }
    }
}
