/*
 * Wraps the app's default SharedPreferences in one enum instance with typed getters and setters
 * for session, profile, locale, chat, location, deep-link, alarm and call data. init must run
 * first, since every instance method reads the preferences field it assigns. Simple values sit
 * under the key constants. The user log, call settings and appointment alarm are stored as Gson
 * JSON, and deep-link data as one "key=value;" string. clearCache wipes the store, writes back a
 * few kept choices, then tears down alarms, the chat socket and the local database. Some setters
 * use commit, which blocks until written; others use apply, which writes in the background.
 */
package com.zaldezo.patient.share.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.patient.SerializationUtils;
import com.zaldezo.patient.mvvm.model.appointment.UpcommingAppointmentAlarm;
import com.zaldezo.patient.mvvm.model.configuration.CallSettings;
import com.zaldezo.patient.mvvm.service.ConsumerApiService;
import com.zaldezo.patient.mvvm.service.repository.CommonRepository;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.entity.models.User;
import com.zaldezo.patient.share.entity.models.log.UserLogObject;
import com.zaldezo.patient.share.receiver.MedicationAlarmManager;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.UnitLocale;
import com.zaldezo.patient.share.utils.chatwebsocket.SocketUtil;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The single constant INSTANCE is the shared store, and the static helpers below always go through
 * it rather than taking an instance.
 */
public enum JioAppPreferences {
    INSTANCE;

    /**
     * Each constant is the name a value is stored under, so changing one leaves values saved under
     * the old name unreachable.
     */
    public static final String IS_DEPENDENCE_ACCOUNT = "is.dependence.account";
    // USER INFORMATION
    public static final String KEY_USER_ID = "key.userId";
    public static final String KEY_EMAIL = "key.email";
    public static final String KEY_LOGIN = "key.isLogin";
    public static final String KEY_LOGIN_TIMES = "KEY_LOGIN_TIMES";
    public static final String KEY_CHAT_USER_ID = "key.chat.userId";
    public static final String KEY_CHAT_USER_PUB_SUB_TOKEN = "key.chat.pubsubtoken";
    public static final String KEY_LAST_LOCATION_LAT = "key.location.last.lat";
    public static final String KEY_LAST_LOCATION_LONG = "key.location.last.long";
    public static final String KEY_PHONE_NUMBER = "key.phonenumber";
    public static final String KEY_PHONE_NUMBER_COUNTRY_ID = "key.phonenumber.country.id";
    public static final String KEY_PHONE_NUMBER_COUNTRY_CODE = "key.phonenumber.country.code";

    public static final String KEY_LANGUAGE = "key.language";
    public static final String KEY_DEEP_LINK = "deep_link";
    public static final String IS_SLIDE_SHOW = "isSlide";
    public static final String KEY_CAMPAIGN = "utm_campaign";
    public static final String KEY_SOURCE = "utm_source";
    public static final String KEY_PHONE = "utm_phone";
    public static final String KEY_SCREEN = "utm_screen";
    public static final String KEY_REFERRAL_CODE = "key.referral.code";
    public static final String KEY_PROMO_CODE = "key.promo.code";
    public static final String KEY_ENVIRONMENT_JIO = "key.environment.jio";
    public static final String KEY_WEIGHT = "key.weight";
    public static final String KEY_HEIGHT = "key.height";
    public static final String KEY_FIRST_RUN = "key.first.run";
    public static final String KEY_SESSION = "key.session";
    public static final String KEY_HAS_CHATTED = "key.chat.already";

