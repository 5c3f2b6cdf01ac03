/*
 * Wraps the configuration settings in a ResultResponse whose payload is the nested Data object.
 * Data holds call settings, support contacts, nurse chat messages and timers, feature switches,
 * links, CSS strings and a background image. It stores values as given and does no work of its
 * own, except that the hotline and pharmacist hotline getters reformat their stored digits with
 * the same regular expression on every read. getData returns the stored Data itself, which is null
 * until set.
 */
package com.zaldezo.patient.share.entity.response;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.mvvm.model.configuration.BgImage;
import com.zaldezo.patient.mvvm.model.configuration.CallSettings;

public class GetConfigurationSettingResponse extends ResultResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data instance keeps a reference to an enclosing
     * GetConfigurationSettingResponse. Code outside must create one as response.new Data() rather
     * than new Data().
     */
    public class Data {

        private CallSettings callSettings;
        private String hotLineNumber;
        private String formattedHotline;
        private String jioSupportEmail;
        private String pharmacistHotline;
        private String nurseChatMessageInit;
        private String nurseChatMessageAllNurseBusy;
        /**
         * Both nurse chat timers and messageResponseTimerMinutes are primitive longs, so a value
         * that was never set reads as 0 rather than null.
         */
        private long nurseChatTimerFirst;
        private long nurseChatTimerSecond;
        private long messageResponseTimerMinutes;
        /**
         * Every boolean field here is primitive and reads false when never set. The four
         * is-prefixed ones have accessors that drop the prefix; for example, setOnDemandEnable
         * writes isOnDemandEnable.
         */
        private boolean isOnDemandEnable;
        private boolean isNurseChatEnable;
        private boolean isHomeVisitEnabled;
        private boolean isAdultDependentAllowed;
        private boolean hidePhysicianStarRating;
        private String otcAutoLoginUrl;
        /**
         * Like callSettings, a nested object that stays null when never set, so callers that
         * dereference it must handle null.
         */
        private BgImage bgImage;
        private boolean forceLogin;
        private boolean askMembership;
        private String welcomeInfoLink;
        private String telemedNotice;
        private boolean enableSmartClinic;
        private String cssForExperience,cssForIntro;
        private String keyCovidTesting;
        private String supportBookingHVLocation;

        public String getKeyCovidTesting() {
            return keyCovidTesting;
        }

        public void setKeyCovidTesting(String keyCovidTesting) {
            this.keyCovidTesting = keyCovidTesting;
        }

        public CallSettings getCallSettings() {
            return callSettings;
        }

        public void setCallSettings(CallSettings callSettings) {
            this.callSettings = callSettings;
        }

        public String getJioSupportEmail() {
            return jioSupportEmail;
        }

        public void setJioSupportEmail(String jioSupportEmail) {
            this.jioSupportEmail = jioSupportEmail;
        }

        /**
         * This function use to convert telephoneNumber to show phoneNumber format to hotline number
         */
        public String getHotLineNumber() {
            // replaceFirst rewrites only the first run of ten consecutive digits, anywhere in the
            // string, as 4-3-3 groups. "1234567890" becomes "1234-567-890", and "12345678901"
            // becomes "1234-567-8901" because the eleventh digit stays after the match. A value
            // with fewer than ten consecutive digits, such as "123-456", comes back unchanged, and
            // a null hotLineNumber throws NullPointerException.
            return hotLineNumber.replaceFirst("(\\d{4})(\\d{3})(\\d{3})", "$1-$2-$3");
        }

        public String getFormattedHotLineNumber(){
            // Returns formattedHotline exactly as stored, without the regex that getHotLineNumber
            // applies, so the two getters can differ for the same hotline.
            return formattedHotline;
        }

        public void setHotLineNumber(String hotLineNumber) {
            // Stores the raw value. Formatting happens only on read, so the field keeps the
            // unhyphenated digits and each getHotLineNumber call reformats them.
            this.hotLineNumber = hotLineNumber;
        }

        public String getPharmacistHotLine() {
            // Same 4-3-3 rewrite as getHotLineNumber, applied to pharmacistHotline. It throws
            // NullPointerException when that field is null.
            return pharmacistHotline.replaceFirst("(\\d{4})(\\d{3})(\\d{3})", "$1-$2-$3");
        }

        public void setPharmacistHotLine(String pharmacistHotLine) {
            // The accessor spells HotLine with a capital L but writes the field pharmacistHotline,
            // so a field-name JSON mapping uses the key pharmacistHotline.
            this.pharmacistHotline = pharmacistHotLine;
        }

        public String getNurseChatMessageAllNurseBusy() {
            return nurseChatMessageAllNurseBusy;
        }

        public void setNurseChatMessageAllNurseBusy(String nurseChatMessageAllNurseBusy) {
            this.nurseChatMessageAllNurseBusy = nurseChatMessageAllNurseBusy;
        }

        public String getNurseChatMessageInit() {
            return nurseChatMessageInit;
        }

        public void setNurseChatMessageInit(String nurseChatMessageInit) {
            this.nurseChatMessageInit = nurseChatMessageInit;
        }

        public long getNurseChatTimerSecond() {
            return nurseChatTimerSecond;
        }

        public void setNurseChatTimerSecond(long nurseChatTimerSecond) {
            this.nurseChatTimerSecond = nurseChatTimerSecond;
        }

        public long getNurseChatTimerFirst() {
            return nurseChatTimerFirst;
        }

        public void setNurseChatTimerFirst(long nurseChatTimerFirst) {
            this.nurseChatTimerFirst = nurseChatTimerFirst;
        }

        public boolean isOnDemandEnable() {
            return isOnDemandEnable;
        }

        public void setOnDemandEnable(boolean onDemandEnable) {
            isOnDemandEnable = onDemandEnable;
        }

        public boolean isAdultDependentAllowed() {
            return isAdultDependentAllowed;
        }

        public void setAdultDependentAllowed(boolean adultDependentAllowed) {
            isAdultDependentAllowed = adultDependentAllowed;
        }

        public boolean isHomeVisitEnabled() {
            return isHomeVisitEnabled;
        }

        public void setHomeVisitEnabled(boolean homeVisitEnabled) {
            isHomeVisitEnabled = homeVisitEnabled;
        }

        public boolean isHidePhysicianStarRating() {
            return hidePhysicianStarRating;
        }

        public void setHidePhysicianStarRating(boolean hidePhysicianStarRating) {
            this.hidePhysicianStarRating = hidePhysicianStarRating;
        }

        public boolean isNurseChatEnable() {
            return isNurseChatEnable;
        }

        public void setNurseChatEnable(boolean nurseChatEnable) {
            isNurseChatEnable = nurseChatEnable;
        }

        public long getMessageResponseTimerMinutes() {
            return messageResponseTimerMinutes;
        }

        public void setMessageResponseTimerMinutes(long messageResponseTimerMinutes) {
            this.messageResponseTimerMinutes = messageResponseTimerMinutes;
        }

        public String getOtcAutoLoginUrl() {
            return otcAutoLoginUrl;
        }

        public void setOtcAutoLoginUrl(String otcAutoLoginUrl) {
            this.otcAutoLoginUrl = otcAutoLoginUrl;
        }

        public BgImage getBgImage() {
            return bgImage;
        }

        public void setBgImage(BgImage bgImage) {
            this.bgImage = bgImage;
        }

        public boolean isForceLogin() {
            return forceLogin;
        }

        public void setForceLogin(boolean forceLogin) {
            this.forceLogin = forceLogin;
        }

        public boolean isAskMembership() {
            return askMembership;
        }

        public void setAskMembership(boolean askMembership) {
            this.askMembership = askMembership;
        }

        public String getWelcomeInfoLink() {
            return welcomeInfoLink;
        }

        public void setWelcomeInfoLink(String welcomeInfoLink) {
            this.welcomeInfoLink = welcomeInfoLink;
        }

        public boolean isEnableSmartClinic() {
            return enableSmartClinic;
        }

        public void setEnableSmartClinic(boolean enableSmartClinic) {
            this.enableSmartClinic = enableSmartClinic;
        }

        public String getTelemedNotice() {
            return telemedNotice;
        }

        public String getCssForExperience() {
            // cssForExperience and cssForIntro are plain strings returned as stored; nothing in
            // this class parses them.
            return cssForExperience;
        }

        public void setCssForExperience(String cssForExperience) {
            this.cssForExperience = cssForExperience;
        }

        public String getCssForIntro() {
            return cssForIntro;
        }

        public void setCssForIntro(String cssForIntro) {
            this.cssForIntro = cssForIntro;
        }

        public String getSupportBookingHVLocation() {
            return supportBookingHVLocation;
        }

        public void setSupportBookingHVLocation(String supportBookingHVLocation) {
            this.supportBookingHVLocation = supportBookingHVLocation;
        }
    }
}
