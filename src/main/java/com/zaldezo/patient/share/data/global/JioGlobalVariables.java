/*
 * Holds app-wide cached data as enum state: user settings and profile, medication lookup tables,
 * country and insurance lists, clinic and pharmacy selections, notification badges and several
 * boolean flags. Each value is read or replaced through a plain getter and setter pair. The code
 * here loads nothing and synchronizes nothing, so each field holds whatever its setter last
 * stored. The enum has two constants, and each one holds its own copy of every field. refreshCache
 * clears four of the cached responses on INSTANCE only.
 */
package com.zaldezo.patient.share.data.global;

import android.content.Context;

import com.zaldezo.base.entity.model.MedicationData;
import com.zaldezo.base.entity.model.MedicationForm;
import com.zaldezo.base.entity.model.StrengthUnit;
import com.zaldezo.base.entity.response.PhoneCountry;
import com.zaldezo.patient.mvvm.model.chat.ChatItem;
import com.zaldezo.patient.mvvm.model.healthplan.condition.RewardCreditCondition;
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary;
import com.zaldezo.patient.mvvm.model.location.PharmacyLocation;
import com.zaldezo.patient.mvvm.model.smart_clinic.ClinicArea;
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.zaldezo.patient.nonUS.entity.models.PanelsResponse;
import com.zaldezo.patient.share.entity.models.TrackingData;
import com.zaldezo.patient.share.entity.models.medication.InsulinType;
import com.zaldezo.patient.share.entity.response.EnvironmentJioResponse;
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse;
import com.zaldezo.patient.share.entity.response.NotificationBadges;
import com.zaldezo.patient.share.entity.response.UserSettingResponse;
import com.zaldezo.patient.share.entity.response.insurance.GetInsuranceProvidersResponse;
import com.zaldezo.patient.share.entity.response.physician.CountryModelResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public enum JioGlobalVariables {

    /**
     * INSTANCE is the constant that refreshCache resets. A value set through the other constant is
     * not visible through INSTANCE, and the reverse is also true.
     */
    INSTANCE,
    JioGlobalVariables;

    /**
     * Object fields start as null and stay null until their setter runs. The getters return them
     * unchanged.
     */
    private UserSettingResponse gUserSetting;
    private UserProfile gUserProfile;
    private List<InsulinType> gInsulinType;
    private RewardCreditSummary gRewardCreditSummary;
    private RewardCreditCondition gRewardCreditCondition;
    private HashMap<String, List<MedicationData>> gMedicationFormTables;
    private List<StrengthUnit> gStrengthUnits;
    private List<PhoneCountry> gPhoneCountryList;
    private List<TrackingData> gTrackingDatas;
    private List<GetInsuranceProvidersResponse.ItemInsuranceProvider> gInsuranceProviders;
    private EnvironmentJioResponse gEnviromentJio;
    private String gOfficeType;
    private ArrayList<CountryModelResponse.Country> mCountryList;
    /**
     * Of the boolean flags, pendingHaloShown, isOnDemandEnable, isCardUsing and isEnroll start
     * false, while isRedPhysician starts true. refreshCache resets none of them.
     */
    private boolean pendingHaloShown = false;
    private boolean isRedPhysician = true;
    private ArrayList<MedicationForm> medicationForms;
    private boolean isOnDemandEnable = false;
    private boolean isCardUsing = false;
    private boolean isEnroll = false;

    private PanelsResponse panelsResponse;
    private NotificationBadges notificationBadge;
    private GetConfigurationSettingResponse configurationSettingResponse;
    private ArrayList<ChatItem> chatInfoScreenObject;
    private String versionReminder;

    private ArrayList<ClinicArea> clinicAreas;
    private ClinicArea selectedClinicArea;

    /**
     * Clears the panels response, country list, chat info screen data and user setting, so the
     * next read of each returns null. The user setting is cleared through its setter. The user
     * profile, medication data, flags and selections all keep their values.
     */
    public static void refreshCache() {
        INSTANCE.panelsResponse = null;
        INSTANCE.mCountryList = null;
        INSTANCE.chatInfoScreenObject = null;
        INSTANCE.setUserSetting(null);
    }

    /**
     * Pharmacy data, like clinic data, survives refreshCache and is replaced only through its
     * setters.
     */
    private ArrayList<PharmacyLocation> pharmacyLocations;
    private PharmacyLocation selectedPharmacyLocation;

    public boolean isEnroll() {
        return isEnroll;
    }

    public void setIsEnroll(boolean enroll) {
        isEnroll = enroll;
    }

    public boolean isRedPhysician() {
        return isRedPhysician;
    }

    public void setRedPhysician(boolean redPhysician) {
        isRedPhysician = redPhysician;
    }
    /**
     * Like the other list getters, this returns the stored reference, not a copy. Editing the
     * returned list changes what every later reader sees.
     */
    public List<InsulinType> getInsulinType() {
        return gInsulinType;
    }

    public void setInsulinType(List<InsulinType> gInsulinType) {
        this.gInsulinType = gInsulinType;
    }

    public UserSettingResponse getUserSetting() {
        return gUserSetting;
    }

    /**
     * Accepts null, which refreshCache uses to clear the stored setting.
     */
    public void setUserSetting( UserSettingResponse pUserSetting) {
        this.gUserSetting = pUserSetting;
    }

    public UserProfile getUserProfile() {
        return gUserProfile;
    }

    public void setUserProfile(UserProfile gUserProfile) {
        this.gUserProfile = gUserProfile;
    }

    /**
     * Returns null until setRewardCreditSummary stores a value, or after it is given null.
     */
    @Nullable
    public RewardCreditSummary getRewardCreditSummary() {
        return gRewardCreditSummary;
    }

    public void setRewardCreditSummary(RewardCreditSummary rewardCreditSummary) {
        gRewardCreditSummary = rewardCreditSummary;
    }

    @Nullable
    public RewardCreditCondition getRewardCreditCondition() {
        return gRewardCreditCondition;
    }

    public void setRewardCreditCondition(RewardCreditCondition rewardCreditCondition) {
        gRewardCreditCondition = rewardCreditCondition;
    }

    /**
     * Replaces the whole map reference instead of merging into the existing table.
     */
    public void setMedicationFormTable(HashMap<String, List<MedicationData>> data) {
        gMedicationFormTables = data;
    }

    public HashMap<String, List<MedicationData>> getMedicationFormTables() {
        return this.gMedicationFormTables;
    }

    public List<StrengthUnit> getMedicationStrengthUnits() {
        return gStrengthUnits;
    }

    public void setMedicationStrengthUnits(List<StrengthUnit> units) {
        gStrengthUnits = units;
    }

    public List<PhoneCountry> getPhoneCountryList() {
        return gPhoneCountryList;
    }

    public void setPhoneCountryList(List<PhoneCountry> gPhoneCountryList) {
        this.gPhoneCountryList = gPhoneCountryList;
    }

    public List<TrackingData> getTrackingDatas() {
        return gTrackingDatas;
    }

    public void setTrackingDatas(List<TrackingData> trackingDatas) {
        gTrackingDatas = trackingDatas;
    }

    /**
     * Writes the same field that getEnviromentJio reads.
     */
    public void setEnvironmentJioResponse(EnvironmentJioResponse environmentJioResponse) {
        this.gEnviromentJio = environmentJioResponse;
    }

    public EnvironmentJioResponse getEnviromentJio() {
        return this.gEnviromentJio;
    }

    public List<GetInsuranceProvidersResponse.ItemInsuranceProvider> getInsuranceProviders() {
        return gInsuranceProviders;
    }

    public void setInsuranceProviders(List<GetInsuranceProvidersResponse.ItemInsuranceProvider> gInsuranceProviders) {
        this.gInsuranceProviders = gInsuranceProviders;
    }

    /**
     * Cleared to null by refreshCache, so callers must handle a null list after a refresh.
     */
    public ArrayList<CountryModelResponse.Country> getCountryList() {
        return mCountryList;
    }

    public void setCountryList(ArrayList<CountryModelResponse.Country> mCountryList) {
        this.mCountryList = mCountryList;
    }

    public boolean isPendingHaloShown() {
        return pendingHaloShown;
    }

    public void setPendingHaloShown(boolean pendingHaloShown) {
        this.pendingHaloShown = pendingHaloShown;
    }

    public ArrayList<MedicationForm> getMedicationForms() {
        return medicationForms;
    }

    public void setMedicationForms(ArrayList<MedicationForm> medicationForms) {
        this.medicationForms = medicationForms;
    }

    public boolean isOnDemandEnable() {
        return isOnDemandEnable;
    }

    public void setOnDemandEnable(boolean onDemandEnable) {
        isOnDemandEnable = onDemandEnable;
    }

    public boolean isCardUsing() {
        return isCardUsing;
    }

    public void setCardUsing(boolean cardUsing) {
        isCardUsing = cardUsing;
    }

    /**
     * Turns the stored badges into a count. With no badge data set it returns 0. Otherwise it
     * returns the unread-notification count, for example 5 when the badges report 5 unread.
     */
    public int getNotificationBadge() {
        int count = 0;
        if (this.notificationBadge != null) {
            count = notificationBadge.getUnreadNotification();
        }

        return count;
    }

    /**
     * Unlike getNotificationBadge, this can return null when no badges have been stored.
     */
    public NotificationBadges getNotificationBadgeData() {
        return this.notificationBadge;
    }

    public void setNotificationBadge(NotificationBadges notificationBadge) {
        this.notificationBadge = notificationBadge;
    }

    /**
     * Cleared to null by refreshCache.
     */
    public PanelsResponse getPanelsResponse() {
        return panelsResponse;
    }

    public void setPanelsResponse(PanelsResponse panelsResponse) {
        this.panelsResponse = panelsResponse;
    }

    public GetConfigurationSettingResponse getConfigurationSettingResponse() {
        return configurationSettingResponse;
    }

    public void setConfigurationSettingResponse(GetConfigurationSettingResponse configurationSettingResponse) {
        this.configurationSettingResponse = configurationSettingResponse;
    }

    /**
     * Cleared to null by refreshCache.
     */
    public ArrayList<ChatItem> getChatInfoScreenObject() {
        return chatInfoScreenObject;
    }

    public void setChatInfoScreenObject(ArrayList<ChatItem> chatInfoScreenObject) {
        this.chatInfoScreenObject = chatInfoScreenObject;
    }

    public String getVersionReminder() {
        return versionReminder;
    }

    public void setVersionReminder(String versionReminder) {
        this.versionReminder = versionReminder;
    }

    public ArrayList<ClinicArea> getClinicAreas() { return clinicAreas; }

    public void setClinicAreas(ArrayList<ClinicArea> areas) { this.clinicAreas = areas; }

    /**
     * The selection is stored separately from clinicAreas, so replacing the list neither clears
     * the selection nor checks it against the new list.
     */
    public ClinicArea getSelectedClinicArea() { return selectedClinicArea; }

    public void setSelectedClinicArea(ClinicArea area) { this.selectedClinicArea = area; }

    public ArrayList<PharmacyLocation> getPharmacyLocations() { return pharmacyLocations; }

    public void setPharmacyLocations(ArrayList<PharmacyLocation> locations) { this.pharmacyLocations = locations; }

    /**
     * Kept independently of pharmacyLocations. Setting a new list leaves this selection unchanged.
     */
    public PharmacyLocation getSelectedPharmacyLocation() { return selectedPharmacyLocation; }

    public void setSelectedPharmacyLocation(PharmacyLocation location) { this.selectedPharmacyLocation = location; }


    /**
     * Holds the clinic list. refreshCache does not clear it.
     */
    private ArrayList<SmartClinic> clinics;

    public ArrayList<SmartClinic> getClinics() { return clinics; }

    public void setClinics(ArrayList<SmartClinic> clinics) { this.clinics = clinics; }

    public static void init(Context context) {
    }
}