    public static final String KEY_COUNTRY_ONDEMAND = "key.country.ondemand";
    public static final String KEY_POSITION_STAND_HEIGHT = "key.position.stand.height";
    public static final String KEY_POSITION_METRIC_HEIGHT = "key.position.metric.height";
    public static final String KEY_DAY_DOB = "key.day.dob";
    public static final String KEY_MONTH_DOB = "key.month.dob";
    public static final String KEY_YEAR_DOB = "key.year.dob";
    public static final String KEY_IS_EXIST_MEAL = "key.is.exist.meal";
    public static final String KEY_IS_FROM_TRACKING = "key.is.from.tracking";
    public static final String KEY_GENDER = "key.gender";
    public static final String KEY_IS_AVATAR = "key.is.avatar";
    public static final String KEY_US_FLOW = "is_us_flow";
    public static final String KEY_IS_LOADING_EXTRA_ONBOARDING = "key.extra.onboarding";
    public static final String KEY_IS_LOADING_EXTRA_MY_HALO = "key.extra.my.halo";
    public static final String KEY_IS_LOADING_EXTRA_MY_PHYSICIAN = "key.extra.my.physician";
    public static final String KEY_UNIT = "key.unit";
    public static final String ALERT_NOTIFICATION = "alert.notification";

    public static final String ALARM_WEIGHT = "alarm.weight";

    public static final String SUCCESS_SAVE_AVATAR = "success_save_avatar";
    public static final String KEY_COUNTRY_OBJ = "key.country.list";
    public static final String KEY_USER_LOG = "key.user.log";

    public static final String KEY_LAST_HANDLED_CALL = "key.call.last.handled";

    public static final String KEY_WEBRTC_CALL_SETTINGS = "key.webrtc.call.settings";

    public static final String KEY_REMINDER_CONSULTATION = "key.consultation.reminder";

    /**
     * This is null until init runs, and every instance method dereferences it, so calling one
     * before init throws NullPointerException.
     */
    private SharedPreferences preferences;
    public static final String KEY_COUNTRY = "key.country";

    public static final String KEY_APP_VERSION = "app.version";
    //alarm upcomming appointment
    public static final String KEY_ALARM_UPCOMMING_APPOINTMENT = "key.alarm.upcomming.appointment";
    public static final String ALERT_HALO = "alert.halo";
    public static final String KEY_PHONE_TOKEN = "key.phone.token";

    // current locale
    private static Locale currentLocale = null;

    /**
     * Points the singleton at the default preferences file for the context's package. Calling it
     * again only swaps the reference; stored values stay on disk.
     */
    public static void init(Context context) {
        JioAppPreferences.INSTANCE.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void clearCache(Context pContext) {
        try {
            // Reads the values to keep before the clear, because clear() drops every key, these
            // included.
            final String countryODemand = JioAppPreferences.INSTANCE.getCountryOnDemand();
            final String language = JioAppPreferences.INSTANCE.getLanguage();
            final String uniDisplay = JioAppPreferences.INSTANCE.getUnitDisplay();
            final boolean isFirstRun = JioAppPreferences.INSTANCE.isFirstRun();
            boolean isSlide = JioAppPreferences.INSTANCE.isSlideShow();

            // commit() performs the clear synchronously. The setters below then write the kept
            // values back, while login, session, user id and all other keys stay removed.
            JioAppPreferences.INSTANCE.getSharedPreferences().edit().clear().commit();
            JioAppPreferences.INSTANCE.setIsSlideShow(isSlide);
            JioAppPreferences.INSTANCE.setLanguage(language);
            JioAppPreferences.INSTANCE.setFirstRun(isFirstRun);

            // Also resets the in-memory user profile, which lives outside this store.
            JioGlobalVariables.INSTANCE.setUserProfile(null);
            JioAppPreferences.INSTANCE.setCountryOnDemand(countryODemand);
            JioAppPreferences.INSTANCE.saveUnitDisplay(uniDisplay);

            // Cancels medication alarms through a manager built on the passed context.
            final MedicationAlarmManager medicationAlarmManager = new MedicationAlarmManager(pContext);
            medicationAlarmManager.disableMedicationAlarmManager();

            // Stores false under "<userId>_<date>". Because the clear already removed the user id,
            // getUserId returns -1111 here, so the key begins "-1111_" followed by today's date in
            // the DISPLAY_INSIGHT_YY format.
            JioAppPreferences.INSTANCE.saveShowedUnreadMessage(
                    String.format(
                            "%s_%s",
                            JioAppPreferences.INSTANCE.getUserId(),
                            JioDateUtils.getStringTime(JioDateUtils.getCurrentDate(), JioDateUtils.DISPLAY_INSIGHT_YY)
                    ),
                    false
            );

            // Disconnects the chat web socket, after which the repository clears the local
            // database.
            SocketUtil.Companion.getInstance().disConnectToWebSocket();

            CommonRepository.Companion.getInstance().clearDB();

        } catch (Throwable e) {
            // Any Throwable ends the sequence at that step, so a failure in, say, alarm cancelling
            // skips the socket disconnect and the database clear; the error is only printed.
            e.printStackTrace();
        }

    }

    /**
     * Rebuilt on each call from stored settings. An empty language gives the device default;
     * otherwise the locale is language plus stored country. For example, "en" and "US" give en_US,
     * and "en" with no saved country gives a language-only locale.
     */
    public static Locale getCurrentLocale() {
        String language = JioAppPreferences.INSTANCE.getLanguage();
        String country = JioAppPreferences.INSTANCE.getCountryOnDemand();
        if (StringUtils.isNullOrEmpty(language)) {
            currentLocale = Locale.getDefault();
        } else {
            currentLocale = new Locale(language, country);
        }
        return currentLocale;
    }

    /**
     * Defaults to true when never saved, and clearCache carries the saved value across its clear.
     */
    public boolean isSlideShow() {
        return preferences.getBoolean(IS_SLIDE_SHOW, true);
    }

    /**
     * Exposes the raw store; ConvertIntToLongPreferences reads all entries through it.
     */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * Returns null, not "", when no version has been saved.
     */
    public String getAppVersion() {
        return preferences.getString(KEY_APP_VERSION, null);
    }

    public void saveAppVersion(final String currentAppVersion) {
        preferences.edit().putString(KEY_APP_VERSION, currentAppVersion).apply();
    }

    /**
     * Writes id, access token and email in one editor with a single apply, so the three keys are
     * stored together rather than one at a time.
     */
    public void saveUserSession(final User user) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_USER_ID, user.getUserId());
        editor.putString(KEY_SESSION, user.getAccessToken());
        editor.putString(KEY_EMAIL, user.getEmail());
        editor.apply();
        // Runs after apply(), whose changes are visible in memory at once, so anything these calls
        // read from this store already sees the new session.
        ServiceManager.updateServiceURL(ConsumerApiService.Companion.getBaseUrl());
        ConsumerApiService.Companion.refreshUpdateHeader();
    }

    /**
     * Defaults to true when no choice has been saved.
     */
    public boolean isConsultationReminder() {
        return preferences.getBoolean(KEY_REMINDER_CONSULTATION, true);
    }

    public void setConsultationReminder(final Boolean aBoolean) {
        preferences.edit().putBoolean(KEY_REMINDER_CONSULTATION, aBoolean).apply();
    }

    /**
     * Only ever sets true. No method here writes false, and the flag returns to false only when
     * clearCache clears the store.
     */
    public void setIsLogin() {
        preferences.edit().putBoolean(KEY_LOGIN, true).apply();
    }

    public void setIsSlideShow(boolean isFlag) {
        preferences.edit().putBoolean(IS_SLIDE_SHOW, isFlag).apply();
    }

    public boolean isFirstRun() {
        return preferences.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstRun(boolean isFirtRun) {
        preferences.edit().putBoolean(KEY_FIRST_RUN, isFirtRun).apply();
    }

    public boolean hasChatted() {
        return preferences.getBoolean(KEY_HAS_CHATTED, false);
    }

    public void setHasChatted(final boolean hasChatted) {
        preferences.edit().putBoolean(KEY_HAS_CHATTED, hasChatted).apply();
    }

    public String getReferralCode() {
        return preferences.getString(KEY_REFERRAL_CODE, "");
    }

    public void setReferralCode(String referralCode) {
        preferences.edit().putString(KEY_REFERRAL_CODE, referralCode).apply();
    }

    public void savePromoCode(String promoCode) {
        preferences.edit().putString(KEY_PROMO_CODE, promoCode).apply();
    }

    public String getPromoCode() {
        return preferences.getString(KEY_PROMO_CODE, "");
    }

    public void saveEnvironmentJio(String promoCode) {
        preferences.edit().putString(KEY_ENVIRONMENT_JIO, promoCode).apply();
    }

    public String getEnvironmentJio() {
        return preferences.getString(KEY_ENVIRONMENT_JIO, "");
    }

    public boolean isLogin() {
        return preferences.getBoolean(KEY_LOGIN, false);
    }

    /**
     * -1111 stands for no saved id, and it is what getUserId returns after clearCache.
     */
    public long getUserId() {
        return preferences.getLong(KEY_USER_ID, -1111);
    }

    /**
     * commit() writes synchronously, so the new id is on disk when this returns.
     */
    public void setUserId(long userID) {
        preferences.edit().putLong(KEY_USER_ID, userID).commit();
    }

    public String getTokenValue() {
        return preferences.getString(KEY_SESSION, "");
    }

    public String getEmail() {
        return preferences.getString(KEY_EMAIL, "");
    }

    public static final String KEY_STATE = "key.state";

    /**
     * Defaults to "HOME" when no state was saved.
     */
    public String getStateLogin() {
        return preferences.getString(KEY_STATE, "HOME");
    }

    public void saveStateLogin(final String state) {
        preferences.edit().putString(KEY_STATE, state).apply();
    }

    /**
     * Returns the stored text, or "" when the key is missing or holds an empty string.
     */
    public String getHeight() {
        String heightValue = preferences.getString(KEY_HEIGHT, "");
        if (!TextUtils.isEmpty(heightValue)) {
            return heightValue;
        }
        return "";
    }

    public void saveHeight(String height) {
        preferences.edit().putString(KEY_HEIGHT, height).apply();
    }

    /**
     * These three flags are written with commit(), which blocks until they are stored.
     */
    public void saveLoadingExtraOnboarding(boolean extraOnboarding) {
        preferences.edit().putBoolean(KEY_IS_LOADING_EXTRA_ONBOARDING, extraOnboarding).commit();
    }

    public void saveMyHalo(boolean myHalo) {
        preferences.edit().putBoolean(KEY_IS_LOADING_EXTRA_MY_HALO, myHalo).commit();
    }

    public void saveMyPhysician(boolean myPhysician) {
        preferences.edit().putBoolean(KEY_IS_LOADING_EXTRA_MY_PHYSICIAN, myPhysician).commit();
    }

    public String getWeight() {
        return preferences.getString(KEY_WEIGHT, "");
    }

    public String getLanguage() {
        return preferences.getString(KEY_LANGUAGE, "");
    }

    /**
     * Saved with commit. clearCache restores this value after its clear, and getCurrentLocale
     * builds the locale from it.
     */
    public void setLanguage(String languageId) {
        preferences.edit().putString(KEY_LANGUAGE, languageId).commit();
    }

    public String getCountryOnDemand() {
        return preferences.getString(KEY_COUNTRY_ONDEMAND, "");
    }

    /**
     * This is the country half of the locale built by getCurrentLocale, and like language it
     * survives clearCache.
     */
    public void setCountryOnDemand(String countryId) {
        preferences.edit().putString(KEY_COUNTRY_ONDEMAND, countryId).commit();
    }

    /**
     * Both height positions read -1 when nothing was saved.
     */
    public int getKeyPositionStandHeight() {
        return preferences.getInt(KEY_POSITION_STAND_HEIGHT, -1);
    }

    public void setKeyPositionStandHeight(int position) {
        preferences.edit().putInt(KEY_POSITION_STAND_HEIGHT, position).commit();
    }

    public int getKeyPositionMetricHeight() {
        return preferences.getInt(KEY_POSITION_METRIC_HEIGHT, -1);
    }

    public void setKeyPositionMetricHeight(int position) {
        preferences.edit().putInt(KEY_POSITION_METRIC_HEIGHT, position).commit();
    }

    /**
     * Each date-of-birth part reads -1 while unsaved, so a caller can tell which of day, month and
     * year are missing.
     */
    public int getKeyDayDob() {
        return preferences.getInt(KEY_DAY_DOB, -1);
    }

    public void setKeyDayDob(final int dayDob) {
        preferences.edit().putInt(KEY_DAY_DOB, dayDob).apply();
    }

    public int getKeyMonthDob() {
        return preferences.getInt(KEY_MONTH_DOB, -1);
    }

    public void setKeyMonthDob(final int monthDob) {
        preferences.edit().putInt(KEY_MONTH_DOB, monthDob).apply();
    }

    public int getKeyYearDob() {
        return preferences.getInt(KEY_YEAR_DOB, -1);
    }

    public void setKeyYearDob(final int YearDob) {
        preferences.edit().putInt(KEY_YEAR_DOB, YearDob).apply();
    }

    public void saveWeight(String weight) {
        preferences.edit().putString(KEY_WEIGHT, weight).apply();
    }

    public boolean getLoadingExtraOnboarding() {
        return preferences.getBoolean(KEY_IS_LOADING_EXTRA_ONBOARDING, false);
    }

    public boolean getExtraMyHalo() {
        return preferences.getBoolean(KEY_IS_LOADING_EXTRA_MY_HALO, false);
    }

    /**
     * Defaults to true, unlike the onboarding and halo flags above, which default to false.
     */
    public boolean getMyPhysician() {
        return preferences.getBoolean(KEY_IS_LOADING_EXTRA_MY_PHYSICIAN, true);
    }

    /**
     * Returns -1 when no gender was saved.
     */
    public int getGender() {
        return preferences.getInt(KEY_GENDER, -1);
    }

    public void setGender(int gender) {
        preferences.edit().putInt(KEY_GENDER, gender).apply();
    }

    public boolean getKeyIsAvatar() {
        return preferences.getBoolean(KEY_IS_AVATAR, false);
    }

    public void setKeyIsAvatar(final boolean isAvatar) {
        preferences.edit().putBoolean(KEY_IS_AVATAR, isAvatar).apply();
    }

    public boolean getIsFromTracking() {
        return preferences.getBoolean(KEY_IS_FROM_TRACKING, false);
    }

    public void setIsFromTracking(final boolean isFromTracking) {
        preferences.edit().putBoolean(KEY_IS_FROM_TRACKING, isFromTracking).apply();
    }

    public boolean getIsExistMeal() {
        return preferences.getBoolean(KEY_IS_EXIST_MEAL, false);
    }

    public void setIsExistMeal(final boolean isFromTracking) {
        preferences.edit().putBoolean(KEY_IS_EXIST_MEAL, isFromTracking).apply();
    }

    public void saveUnitDisplay(String unit) {
        preferences.edit().putString(KEY_UNIT, unit).commit();
    }

    /**
     * With nothing saved, the default comes from UnitLocale at read time and is not written back
     * to the store.
     */
    public String getUnitDisplay() {
        return preferences.getString(KEY_UNIT, UnitLocale.getDefaultLocaleUnit());
    }

    public boolean getAlarmWeight() {
        return preferences.getBoolean(ALARM_WEIGHT, false);
    }

    public void setAlarmWeight(final boolean bool) {
        preferences.edit().putBoolean(ALARM_WEIGHT, bool).apply();
    }

    public boolean getAlertNotification() {
        return preferences.getBoolean(ALERT_NOTIFICATION, false);
    }

    public void setAlertNotification(final boolean bool) {
        preferences.edit().putBoolean(ALERT_NOTIFICATION, bool).apply();
    }

    public void setSuccessSaveAvatar() {
        preferences.edit().putBoolean(SUCCESS_SAVE_AVATAR, true).apply();
    }

    public boolean isSuccessSaveAvatar() {
        return preferences.getBoolean(SUCCESS_SAVE_AVATAR, false);
    }

    public String getCountryObj() {
        return preferences.getString(KEY_COUNTRY_OBJ, "");
    }

    /**
     * Stores whatever string the caller passes, written with commit; it is read back as "" when
     * unset.
     */
    public void setCountryObj(String country) {
        preferences.edit().putString(KEY_COUNTRY_OBJ, country).commit();
    }

    /**
     * Defaults to true when never set.
     */
    public boolean isUsFlow() {
        return preferences.getBoolean(KEY_US_FLOW, true);
    }

    public void setUsFlow(final boolean isUsFlow) {
        preferences.edit().putBoolean(KEY_US_FLOW, isUsFlow).commit();
    }

    public void setIsDependenceAccount(final boolean isDependenceAccount) {
        preferences.edit().putBoolean(IS_DEPENDENCE_ACCOUNT, isDependenceAccount).commit();
    }

    public boolean isDependenceAccount() {
        return preferences.getBoolean(IS_DEPENDENCE_ACCOUNT, false);
    }

    public void savePhoneNumber(final String phone) {
        preferences.edit().putString(KEY_PHONE_NUMBER, phone).commit();
    }

    /**
     * Doubles are narrowed to float, about seven significant digits, so 10.123456789 comes back as
     * roughly 10.12346. The two coordinates go through separate apply calls.
     */
    public void saveLastLocation(double lat, double lng) {
        preferences.edit().putFloat(KEY_LAST_LOCATION_LAT, (float) lat).apply();
        preferences.edit().putFloat(KEY_LAST_LOCATION_LONG, (float) lng).apply();
    }

    /**
     * Uses the same float narrowing and the same two separate writes as the lat/lng overload.
     */
    public void saveLastLocation(LatLng latLng) {
        preferences.edit().putFloat(KEY_LAST_LOCATION_LAT, (float) latLng.latitude).apply();
        preferences.edit().putFloat(KEY_LAST_LOCATION_LONG, (float) latLng.longitude).apply();
    }

    public void savePhoneNumberCountryId(final int countryId) {
        preferences.edit().putInt(KEY_PHONE_NUMBER_COUNTRY_ID, countryId).commit();
    }

    /**
     * Stores its int argument under the country-code key. The id and the code are separate keys,
     * read back by the getters below, and each is -1 when unset.
     */
    public void savePhoneNumberCountryCode(final int countryId) {
        preferences.edit().putInt(KEY_PHONE_NUMBER_COUNTRY_CODE, countryId).commit();
    }

    /**
     * Returns null, not "", when no number was saved.
     */
    public String getPhoneNumber() {
        return preferences.getString(KEY_PHONE_NUMBER, null);
    }

    public LatLng getLastLocation() {
        // Yields null when either coordinate has not been saved.
        final float lastLat = preferences.getFloat(KEY_LAST_LOCATION_LAT, -1);
        final float lastLong = preferences.getFloat(KEY_LAST_LOCATION_LONG, -1);
        // Presence is checked with contains() instead of the -1 defaults, so a saved value of -1
        // is still returned as a real coordinate.
        if (!preferences.contains(KEY_LAST_LOCATION_LAT) || !preferences.contains(KEY_LAST_LOCATION_LONG)) {
            return null;
        }
        return new LatLng(lastLat, lastLong);
    }

    public int getPhoneNumberCountryId() {
        return preferences.getInt(KEY_PHONE_NUMBER_COUNTRY_ID, -1);
    }

    public int getPhoneNumberCountryCode() {
        return preferences.getInt(KEY_PHONE_NUMBER_COUNTRY_CODE, -1);
    }

    /**
     * The caller-built string is itself the key, so each distinct string, such as one per user and
     * day, is its own flag; an unseen key reads as false.
     */
    public boolean isShowedUnreadMessage(String dateShowedUnreadMess) {
        return preferences.getBoolean(dateShowedUnreadMess, false);
    }

    /**
     * apply writes in the background; clearCache uses this to reset one day's flag.
     */
    public void saveShowedUnreadMessage(String dateShowedUnreadMess, boolean isShow) {
        preferences.edit().putBoolean(dateShowedUnreadMess, isShow).apply();
    }

    public void savePhoneToken(final String phoneToken) {
        preferences.edit().putString(KEY_PHONE_TOKEN, phoneToken).apply();
    }

    public String getPhoneToken() {
        return preferences.getString(KEY_PHONE_TOKEN, "");
    }

    /**
     * Parses the stored "key=value;key=value;" string. Only the first '=' splits a piece, so
     * "a=b=c" gives a -> "b=c"; pieces without '=', e.g. the empty piece after the last ';', are
     * dropped, so an empty store gives an empty map.
     */
    public Map<String, String> getDeeplinkData() {
        Map<String, String> deeplinkData = new HashMap<>();
        String deeplinkString = preferences.getString(KEY_DEEP_LINK, "");
        String[] data = deeplinkString.split(";");
        for (String value : data) {
            // The limit of 2 keeps empty values, so "a=" gives a -> "".
            String[] tmp = value.split("=", 2);
            if (tmp.length == 2) {
                deeplinkData.put(tmp[0], tmp[1]);
            }
        }
        return deeplinkData;
    }

    /**
     * Does a read-modify-write over the parsed map, ignoring keys that are not present. A call
     * with no arguments resolves to the no-argument overload below, not this one.
     */
    public void removeDeeplinkData(String... keys) {
        Map<String, String> deeplinkData = getDeeplinkData();
        for (String key : keys) {
            deeplinkData.remove(key);
        }
        // Rewrites the full string; removing every key leaves "" stored, which parses back to an
        // empty map.
        setDeeplinkData(deeplinkData);
    }

    /**
     * Removes the whole stored string in one step.
     */
    public void removeDeeplinkData() {
        preferences.edit().remove(KEY_DEEP_LINK).apply();
    }

    /**
     * Replaces the stored string with exactly the given map. A key containing '=', or a key or
     * value containing ';', will not parse back as the same entry.
     */
    public void setDeeplinkData(Map<String, String> deeplinkData) {
        this.getDeeplinkData().putAll(deeplinkData);
        String deeplinkString = "";
        // Writes each entry as "key=value;", so {a=1, b=2} becomes "a=1;b=2;" in the map's own
        // iteration order, and an empty map stores "".
        for (String key : deeplinkData.keySet()) {
            deeplinkString += key + "=" + deeplinkData.get(key) + ";";
        }
        // commit replaces the whole stored string, so entries missing from the given map are gone
        // afterwards.
        preferences.edit().putString(KEY_DEEP_LINK, deeplinkString).commit();
    }

    public void setLoginTimes(int count) {
        preferences.edit().putInt(KEY_LOGIN_TIMES, count).commit();
    }

    /**
     * Returns 0 until setLoginTimes is called.
     */
    public int getLoginTime() {
        return preferences.getInt(KEY_LOGIN_TIMES, 0);
    }

    public void saveLogData(UserLogObject userLogObject) {
        if (userLogObject == null) {
            preferences.edit().remove(KEY_USER_LOG).apply();
        }
        // Uses the shared Gson from SerializationUtils, the same configuration getLogData parses
        // with.
        Gson gson = SerializationUtils.getDefaultGson();
        String data = gson.toJson(userLogObject);
        preferences.edit().putString(KEY_USER_LOG, data).apply();
    }

    /**
     * Returns null when nothing is stored, the string is empty or parsing fails; parse errors are
     * swallowed without logging.
     */
    public UserLogObject getLogData() {
        UserLogObject userLogObject = null;
        String userLogObjectString = preferences.getString(KEY_USER_LOG, "");
        try {
            if (!StringUtils.isNullOrEmpty(userLogObjectString)) {
                Gson gson = SerializationUtils.getDefaultGson();
                userLogObject = gson.fromJson(userLogObjectString, UserLogObject.class);
            }
        } catch (Exception e) {
        }
        return userLogObject;
    }

    /**
     * Writes only when serialization yields a non-empty string, so a failed serialization keeps
     * the previously stored settings.
     */
    public void saveWebRTCCallSettings(CallSettings callSettings) {
        Gson gson = new Gson();
        String callSettingString = "";
        try {
            // Serialization errors are caught and printed, which leaves the string empty.
            callSettingString = gson.toJson(callSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isNullOrEmpty(callSettingString)) {
            preferences.edit().putString(KEY_WEBRTC_CALL_SETTINGS, callSettingString).apply();
        }
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed; errors are printed.
     */
    public CallSettings getWebRTCCallSettings() {
        CallSettings callSettings = null;
        String strCallSettings = preferences.getString(KEY_WEBRTC_CALL_SETTINGS, "");
        try {
            if (!StringUtils.isNullOrEmpty(strCallSettings)) {
                Gson gson = new Gson();
                callSettings = gson.fromJson(strCallSettings, CallSettings.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callSettings;
    }

    /**
     * putLong takes a primitive, so a null argument throws NullPointerException on unboxing.
     */
    public void setLastHandledCall(Long messagingCallID) {
        preferences.edit().putLong(KEY_LAST_HANDLED_CALL, messagingCallID).apply();
    }

    /**
     * Returns -1, boxed, when no call has been recorded.
     */
    public Long getLastHandledCall() {
        return preferences.getLong(KEY_LAST_HANDLED_CALL, -1);
    }

    public void saveAlarmUpcommingApointment(UpcommingAppointmentAlarm upcommingAppointmentAlarm) {
        Gson gson = new Gson();
        String upcommingAPString = "";
        try {
            upcommingAPString = gson.toJson(upcommingAppointmentAlarm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike saveWebRTCCallSettings, this writes even after a serialization failure, storing
        // "", which the getter treats as nothing saved.
        preferences.edit().putString(KEY_ALARM_UPCOMMING_APPOINTMENT, upcommingAPString).apply();
    }

    public UpcommingAppointmentAlarm getAlarmUpcommingApointment() {
        // An absent, empty or unparsable entry yields a fresh default UpcommingAppointmentAlarm
        // rather than null.
        String strAlarm = preferences.getString(KEY_ALARM_UPCOMMING_APPOINTMENT, "");
        try {
            if (!StringUtils.isNullOrEmpty(strAlarm)) {
                Gson gson = new Gson();
                return gson.fromJson(strAlarm, UpcommingAppointmentAlarm.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new UpcommingAppointmentAlarm();
    }

    /**
     * User id using on chat
     * @return id of chat user
     */
    public long getChatUserId(){
        // Returns -1111 when unset, the same value getUserId uses.
        return preferences.getLong(KEY_CHAT_USER_ID, -1111);
    }

    /**
     * Just set user for chat
     * @param userID the user id using only chat
     */
    public void setChatUserId(long userID){
        preferences.edit().putLong(KEY_CHAT_USER_ID, userID).commit();
    }

    /**
     * the key user of sender
     * @param token the user token
     */
    public void setChatUserPubSubToken(String token){
        // Written with commit, which blocks until stored, and read back by getChatUserPubSubToken.
        preferences.edit().putString(KEY_CHAT_USER_PUB_SUB_TOKEN, token).commit();
    }

    /**
     * the key user of sender
     * @return token
     */
    public String getChatUserPubSubToken(){
            // Returns null when unset, unlike most string getters here, which default to "".
            return preferences.getString(KEY_CHAT_USER_PUB_SUB_TOKEN, null);
    }
}
