/*
 * Collects the app's fixed values in one place: request and dialog codes, notification codes and
 * their string names, REST parameter keys, units and input limits, analytics screen and event
 * names, and status strings. These are grouped into nested classes, interfaces and enums, and
 * callers read them as JioConstants.Group.NAME. There is no logic and no mutable state; what
 * matters is each value and which values equal one another. Outside the two enums, every field is
 * a static final int, long or String set from a literal, so javac copies the value into each class
 * that reads it. A changed value reaches a caller only when that caller is recompiled as well.
 */
package com.zaldezo.patient;

import com.zaldezo.base.util.Constants;

/**
 * Because the class implements Constants, that interface's members can also be reached through
 * JioConstants and through any class that extends it. A field declared here with the same name as
 * one in Constants hides the inherited field.
 */
public class JioConstants implements Constants {

    /**
     * The value spells out the field's own name, so String.equals matches only that exact
     * upper-case text.
     */
    public static final String NUMBER_EXIST = "NUMBER_EXIST";
    /**
     * This is a plain int count. Any code that needs another time unit has to convert it itself.
     * For example, reading it as minutes and converting to milliseconds gives 1 * 60000 = 60000.
     */
    public static final int REMINDER_UPPCOMMING_APPT_MINUTE = 1;

    /**
     * The value is lower case. String comparisons here are exact, so "barcode" and "Barcode" are
     * different keys.
     */
    public static final String BARCODE = "barcode";

    /**
     * This is a single space character, used for joining text.
     */
    public static final String SPACE = " ";
    /**
     * This is an int limit of 255, with no unit other than its name.
     */
    public static final int MAX_CHARACTER_LENGTH = 255;
    /**
     * Limit treatment
     */
    public static final int DELAY_TIME_LIST_ITEM_CLICKED = 250;
    /**
     * This field is declared long, while the delay fields beside it are int. Arithmetic that mixes
     * them widens to long; for example, 300L + 250 gives 550L.
     */
    public static final long DELAY_TIME_ITEM_CONTINUE_CLICKED = 300;
    /**
     * This is the largest of the three delay values. In ascending order they are 250, 300 and 500.
     */
    public static final int DELAY_TIME_ADD_BUTTON_CLICK = 500;

    public static final String EMPTY = "";
    /**
     * The value is upper case. A case-sensitive equals against "prod" would not match.
     */
    public static final String ENVIRONMENT_PRODUCTION = "PROD";
    public static final String TIENG_VIET = "Ti\u1ebfng Vi\u1ec7t";


    /**
     * TypeData is an inner class, not a static nested one. Its compile-time constant can still be
     * read as JioConstants.TypeData.CAN_EDIT without any instance.
     */
    public class TypeData {
        /**
         * Zero is also the default value of an int field that was never assigned. Such a field
         * already compares equal to CAN_EDIT.
         */
        public static final int CAN_EDIT = 0;

    }

    /**
     * Fields in an interface are implicitly public static final, so these four Strings behave like
     * the public static final fields used elsewhere in this file.
     */
    public interface Alarm {
        String KEY_BUNDLE = "KEY_BUNDLE";
        String KEY_TYPE = "KEY_TYPE";
        String KEY_UPCOMMING_APPT_DETAIL = "KEY_UPCOMMING_APPT_DETAIL";
        /**
         * The spellings NOFITY and UPCOMMING appear in both the field names and the values.
         * Renaming a field leaves the value alone, but editing a string changes which text
         * equals() will match.
         */
        String TYPE_NOFITY_UPCOMMING_APPT = "TYPE_NOFITY_UPCOMMING_APPT";
    }

    /**
     * These are int codes written in hex. All twenty-three values here are distinct, so any of
     * them can be used together as case labels in one switch. A switch rejects duplicate case
     * constants at compile time.
     */
    public class RequestDialog {

        public static final int INTERNET_WIFI = 0x00000037;
        /**
         * TARGET_SET_GOAL is 0x6E. ACCEPT, DELETE and CANCEL sit 0x0A, 0x14 and 0x1E above it, at
         * 0x78, 0x82 and 0x8C.
         */
        public static final int TARGET_SET_GOAL = 0x0000006E;
        public static final int TARGET_SET_GOAL_ACCEPT = 0x00000078;
        public static final int TARGET_SET_GOAL_DELETE = 0x00000082;
        public static final int TARGET_SET_GOAL_CANCEL = 0x0000008C;
        /**
         * This group uses the same offsets from 0xD2: ACCEPT is 0x0A higher at 0xDC, and CANCEL is
         * 0x1E higher at 0xF0.
         */
        public static final int TARGET_SELECT_DATE_AND_TIME = 0x000000D2;
        public static final int TARGET_SELECT_DATE_AND_TIME_ACCEPT = 0x000000DC;
        public static final int TARGET_SELECT_DATE_AND_TIME_CANCEL = 0x000000F0;
        /**
         * DECLINE, CANCEL and ACCEPT rise in steps of 0x0A: 0x262, 0x26C, 0x276. They are declared
         * before the reminder codes, although their values are higher.
         */
        public static final int TARGET_DECLINE = 0x00000262;
        public static final int TARGET_CANCEL = 0x0000026C;
        public static final int TARGET_ACCEPT = 0x00000276;
        /**
         * The six reminder-accept codes rise in steps of 0x0A, from 0x1F4 to 0x226. Hex digits are
         * not case-sensitive in Java, so 0x1fe and 0x1FE are the same value.
         */
        public static final int TARGET_SELECT_REMINDER01_TIME_ACCEPT = 0x000001F4;
        public static final int TARGET_SELECT_REMINDER02_TIME_ACCEPT = 0x000001fe;
        public static final int TARGET_SELECT_REMINDER03_TIME_ACCEPT = 0x00000208;
        public static final int TARGET_SELECT_REMINDER04_TIME_ACCEPT = 0x00000212;
        public static final int TARGET_SELECT_REMINDER05_TIME_ACCEPT = 0x0000021c;
        public static final int TARGET_SELECT_REMINDER06_TIME_ACCEPT = 0x00000226;
        /**
         * This is the base code of the weight group. ACCEPT is 0x0A higher at 0x140, and CANCEL is
         * 0x1E higher at 0x154.
         */
        public static final int TARGET_UPDATE_WEIGHT = 0x00000136;
        public static final int TARGET_UPDATE_WEIGHT_ACCEPT = 0x00000140;
        public static final int TARGET_UPDATE_WEIGHT_CANCEL = 0x00000154;
        /**
         * This is the base code of the pressure group. ACCEPT is 0x0A higher at 0x1A4, and CANCEL
         * is 0x1E higher at 0x1B8.
         */
        public static final int TARGET_UPDATE_PRESSURE = 0x0000019A;
        public static final int TARGET_UPDATE_PRESSURE_ACCEPT = 0x000001A4;
        public static final int TARGET_UPDATE_PRESSURE_CANCEL = 0x000001B8;

    }

    /**
     * ComeFromScreen is an inner class. Its public constructor can only be used through an
     * instance of JioConstants, as outer.new ComeFromScreen(). Its constants need no instance.
     */
    public class ComeFromScreen {
        /**
         * The codes count up from 0x0001 in declaration order, as far as AT_REGISTER at 0x0016.
         */
        public static final int AT_ONBOARDING = 0x0001;
        public static final int AT_MY_HALO = 0x0002;
        public static final int AT_FORGOT_PASS_BY_EMAIL_TOKEN = 0x0003;
        public static final int AT_DOCUMENT_IMAGE = 0x0004;
        public static final int AT_DOCUMENT_IMAGE_PAGE = 0x0005;
        public static final int AT_MEAL_DETAIL_PAGE = 0x0006;
        public static final int AT_DETAIL_HISTORY_PHOTO_MEAL = 0x0007;
        public static final int AT_DETAIL_HISTORY_PHOTO = 0x0008;
        public static final int AT_DETAIL_FOOD_LOG_HISTORY_MEALS = 0x0009;
        public static final int AT_HALO_BACKGROUND_INVITED = 0x000a;
        public static final int AT_HOME = 0x000b;
        public static final int AT_APPOINTMENT_LIST = 0x000c;
        public static final int AT_HALO_SMS_INVITED = 0x000d;
        public static final int AT_PHYSICIAN_LIST = 0x000e;
        public static final int AT_CHOOSE_SUBSCRIPTION = 0x000f;
        public static final int AT_BOOKING_AVAILABILITY = 0x0010;
        public static final int AT_CREATE_PROFILE = 0x0011;
        public static final int AT_PERSONAL_DETAIL = 0x0012;
        public static final int AT_SIGNUP_REFERRAL = 0x0013;
        public static final int AT_GET_CARE = 0x0014;
        public static final int AT_SERVICE_INFO = 0x0015;
        public static final int AT_REGISTER = 0x0016;
        /**
         * This has the same value, 0x0007, as AT_DETAIL_HISTORY_PHOTO_MEAL. An == test or a switch
         * sees the two as one origin, and one switch cannot list both as case labels.
         */
        public static final int FOOD_LOG_JOURNAL = 0x0007;
        /**
         * This continues the numbering at 0x0017, one above AT_REGISTER. No other code in the
         * class has this value.
         */
        public static final int AT_HEALTH_PLAN_LIST = 0x0017;


        /**
         * The constructor takes no arguments and does nothing; the class holds only static
         * constants.
         */
        public ComeFromScreen() {
        }
    }

    /**
     * The EXTERNAL_LINK string equals NavigationRequest.EXTERNAL_LINK.name(). This lets the string
     * be turned into the enum with NavigationRequest.valueOf(EXTERNAL_LINK). No NavigationRequest
     * constant is named CLOSE, so valueOf(CLOSE) throws IllegalArgumentException.
     */
    public class CTACampaignNavigationRequest {
        public static final String CLOSE = "CLOSE";
        public static final String EXTERNAL_LINK = "EXTERNAL_LINK";
    }

    public class BadgeNotificationScreen {
        /**
         * The field is named NOTIFICATION_SCREEN, but its value is "NOTIFICATION_LIST". Matching
         * uses the value.
         */
        public static final String NOTIFICATION_SCREEN = "NOTIFICATION_LIST";
    }

    /**
     * This group mixes int notification codes (1100 to 1224) with String type names. The int codes
     * are all distinct but not declared in numeric order; for example, 1110 comes before 1100, and
     * 1209 comes after 1210.
     */
    public class typeNotification {
        public static final int CODE_ALERT = 1110;
        public static final int CODE_HALO_ALERT = 1100;
        public static final int CODE_GOAL = 1120;
        public static final int CODE_CONNECT_DEVICE = 1130;
        /**
         * CODE_CONNECT_DEVICE_TAB is 1131, one above CODE_CONNECT_DEVICE at 1130. It is the only
         * code here that is not a multiple of ten below 1200.
         */
        public static final int CODE_CONNECT_DEVICE_TAB = 1131;
        public static final int CODE_INVITED_ALERT = 1140;
        public static final int CODE_CALLING = 1170;
        public static final int CODE_CALL_CANCEL = 1180;
        public static final int CODE_ALARM_MEDICATION = 1150;
        public static final int CODE_APPOINTMENT_END = 1190;
        public static final int CODE_CONVERSATION_MESSAGE = 1160;
        /**
         * From 1200 onward, the codes run one apart up to 1224, but in the order 1203, 1200, 1201,
         * 1204, 1205, 1202 and so on.
         */
        public static final int CODE_APPOINTMENT_STATUS_END = 1203;
        public static final int CODE_CLINICAL_NOTE = 1200;
        public static final int CODE_APPOINTMENT_STATUS_UPDATE = 1201;
        public static final int CODE_APPOINTMENT_CANCEL = 1204;
        public static final int CODE_NURSES_CHAT = 1205;
        public static final int CODE_MEDICATION = 1202;
        public static final int CODE_RECEIVE_INVOICE = 1206;
        public static final int CODE_REFERRAL_CODE_PROGRAM = 1207;
        public static final int CODE_MEDICAL_TEST_RESULT_PUBLISHED = 1208;
        public static final int CODE_MARKETING_MESSAGE = 1210;
        public static final int CODE_ALL_USERS = 1209;
        public static final int CODE_PHARMACY_PRESCRIPTION = 1212;
        public static final int CODE_PHARMACY_ORDER = 1211;
        public static final int CODE_APPOINTMENT_FOLLOW_UP_NEW = 1213;
        public static final int CODE_CTA_CAMPAIGN = 1214;
        public static final int CODE_APPOINTMENT_START = 1215;
        public static final int CODE_SUBSCRIPTION_REGISTERED = 1216;
        public static final int CODE_CARE_PLAN_PUBLISHED = 1217;
        /**
         * This is 1218, which differs from CODE_CTA_CAMPAIGN at 1214. Its String form further
         * down, however, equals the String for CTA_CAMPAIGN.
         */
        public static final int CODE_CTA_CAMPAIGN_NOTIFICATION = 1218;
        public static final int CODE_APPOINTMENT_TELEMED_START = 1219;
        public static final int CODE_INSTANT_CALL = 1220;
        public static final int CODE_INSTANT_CALL_CANCEL = 1221;
        public static final int CODE_APPOINTMENT_TELEMED_REMIND = 1222;
        public static final int CODE_EXAM_DETAIL = 1223;
        public static final int CODE_VITALS = 1224;
        public static final String ALERT = "ALERT";
        public static final String HALO_ALERT = "HALO_ALERT";
        public static final String HALO = "HALO";
        public static final String GOAL = "GOAL";
        /**
         * The value has no underscore inside INFOBUBBLE or CONNECTDEVICE. Text that matches the
         * field name rather than the value will not compare equal.
         */
        public static final String INFO_BUBBLE_CONNECT_DEVICE = "INFOBUBBLE_CONNECTDEVICE";
        public static final String INFOBUBBLE_CONNECT_DEVICE_TAB = "INFOBUBBLE_CONNECTDEVICETAB";
        /**
         * The value "ENDAPPOINTMENTTYPE" has no separators and does not match the field name.
         */
        public static final String TYPE_END_APPOINTMENT = "ENDAPPOINTMENTTYPE";
        /**
         * These two ints, 1 and 2, form a separate scheme. They can never collide with the
         * 1100-and-up notification codes in this group.
         */
        public static final int TYPE_OPEN_APPOINTMENT_DETAIL_OR_CALLCOMPLETE = 0x00000001;
        public static final int TYPE_SHOW_NOTIFICATION = 0x00000002;
        public static final String TYPE_NURSES_CHAT_ACCEPTED = "CHAT_ACCEPTED";
        public static final String ALL_USERS = "ALL_USERS";
        public static final String CLINICAL_NOTE = "CLINICAL_NOTE";
        public static final String TYPE_PATIENT_DISCONNECT = "PATIENT_DISCONNECT";
        public static final String TYPE_DOCTOR_DISCONNECT = "DOCTOR_DISCONNECT";
        /**
         * The field name talks about waking up, but the value is "ON_NOTIFICATION". Comparisons
         * have to use the value.
         */
        public static final String FROM_NOTIFICATION_NEED_WAKE_UP = "ON_NOTIFICATION";
        public static final String TYPE_RECEIVE_INVOICE = "RECEIVE_INVOICE";
        public static final String TYPE_REFERRAL_CODE_PROGRAM = "REFERRAL_CODE_PROGRAM";
        /**
         * Despite the CODE_ prefix, this is a mixed-case String key. Only exact "epOrderID"
         * matches.
         */
        public static final String CODE_PHARMACY_ORDER_ID = "epOrderID";
        public static final String APPOINTMENT_CANCEL = "APPOINTMENT_CANCEL";
        /**
         * APPOINTMENT_END has the same value as APPOINTMENT_STATUS_APPOINTMENT_END, so equals()
         * cannot tell a type name from that status.
         */
        public static final String APPOINTMENT_END = "APPOINTMENT_END";
        public static final String APPOINTMENT_TELEMED_START = "APPOINTMENT_TELEMED_START";
        public static final String APPOINTMENT_TELEMED_REMIND = "APPOINTMENT_TELEMED_REMIND";
        public static final String APPOINTMENT_STATUS_UPDATE = "APPOINTMENT_STATUS_UPDATE";
        /**
         * PENDING through REQUEST, plus ADDED_NOTE and STARTED, have the same strings as the
         * fields in APPOINTMENT_STATUS_HISTORY, so a value from either group matches the other.
         */
        public static final String APPOINTMENT_STATUS_PENDING = "PENDING";
        public static final String APPOINTMENT_STATUS_CONFIRMED = "CONFIRMED";
        public static final String APPOINTMENT_STATUS_ON_MY_WAY = "ON_MY_WAY";
        public static final String APPOINTMENT_STATUS_CHECK_IN = "CHECK_IN";
        public static final String APPOINTMENT_STATUS_COMPLETED = "COMPLETED";
        public static final String APPOINTMENT_STATUS_CANCELLED = "CANCELLED";
        public static final String APPOINTMENT_STATUS_APPOINTMENT_END = "APPOINTMENT_END";
        public static final String APPOINTMENT_STATUS_REQUEST = "REQUEST";
        public static final String MARKETING_MESSAGE = "MARKETING_MESSAGE";
        public static final String APPOINTMENT_FOLLOW_UP_NEW = "APPOINTMENT_FOLLOW_UP_NEW";
        public static final String CONVERSATION_MESSAGE = "CONVERSATION_MESSAGE";
        public static final String INSTANT_CALL = "INSTANT_CALL";
        public static final String INSTANT_CALL_CANCEL = "INSTANT_CALL_CANCEL";
        public static final String APPOINTMENT_STATUS_ADDED_NOTE = "ADDED_NOTE";
        public static final String APPOINTMENT_STATUS_STARTED = "STARTED";
        public static final String APPOINTMENT_START = "APPOINTMENT_START";
        public static final String CTA_CAMPAIGN = "CTA_CAMPAIGN";
        /**
         * The value is "CTA_CAMPAIGN", the same as CTA_CAMPAIGN. By string the two are
         * indistinguishable; only the int codes 1214 and 1218 keep them apart.
         */
        public static final String CTA_CAMPAIGN_NOTIFICATION = "CTA_CAMPAIGN";
        public static final String MEDICATION = "MEDICATION";
        public static final String WEBRTC_CALLING = "WEBRTC_CALLING";
        public static final String WEBRTC_CALL_CANCEL = "WEBRTC_CALL_CANCEL";
        /**
         * The value "USERID" is all upper case. It differs from RestParam.USER_ID, which is
         * "userID", and from RestParam.USER_ID_PATH, which is "userId".
         */
        public static final String USERID = "USERID";
    }

    /**
     * A nested enum is implicitly static. name() returns each constant's text, such as
     * "MOBILE_TERMS". ordinal() follows declaration order, from 0 for MOBILE_VIDEO_CONSULT_ABOUT
     * to 8 for MOBILE_MATERNITY_FAQ, so reordering the constants changes every ordinal after the
     * moved one.
     */
    public enum MobileSiteCode {
        MOBILE_VIDEO_CONSULT_ABOUT,
        MOBILE_VIDEO_CONSULT_PROCESS,
        MOBILE_PHARMACY_ABOUT,
        MOBILE_PHARMACY_PROCESS,
        MOBILE_TERMS_POLICIES,
        MOBILE_TERMS,
        MOBILE_POLICIES,
        MOBILE_PREMIUM_FAQ,
        /**
         * valueOf matches names exactly. An unknown or lower-case name throws
         * IllegalArgumentException, and null throws NullPointerException.
         */
        MOBILE_MATERNITY_FAQ
    }

    /**
     * These are the String forms of the login methods. LoginAccountType holds a separate int code
     * for the first method.
     */
    public class LoginMethod {
        public static final String FACEBOOK = "FACEBOOK";
        public static final String JIO = "JIO";
    }

    /**
     * In this class, the field named ENGLISH holds the country code "US", while Locale.ENGLISH
     * holds the language code "en". The group has to be checked as well as the field name.
     */
    public class Country {
        public static final String ENGLISH = "US";
        public static final String VIET_NAM = "VN";
        /**
         * The phone-country id is a plain int, 6. It is separate from the VN code string above.
         */
        public static final int VIET_NAM_PHONE_COUNTRY_ID = 6;

    }

    /**
     * This nested class is named Locale. Inside JioConstants, and inside classes that extend it,
     * the simple name Locale refers to this class rather than java.util.Locale unless the name is
     * fully qualified.
     */
    public class Locale {
        public static final String ENGLISH = "en";
        /**
         * "vi" here differs from EnvironmentJio.ENV_VIETNAMESE, which is "vn". A comparison
         * between the two does not match.
         */
        public static final String VIET_NAM = "vi";

    }

    /**
     * The key styles are mixed: lower snake case, CamelCase and upper case. Each key must be
     * written and read with the same constant, because the spelling of "ReminderTime" and
     * "current_tag" matters.
     */
    public class IntentKey {
        public static final String WEIGHT_GOAL = "weight_goal";
        public static final String DATE = "date";
        public static final String TIME = "time";
        public static final String LONG_TIME_PICKER = "long_time_picker";
        public static final String COME_FROM_SCREEN = "come_from_screen";
        public static final String CURRENT_TAG = "current_tag";
        public static final String REMINDER_TIME = "ReminderTime";
        public static final String RESULT_CODE = "ResultCode";
        public static final String KEY_IS_CREATE_ACC_FROM_FACEBOOK = "KEY_IS_CREATE_ACC_FROM_FACEBOOK";
        /**
         * This has the same value as RestParam.CONVERSATION_ID. Likewise, MEDICAL_TEST_RESULT_ID
         * below equals RestParam.MEDICAL_TEST_RESULT_ID.
         */
        public static final String CONVERSATION_ID = "conversationID";
        public static final String TO_SCREEN = "TO_SCREEN";
        public static final String MEDICAL_TEST_RESULT_ID = "medicalTestResultID";
    }

    /**
     * The screen codes are contiguous from 0 to 4. TRACKING is 0, which is also the default of an
     * unset int field.
     */
    public class CurrentScreen {
        public static final int TRACKING = 0;
        public static final int MEDICATION = 1;
        public static final int PROFILE = 2;
        public static final int HALO = 3;
        public static final int PHYSICIAN = 4;

    }

    public class LimitCharacters {
        /**
         * The field name carries the number 500, so changing the value without renaming the field
         * would make the name misleading.
         */
        public static final int Characters500 = 500;
    }

    public class Attribute {
        /**
         * GENDER and PASSWORD have the same strings as RestParam.GENDER and RestParam.PASSWORD.
         */
        public static final String GENDER = "gender";
        public static final String PASSWORD = "password";
        public static final String HEIGHT = "height";
    }

    public class Application {
        /**
         * Concatenation puts the "+" in front of a code: PREFIX_COUNTRY_CODE + "12" gives "+12".
         */
        public static final String PREFIX_COUNTRY_CODE = "+";
        public static final String OTHER = "Other";
    }

    /**
     * Most values drop the STATE_ and SET_ parts of the field name. For example,
     * STATE_SET_TRACKING is "TRACK" and STATE_SET_AVATAR is "AVATAR", so values must be compared,
     * not field names.
     */
    public class StateLogin {
        public static final String STATE_HALO_PRIVACY = "HALO_PRIVACY";
        public static final String STATE_SET_TRACKING = "TRACK";
        public static final String STATE_SET_GENDER = "GENDER";
        public static final String STATE_SET_DOB = "DOB";
        public static final String STATE_SET_HEIGHT = "HEIGHT";
        public static final String STATE_SET_WEIGHT = "WEIGHT";
        public static final String STATE_SET_RECEIVE_INVITE = "RECEIVE_INVITE";
        public static final String STATE_CONFIRM_PHONE_NUMBER = "CONFIRM_PHONE_NUMBER";
        public static final String STATE_VERIFY_THE_PHONE = "VERIFY_THE_PHONE";
        public static final String STATE_SETTING_YOUR_PHONE_NUMBER = "SETTING_YOUR_PHONE_NUMBER";
        public static final String STATE_CONFIRM_PASSWORD = "CONFIRM_PASSWORD";
        public static final String STATE_SET_AVATAR = "AVATAR";
        public static final String STATE_HOME = "HOME";
        public static final String STATE_MY_HALO = "MY_HALO";
        public static final String STATE_INVITE_NEW_CONNECTION = "INVITE_NEW_CONNECTION";

    }

    /**
     * These five values are short upper-case words, and each one differs from its field name by
     * dropping ACTION_.
     */
    public interface UserActivities {
        String ACTION_SIGNIN = "SIGNIN";
        String ACTION_SIGNOUT = "SIGNOUT";
        String ACTION_BACKGROUND = "BACKGROUND";
        String ACTION_RESUME = "RESUME";
        String ACTION_INSTALL = "INSTALL";
    }

    /**
     * This group is a superset of the appointment status strings in typeNotification. It adds
     * MISSED, FOLLOW_UP_REQUESTED and CASH_COLLECTED, which have no match there.
     */
    public interface APPOINTMENT_STATUS_HISTORY {
        String ADDED_NOTE = "ADDED_NOTE";
        String CANCELLED = "CANCELLED";
        String CHECK_IN = "CHECK_IN";
        String COMPLETED = "COMPLETED";
        String CONFIRMED = "CONFIRMED";
        String MISSED = "MISSED";
        String ON_MY_WAY = "ON_MY_WAY";
        String PENDING = "PENDING";
        String REQUEST = "REQUEST";
        String STARTED = "STARTED";
        String FOLLOW_UP_REQUESTED = "FOLLOW_UP_REQUESTED";
        String CASH_COLLECTED = "CASH_COLLECTED";
    }

    /**
     * MOMO_METHOD and MOMO_METHOD_1 hold two different strings, "MOMO_PREPAID" and "MOMO". A check
     * against one does not match the other.
     */
    public interface PaymentInfo {
        String VOUCHER = "VOUCHER";
        String PROMO_METHOD = "PROMO";
        String POS_METHOD = "POS";
        String ATM_METHOD = "ATM";
        String CARD_METHOD = "CARD";
        String CASH_METHOD = "CASH";
        String MOMO_METHOD = "MOMO_PREPAID";
        String MOMO_METHOD_1 = "MOMO";
        String BANK_TRANSFER_METHOD = "TRANSFER";
        /**
         * The annual value is just "PREMIUM", and the monthly one is "PREMIUM_MONTHLY". A
         * startsWith("PREMIUM") test matches both.
         */
        String PROMO_PREMIUM_ANNUALLY = "PREMIUM";
        String PROMO_PREMIUM_MONTHLY = "PREMIUM_MONTHLY";
        String SUBSCRIPTION = "SUBSCRIPTION";
    }

    public interface RelativeAgeType {
        String YOUNGER = "YOUNGER";
        String OLDER = "OLDER";
        String BOTH = "BOTH";
    }

    /**
     * These totals use the same 1-based step numbers as ScreenStep. HOME_VISIT's total of 9 equals
     * CONFIRM_BOOKING, and the other two flows total 8.
     */
    public interface TotalScreenProgress {
        int BOOKING_SMART_CLINIC = 8;
        int BOOKING_TELEMEDICINE = 8;
        int BOOKING_HOME_VISIT = 9;
    }

    public interface ScreenStep {
        /**
         * The step numbers are contiguous from 1 to 9, in declaration order.
         */
        int SELECT_LOCATION = 1;
        int CHOOSE_SERVICE = 2;
        int CHOOSE_DOCTOR = 3;
        int DOCTOR_PROFILE = 4;
        int AVAILABILITY_TIME = 5;
        int BOOKING_DEPENDENT = 6;
        int INPUT_REASON = 7;
        int INFOR_PAYMENT = 8;
        int CONFIRM_BOOKING = 9;
    }

    /**
     * These are request parameter names. Some fields are aliases with the same string: PROMO_CODE
     * and PROMOTION_CODE, NOTE and CONDITION_NOTE, REWARD_STT and REWARD_STATUS, LANGUAGE_CODE and
     * USER_LANGUAGE, PHONE_COUNTRY_ID and YOUR_PHONE_COUNTRY_ID, SITE_CODE and MOBILE_SITE_CODE,
     * and ACTION and USER_ACTION.
     */
    public class RestParam {
        public static final String LANGUAGE = "language";
        public static final String CURRENT_PASSWORD = "currentPassword";
        public static final String KEY_WORD = "keyword";
        public static final String AREA_ID = "areaID";
        public static final String CITY_ID = "cityID";
        public static final String SPECIALTY_ID = "specialtyID";
        public static final String SERVICE_ID = "serviceID";
        public static final String PRODUCT_ID = "productID";
        public static final String DIRECTION = "direction";
        public static final String IS_CHANGE_PHONE = "isChangePhone";
        public static final String SUB_SCRIPTION_TYPE_PAYMENT_INFO_ID = "subscriptionTypePaymentInfoID";
        public static final String PAYMENT_TYPE = "paymentType";
        public static final String LINKED_USER_ID = "linkedUserID";
        public static final String PAYMENT_METHOD = "paymentMethod";
        public static final String REFERENCE_ID = "referenceID";
        public static final String REFERENCE_TYPE = "referenceType";
        public static final String HASH = "hash";
        public static final String EVENT_NAME = "eventName";
        public static final String E_USER_APPT_ID = "eUserApptID";
        public static final String PROMOTION_CODE = "promotionCode";
        /**
         * This is the same "promotionCode" string as PROMOTION_CODE, so either field builds the
         * same parameter.
         */
        public static final String PROMO_CODE = "promotionCode";
        public static final String SERVICE_COUNTRY_ID_LIST = "serviceCountryIDs";
        /**
         * The value "action" is also held by ACTION further down.
         */
        public static final String USER_ACTION = "action";
        public static final String USER_ACTION_TIME = "timestamp";
        public static final String IS_ALL = "isAll";
        public static final String APPOINTMENT_REQUEST_ID = "appointmentRequestID";
        public static final String HOME_VISIT_ADDRESS = "homeVisitAddress";
        public static final String HOME_VISIT_LATITUDE = "homeVisitLatitude";
        public static final String HOME_VISIT_LONGITUDE = "homeVisitLongitude";
        public static final String EXTRA_HOME_VISIT = "extraHomeVisit";
        public static final String RECEIVE_USERIDS = "receiveUserIDs";
        public static final String PATIENT_ID = "patientID";
        public static final String APPOINTMENT_FOLLOW_UP_ID = "followUpApptID";
        public static final String CONDITION_ID = "conditionID";
        public static final String ALLERGY_ID = "allergyID";
        public static final String CONDITION = "condition";
        public static final String ALLERGY = "allergy";
        public static final String NOTE = "note";
        public static final String EARLIEST_UTCTIME = "earliestUtcTime";
        public static final String LATEST_UTCTIME = "latestUtcTime";
        public static final String ADDRESS = "address";
        public static final String APPOINTMENT_TYPE = "appointmentType";
        public static final String CLINIC_AREA_ID = "clinicAreaID";
        public static final String OPTION_TYPE = "optionType";
        public static final String HEALTH_PLAN = "healthPlan";
        public static final String CAMPAIGN_ID = "campaignID";
        public static final String VERIFY_PURPOSE = "verifyPurpose";
        public static final String CART_FLAG_EXCLUDE_OUT_OF_STOCK = "excludeOutOfStockItems";

        /**
         * This nested class shares its simple name with the JioConstants.WebRTC interface near the
         * end of the file. Inside RestParam, WebRTC means this class, so the outer interface needs
         * its qualified name there.
         */
        public class WebRTC {
            public static final String MESSAGING_CALL_ID = "messagingCallID";
            public static final String FROM_USER_ID = "fromUserID";
            public static final String TO_USER_ID = "toUserID";
            public static final String REASON = "reason";
            public static final String CALL_TYPE = "callType";
        }

        /**
         * APPOINTMENT_ID and the other keys after the nested class still belong to RestParam.
         * Placing the nested class between them does not change that.
         */
        public static final String APPOINTMENT_ID = "appointmentID";
        public static final String WINDOW_START = "windowStart";
        public static final String WINDOW_END = "windowEnd";
        public static final String MESSAGE_TEXT = "messageText";
        public static final String CONVERSATION_ID = "conversationID";
        public static final String CONVERSATION_MESSAGE_ID = "conversationMessageID";
        public static final String MESSAGE_TYPE = "messageType";
        public static final String CLINICAL_NOTE_ID = "clinicalNoteID";
        public static final String EFFECTIVE_DATE = "effectiveDate";
        /**
         * REASON has the same "reason" value as RestParam.WebRTC.REASON. MESSAGING_CALL_ID below
         * likewise equals RestParam.WebRTC.MESSAGING_CALL_ID.
         */
        public static final String REASON = "reason";
        public static final String MY_USER_ID = "myUserID";
        public static final String OFFICE_ID = "officeID";
        public static final String RATING = "rating";
        public static final String COMMENT = "comment";
        public static final String ATTACHMENT_GUID = "attachmentGUID";
        public static final String RATING_OVERALL = "ratingOverall";
        public static final String RATING_VITALS = "ratingVitals";
        public static final String RATING_MEDICATION = "ratingMedication";
        public static final String RATING_ONBOARDING = "ratingOnboarding";
        public static final String RATING_HALO = "ratingHalo";
        public static final String DATE_FOR = "dateFor";
        public static final String NAME = "name";
        public static final String PHONE_COUNTRY_CODE = "phoneCountryCode";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String JIO_USER_ID = "jioUserID";
        public static final String CLINIC_ID = "clinicID";
        public static final String ACTIVITY_LEVEL = "activityLevel";
        public static final String PHONE_TYPE = "phoneType";
        public static final String PHONE_NO = "phoneNo";
        public static final String MESSAGING_CALL_ID = "messagingCallID";
        public static final String LAST_DATE_FOR = "lastDateFor";
        public static final String TIMESEEN_TO_UTC = "timeSeenToUTC";
        public static final String ALERT_TYPE = "alertType";
        public static final String REACTION = "reaction";
        public static final String SYSTOLIC = "systolic";
        public static final String DIASTOLIC = "diastolic";
        public static final String HEART_RATE = "heartRate";
        public static final String VALUE = "value";
        public static final String FROM_DATE = "fromDate";
        public static final String TO_DATE = "toDate";
        /**
         * USER_ID_PATH, "userId", and USER_ID, "userID", differ only in the case of the final
         * letter. Comparisons and map lookups treat them as different keys.
         */
        public static final String USER_ID_PATH = "userId";
        public static final String USER_ID = "userID";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String COMPANY_NAME = "companyName";
        public static final String CURRENT_DATE = "currentDate";
        public static final String ADDRESS_INVOICE = "addressInvoice";
        public static final String IS_DEPENDENT = "isDependent";
        public static final String INVOICE_VAT = "invoiceVAT";
        public static final String DELIVERY_NOTE = "deliveryNote";
        public static final String IS_EXPORT_INVOICE = "isExportInvoice";
        public static final String EMAIL = "email";
        public static final String IS_EMPLOYEE = "isEmployeeSubscriber";
        public static final String TAX_CODE_INVOICE = "taxCode";
        public static final String PREFER_CARD = "preferCard";
        public static final String GRANT_LIST = "grantList";
        public static final String GROUP_ID = "groupID";
        public static final String FACEBOOK_TOKEN = "facebookToken";
        public static final String WITH_USER_ID = "withUserID";
        public static final String PASSWORD = "password";
        public static final String OLD_PASSWORD = "oldPassword";
        /**
         * The field is named DEVICE_ID, but the key sent is "deviceToken".
         */
        public static final String DEVICE_ID = "deviceToken";
        public static final String DEVICE_TYPE = "deviceType";
        public static final String APP_CODE = "appCode";
        public static final String APP_VERSION = "appVersion";
        public static final String APPT_DATETIME = "apptDateTime";
        public static final String APPT_TYPE = "apptType";
        public static final String RX_BIN = "rxBin";
        public static final String DATE_CREATED = "dateCreated";
        public static final String SORT_NAME = "sortName";
        public static final String MEDICATION_NAME = "medicationName";
        public static final String VALUE_TYPE = "valueType";
        public static final String CATEGORY = "category";
        public static final String TARGET_DATE = "targetDate";
        public static final String ALERT_DEFINITION_ID = "alertDefinitionID";
        /**
         * This has the same "note" value as NOTE above.
         */
        public static final String CONDITION_NOTE = "note";
        public static final String CUS_NAME = "customerName";
        public static final String CUS_PHONE = "customerPhone";
        /**
         * ECPID, "ECPID", and ECP_ID, "ecpID", are different keys that differ only in case.
         */
        public static final String ECPID = "ECPID";
        public static final String ID = "id";
        public static final String GRANTED_PERMISSIONS = "grantedPermissions";
        public static final String ANONYMOUS_TOKEN = "anonymousToken";
        public static final String RESET_TOKEN = "resetToken";
        public static final String APP_TYPE = "appType";
        public static final String DIET_TYPE_ID = "dietTypeID";
        public static final String INSULIN_TYPE_ID = "insulinTypeID";
        public static final String INSULIN_UNITS = "insulinUnits";
        public static final String DAYS = "days";
        public static final String MEDICATION_ID = "medicationID";
        public static final String MEDICATION_FORM_ID = "medicationFormID";
        public static final String MEDICATION_SCHEDULE_DETAIL_ID = "medicationScheduleDetailID";
        public static final String STRENGTH = "strength";
        public static final String TAKE_TIME = "takeTime";
        public static final String DO_SAGE = "dosage";
        /**
         * This has the same "rewardStatus" string as REWARD_STATUS.
         */
        public static final String REWARD_STT = "rewardStatus";
        /**
         * This has the same "phoneCountryID" string as PHONE_COUNTRY_ID.
         */
        public static final String YOUR_PHONE_COUNTRY_ID = "phoneCountryID";
        /**
         * The value "promotionType" differs from PROMOTION_TYPE, whose value is "promotionTypeID",
         * even though the field names are close.
         */
        public static final String PROMOTION_VOUCHER_TYPE = "promotionType";
        public static final String VOUCHER_ID = "voucherID";
        public static final String USER_VOUCHER_ID = "userVoucherID";
        public static final String VERSION = "version";
        /**
         * These two are ints, not String keys. UN_LIMIT_COUNT is 1000 and LIMIT_COUNT is 10.
         * COUNT_LIMIT, further down, holds the same 10 as the String "10".
         */
        public static final int UN_LIMIT_COUNT = 1000;
        public static final int LIMIT_COUNT = 10;
        /**
         * LATITUDE and LONGITUDE give "latitude" and "longitude". The keys LAT and LNG give "lat"
         * and "lng" and are different parameters.
         */
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String NAME_SORT = "nameSort";
        /**
         * DOB is lower-case "dob". DOB_WEIRD holds the upper-case "DOB", and the two do not match
         * each other.
         */
        public static final String DOB = "dob";
        public static final String SUBSCRIPTION_TYPE_ID = "subscriptionTypeID";
        public static final String STRENGTH_UNIT_ID = "strengthUnitID";
        public static final String START_DATE = "startDate";
        public static final String END_DATE = "endDate";
        public static final String TIME = "time";
        public static final String STATUS = "status";
        public static final String PHONE_TOKEN = "phoneToken";
        public static final String IS_ANONYMOUS = "isAnonymous";
        public static final String LINKED_ACCESS_TOKEN = "linkedAccessToken";
        public static final String ACCESS_TOKEN = "accessToken";
        public static final String USERNAME = "username";
        public static final String REQUEST_NAVIGATE_PARAM = "REQUEST_NAVIGATE_PARAM";
        public static final String REWARD_STATUS = "rewardStatus";
        public static final String QUANTITY = "quantity";
        public static final String MEAL_TYPE = "mealType";
        public static final String STEPS = "steps";
        public static final String CALORIES = "calories";
        public static final String WEIGHT = "weight";
        public static final String DISPLAY_UNIT = "displayUnit";
        public static final String FORM_NAME = "formName";
        public static final String USE_VOUCHER = "useVoucher";
        public static final String FOOD_FAVORITE_ID = "foodFavoriteID";
        public static final String FAVORITE_NAME = "favoriteName";
        public static final String TIME_CLIENT = "timeClient";
        public static final String MEAL_INFO = "mealInfo";
        public static final String IS_FRACTION = "isFraction";
        public static final String NUMBER_OF_SERVINGS = "numberOfServings";
        public static final String DIVISION_CODE = "divisionCode";
        public static final String DATA_PROVIDER_ID = "dataProviderID";
        public static final String IS_RESEND = "isResend";
        public static final String TOPIC = "topic";
        public static final String PRODUCT_VARIETY_ID = "productVarietyID";
        public static final String TRACKING_ID = "trackingID";
        public static final String TIMEZONE_OFF_SET_MINUTES = "timeZoneOffsetMinutes";
        public static final String VIA_PHONE_CALL = "viaPhoneCall";
        public static final String TIME_ZONE_NAME = "timeZoneName";
        public static final String DOCUMENT_ID = "documentID";
        public static final String DOCUMENT_PAGE_ID = "documentPageID";
        public static final String DOCUMENT_IDS = "documentIDs";
        public static final String DOCUMENT_PAGE_IDS = "documentPageIDs";
        public static final String DOCUMENT_IS_SHARE = "isShared";
        public static final String DOCUMENT_TITLE = "title";
        public static final String DOCUMENT_DESCRIPTION = "description";
        public static final String BRAND_ID = "brandID";
        public static final String TYPE = "type";
        public static final String BRAND_ID_LIST = "brandIDs";
        public static final String CATEGORY_ID_LIST = "categoryIDs";
        public static final String CART_ID = "cartID";
        public static final String ONLY_PHARMACY = "onlyForPharmacy";
        public static final String SERVICE_TYPE = "serviceType";
        public static final String PRODUCT_VARIETY_IDS = "productVarietyIDs";
        public static final String DEPENDENT_IDS = "dependentIDs";
        public static final String BOOKING_TYPE = "bookingType";
        public static final String IS_PHYSICIAN = "isPhysician";
        public static final String IS_CONNECTED_ONLY = "isConnectedOnly";
        public static final String IS_PHYSICIAN_ONLY = "isPhysicianOnly";
        public static final String SERVICE_COUNTRY_ID = "serviceCountryID";
        public static final String MEDICAL_TEST_RESULT_ID = "medicalTestResultID";
        public static final String OFFICE_TYPE = "officeType";
        public static final String SHOW_PARENT = "showParent";
        public static final String MOBILE_POPUP_ID = "mobilePopupID";
        public static final String INSURANCE_ID = "insuranceID";
        public static final String MEMBERSHIP_ID = "membershipID";
        public static final String MEMBER_ID = "memberID";
        public static final String MEDICARE_ID = "medicareID";
        public static final String MEDICARE_CLAIM_NUMBER = "medicareClaimNumber";
        public static final String PART_A = "partA";
        public static final String PART_B = "partB";
        public static final String INSURANCE_PROVIDER_ID = "insuranceProviderID";
        public static final String GOAL_ID = "goalID";
        public static final String BLOOD_TYPE_CODE = "bloodTypeCode";
        public static final String PROVIDER_ID = "providerID";
        public static final String SITE_CODE = "siteCode";
        public static final String RECORDS = "records";
        public static final String ENTRY_INSTRUCTION = "entryInstruction";
        public static final String GOAL_TYPE = "goalType";
        public static final String REFERRAL_CODE = "referralCode";
        public static final String SUBSCRIPTION_ID = "subscriptionID";
        public static final String ATTRIBUTE = "attribute";
        public static final String DISPLAY_ORDER = "displayOrder";
        public static final String PHONE_MODEL = "phoneModel";
        public static final String PROMOTION_ID = "promotionID";
        public static final String FULL_NAME = "fullName";
        public static final String FULL_NAME_INVOICE = "fullNameInvoice";
        public static final String EMAIL_INVOICE = "emailInvoice";
        public static final String SUBSCRIBER_ID = "subscriberID";
        /**
         * This has the same "languageCode" string as LANGUAGE_CODE.
         */
        public static final String USER_LANGUAGE = "languageCode";
        public static final String INSTALL_SOURCE = "installSource";
        public static final String INSTALL_REFERRAL = "installReferral";
        public static final String USER_PROMOTION_ID = "userPromotionID";
        public static final String NETWORK_TYPE = "networkType";
        public static final String RECEIVE_SPEED = "receiveSpeedKbps";
        public static final String SEND_SPEED = "sendSpeedKbps";
        public static final String REGION_CODE = "regionCode";
        public static final String ACC_TYPE = "accountCreationType";
        public static final String BOTTLE_SIZE = "bottleSize";
        /**
         * The field is named USER_LOCATION, but the key it produces is "pharmacyWarehouse".
         */
        public static final String USER_LOCATION = "pharmacyWarehouse";
        public static final String ACCEPT = "accept";
        public static final String ACTION = "action";
        public static final String APPT_REASON = "apptReason";
        public static final String CARB_PERCENT = "carbPercent";
        public static final String CAREPLAN_ID = "careplanID";
        public static final String CHAT_OPTION_TYPE = "chatOptionType";
        public static final String CLIENT_DATE = "clientDate";
        public static final String CLINIC_SERVICE_ID = "clinicServiceID";
        public static final String CODE = "code";
        public static final String COMMIT_HASH = "commitHash";
        public static final String CORPORATE_CHECK_UP_USER_ID = "corporateCheckUpUserID";
        /**
         * These are String forms, "10" and "0", ready to be used as text.
         * Integer.parseInt(COUNT_LIMIT) gives the int 10, the same as LIMIT_COUNT.
         */
        public static final String COUNT_LIMIT = "10";
        public static final String COUNT_OFFSET_DEFAULT = "0";
        public static final String CREATED_DATE = "createdDate";
        /**
         * The value is upper-case "DOB", unlike DOB, which is "dob".
         */
        public static final String DOB_WEIRD = "DOB";
        public static final String ECP_ID = "ecpID";
        public static final String ECP_OFFICE_ID = "ecpOfficeID";
        public static final String EUSER_VOUCHER_ID = "eUserVoucherID";
        public static final String FAT_PERCENT = "fatPercent";
        public static final String FOLLOW_ID = "followerID";
        public static final String FOR_DATE = "forDate";
        public static final String GENDER = "gender";
        public static final String GUID = "GUID";
        public static final String INVESTIGATION_ID = "investigationID";
        public static final String INVITED_USER_IDS = "invitedUserIDs";
        public static final String INVOICE_ID = "invoiceID";
        public static final String IS_DESCENDING = "isDescending";
        public static final String IS_USE_CREDIT = "isUseCredit";
        public static final String KEY = "key";
        public static final String LANGUAGE_CODE = "languageCode";
        public static final String LAT = "lat";
        public static final String LIMIT = "limit";
        public static final String LNG = "lng";
        public static final String LOCATION_NAME = "locationName";
        public static final String LOGIN_ACCOUNT_TYPE_ID = "loginAccountTypeID";
        public static final String MESSAGE = "message";
        /**
         * This has the same "siteCode" string as SITE_CODE.
         */
        public static final String MOBILE_SITE_CODE = "siteCode";
        public static final String NOTIFICATION_TYPE = "notificationType";
        public static final String OFFSET = "offset";
        public static final String OTHER_DATA = "otherData";
        public static final String OTHER_USER_ID = "otherUserID";
        public static final String PHONE_COUNTRY_ID = "phoneCountryID";
        public static final String PROMOTION_TYPE = "promotionTypeID";
        public static final String PROTEIN_PERCENT = "proteinPercent";
        /**
         * The field name is spelled QUERRY, but the value is "query".
         */
        public static final String QUERRY = "query";
        public static final String RADIUS_KM = "radiusKm";
        public static final String REFERENCE_SOURCE = "referenceSource";
        public static final String RELATIONSHIP_ID = "relationshipID";
        public static final String REQUESTER_ID = "requesterID";
        public static final String SCREEN_NAME = "screenName";
        public static final String SEARCH_PRODUCT = "searchProduct";
        public static final String SUBJECT_USER_ID = "subjectUserID";
        public static final String TARGET_VALUE = "targetValue";
        /**
         * The field TEST produces the key "isTest".
         */
        public static final String TEST = "isTest";
        public static final String TOKEN = "token";
        public static final String TRACKING_DATA_TYPE_ID = "trackingDataTypeID";
        public static final String TRACKING_FOOD_ID = "trackingFoodID";
        public static final String TRACKING_MEAL_FOOD_ID = "trackingMealFoodID";
        public static final String TRACKING_MEAL_ID = "trackingMealID";
        public static final String TRACKING_MEAL_PHOTO_ID = "trackingMealPhotoID";
        public static final String UPC = "upc";
    }

    public class FoodLog {
        /**
         * This is the String "FAVORITE". It is separate from RestParam.FOOD_FAVORITE_ID and from
         * RestParam.FAVORITE_NAME.
         */
        public static final String FAVORITE = "FAVORITE";
    }

    /**
     * The class is named STATUS, which does not clash with RestParam.STATUS: one is a type and the
     * other a field in another class. Its values are the short forms "PRE" and "POST".
     */
    public class STATUS {
        public static final String STATUS_PRE_MEAL = "PRE";
        public static final String STATUS_POST_MEAL = "POST";
    }

    /**
     * Display strings, unit flags and input bounds. Inside this class, the MIN_ and MAX_ values
     * bound what the field names describe.
     */
    public class Unit {

        /**
         * UNIT_BPSTANDARD is "mmHg", while UNIT_BP_STANDARD below is "mmHg/dL". The two names
         * differ only by one underscore but hold different strings.
         */
        public static final String UNIT_BPSTANDARD = "mmHg";
        public static final String UNIT_WEIGHT_METRIC = "kg";
        public static final String UNIT_METRIC_STRING = "M";
        public static final String UNIT_WEIGHT_STANDARD = "lbs";
        public static final String UNIT_STANDARD_STRING = "E";
        public static final String UNIT_BP_METRIC = "kPa";
        public static final String UNIT_BP_STANDARD = "mmHg/dL";
        /**
         * Both the metric and the standard glucose unit hold "mg/dL", so choosing either one shows
         * the same text.
         */
        public static final String UNIT_BG_METRIC = "mg/dL";
        public static final String UNIT_BG_STANDARD = "mg/dL";
        public static final String UNIT_CM = "cm";
        /**
         * The escape makes this a single double-quote character. UNIT_FEET is an apostrophe
         * followed by a space. So "5" + UNIT_FEET + "11" + UNIT_INCHES renders as 5' 11".
         */
        public static final String UNIT_INCHES = "\"";
        public static final String UNIT_FEET = "' ";
        public static final String UNIT_MET = "m";
        /**
         * These ints, standard 0 and metric 1, sit beside the String flags "E" and "M".
         * EnvironmentJio.ENV_LOCALE_UNIT_STANDARD also holds "E".
         */
        public static final int UNIT_STANDARD_INT = 0;
        public static final int UNIT_METRIC_INT = 1;
        /**
         * Weight ranges from MIN_WEIGHT of 1 up to 450 in metric or 1000 in standard. Pressure
         * ranges from MIN_PRESSURE of 1 up to 40 in metric or 300 in standard.
         */
        public static final int MIN_WEIGHT = 1;
        public static final int MAX_WEIGHT_METRIC = 450;
        public static final int MAX_WEIGHT_STANDARD = 1000;
        public static final int MAX_PRESSURE_METRIC = 40;
        public static final int MAX_PRESSURE_STANDARD = 300;
        public static final int MIN_PRESSURE = 1;
        /**
         * Height in standard units is feet from 1 to 10 plus inches from 0 to 11, so the largest
         * is 10' 11". In metric it is meters from 0 to 3 plus centimeters from 0 to 99, so the
         * largest is 3 m 99 cm.
         */
        public static final int MAX_CENTIMETERS = 99;
        public static final int MIN_CENTIMETERS = 0;
        public static final int MAX_INCHES = 11;
        public static final int MIN_INCHES = 0;
        public static final int MAX_FOOTS = 10;
        public static final int MIN_FOOTS = 1;
        public static final int MAX_METERS = 3;
        public static final int MIN_METERS = 0;
        /**
         * Calories are capped at five digits, 99999. Servings run from 0 to 10000.
         */
        public static final int MAX_NUMBER_OF_CALORIES_BASE = 99999;
        public static final int MIN_NUMBER_OF_SERVING = 0;
        public static final int MAX_NUMBER_OF_SERVING = 10000;
    }

    /**
     * Types 1 to 5 and 9 have the same numbers as the matching positionItemTrack entries, STEP
     * through HEART_RATE plus FOOD_LOG. No type is defined for 6 to 8.
     */
    public class TrackingTypeID {
        public static final int TYPE_STEPS = 1;
        public static final int TYPE_WEIGHT = 2;
        public static final int TYPE_BLOOD_PRESSURE = 3;
        public static final int TYPE_BLOOD_GLUCOSE = 4;
        public static final int TYPE_HEART_RATE = 5;
        public static final int TYPE_FOOD_LOG = 9;
    }

    /**
     * The data ids number the kinds of data differently from TrackingTypeID: here WEIGHT is 1, BP
     * 2, BG 3 and STEP 4, whereas TrackingTypeID has STEPS as 1 and WEIGHT as 2. The two sets
     * cannot be swapped.
     */
    public class grandAccess {
        // GRAND ACCESS
        public static final int HALO_DATA_ID_WEIGHT = 1;
        public static final int HALO_DATA_ID_BP = 2;
        public static final int HALO_DATA_ID_BG = 3;
        public static final int HALO_DATA_ID_STEP = 4;
        public static final int HALO_DATA_ID_HEART_RATE = 5;
        public static final int HALO_DATA_ID_MEDICATION = 6;
        public static final int HALO_DATA_ID_ALLERGY_AND_REACTION = 7;
        public static final int HALO_DATA_ID_CONDITION = 8;
        public static final int HALO_DATA_ID_DOCUMENT_AND_IMAGE = 9;
        public static final int HALO_DATA_ID_INSURANCE_CARD = 10;
        /**
         * The data ids are contiguous from 1 to 11.
         */
        public static final int HALO_DATA_ID_FOOD_LOG = 11;

        // HALO STATUS HEADER PRIVACY
        public static final int HALO_PRIVACY_OF_ME = 0;
        /**
         * The values 0, 1 and 2 are reused across the privacy, header, position and grant groups.
         * For example, HALO_PRIVACY_OF_ME, HALO_STATUS_HEADER_PRIVACY_OFF,
         * HALO_POSITION_PRIVACY_MY_VITAL and HALO_WATCH are all 0, so an int alone does not say
         * which group it belongs to.
         */
        public static final int HALO_PRIVACY_OF_FRIEND = 1;
        public static final int HALO_STATUS_HEADER_PRIVACY_OFF = 0;
        public static final int HALO_STATUS_HEADER_PRIVACY_ON = 1;
        public static final int HALO_STATUS_HEADER_PRIVACY_MID = 2;

        // HALO_POSITION
        public static final int HALO_POSITION_PRIVACY_MY_VITAL = 0;
        public static final int HALO_POSITION_PRIVACY_MEDICATION = 1;
        public static final int HALO_POSITION_PRIVACY_PROFILE = 2;

        // HALO_GRANT_ACCESS
        public static final int HALO_WATCH = 0;
        /**
         * HALO_WATCH is 0 and HALO_EDIT is 1. An unset int field therefore reads as HALO_WATCH.
         */
        public static final int HALO_EDIT = 1;
    }

    /**
     * The positions are contiguous from 1 to 9. Positions 1 to 5 and 9 have the same numbers as
     * TrackingTypeID, while CALORIES, DISTANCE and HEIGHT, at 6 to 8, exist only here.
     */
    public class positionItemTrack {
        public static final int STEP = 1;
        public static final int WEIGHT = 2;
        public static final int BLOOD_PRESSURE = 3;
        public static final int BLOOD_GLUCOSE = 4;
        public static final int HEART_RATE = 5;
        public static final int CALORIES = 6;
        public static final int DISTANCE = 7;
        public static final int HEIGHT = 8;
        public static final int FOOD_LOG = 9;

    }

    /**
     * The day counts are Strings. Integer.parseInt(MONTH) gives 30, and ALL is "0" rather than a
     * count.
     */
    public class activityByDays {
        public static final String WEEK = "7";
        public static final String MONTH = "30";
        public static final String SQUARE = "90";
        public static final String HALF_YEAR = "180";
        public static final String YEAR = "365";
        public static final String ALL = "0";
    }


    public class goalType {
        /**
         * This is the single lower-case letter "w".
         */
        public static final String WEIGHT = "w";
    }

    /**
     * These are fixed values that javac copies into the classes that read them. They change only
     * when this file is edited and those classes are recompiled. DEVICE_TYPE is the int 1, which
     * is separate from the RestParam.DEVICE_TYPE key "deviceType".
     */
    public class EnvironmentJio {
        public static final int DEVICE_TYPE = 1;
        public static final String ENV_APPCODE = "JioConsumerAndroid";
        public static final String ENV_COMMITHASH = "9e0d3bd8bffc22765f7f38f930a9044a95fd43c5";
        public static final String ENV_LOCALE_UNIT_STANDARD = "E";
        public static final String ENV_TYPE_PHONE = "A";
        public static final String ENV_VERSION = "1.6.5.1";
        /**
         * ENV_VIETNAM "VN" equals Country.VIET_NAM. ENV_VIETNAMESE "vn" differs from
         * Locale.VIET_NAM, which is "vi".
         */
        public static final String ENV_VIETNAM = "VN";
        public static final String ENV_VIETNAMESE = "vn";
    }

    /**
     * name() returns each constant's text. valueOf needs an exact, case-sensitive match:
     * valueOf("BOOK_HV") works, while valueOf("book_hv") throws IllegalArgumentException.
     */
    public enum NavigationRequest {
        BOOK_HV,
        BOOK_TELEMED,
        REFER,
        CARE_CHAT,
        NONE,
        EXTERNAL_LINK,
        MEDICAL_TEST_DETAIL,
        PHARMACY_PAYMENT,
        TELEMED_PAYMENT
    }

    /**
     * These are screen names in String form. Two pairs share a value: NON_US_DEPENDENT_LIST_SCREEN
     * and NON_US_DEPENDENT_ACCOUNT_LIST_SCREEN, and NON_US_REFERRAL_BENEFIT_SCREEN and
     * NON_US_SUBSCRIPTION_BENEFIT_SCREEN.
     */
    public interface GATrackingScreenName {
        String NON_US_WELCOME_SCREEN = "NonUSWelcomeScr";
        String NON_US_LOGIN_SCREEN = "NonUSLoginScr";
        String NON_US_SIGNATURE_SCREEN = "NonUSJioDrSignatureScr";
        String NON_US_TERM_AND_CONDITION_SCREEN = "NonUSTermAndConditionScr";
        String NON_US_FAQ_SCREEN = "NonUSFAQScr";
        String NON_US_VIDEO_ON_BOARDING_SCREEN = "NonUSVideoOnBoardingScr";
        String NON_US_CREATE_ACCOUNT_OPTION_ON_BOARDING_SCREEN = "NonUSOnboardCreateAccScr";
        String NON_US_CREATE_ACCOUNT_USER_SCREEN = "NonUSCreateAccUserScr";
        String NON_US_VERIFY_PHONE_NUMBER_SCREEN = "NonUSVerifyPhoneScr";
        String NON_US_VERIFY_PHONE_SUCCESS_SCREEN = "NonUSVerifyPhoneSuccessScr";
        String NON_US_INPUT_CODE_VERIFY_PHONE_NUMBER_SCREEN = "NonUSVerifyCodeScr";
        String NON_US_PROMO_SUCCESS_SCREEN = "NonUSPromoSuccessScr";
        String NON_US_SELECT_LOCATION_SCREEN = "NonUSSelectLocationScr";
        String NON_US_SELECT_SERVICE_SCREEN = "NonUSSelectServiceScr";
        String NON_US_SERVICE_DETAIL_SCREEN = "NonUSServiceDetailScr";
        String NON_US_SELECT_DOCTOR_SCREEN = "NonUSChooseDrScr";
        String NON_US_DEPENDENT_ACCOUNT_LIST_SCREEN = "NonUSDEPENTAccListScr";
        String NON_US_PREVIEW_DOCTOR_PROFILE_SCREEN = "NonUSPreviewDrProfileScr";
        String NON_US_PATIENT_PROFILE_SCREEN = "NonUSPatientProfileScr";
        String NON_US_NURSE_PROFILE_SCREEN = "NonUSNurseProfileScr";
        String NON_US_SELECT_PATIENT_SCREEN = "NonUSSelectPatientScr";
        String NON_US_CREATE_DEPENDENT_ACCOUNT_SCREEN = "NonUSCreateAccDEPENTScr";
        String NON_US_SELECT_AVAILABILITY_SCREEN = "NonUSSelectAvaiScr";
        /**
         * This has the same value as NON_US_DEPENDENT_ACCOUNT_LIST_SCREEN, so the two screens are
         * reported under one name.
         */
        String NON_US_DEPENDENT_LIST_SCREEN = "NonUSDEPENTAccListScr";
        String NON_US_INPUT_REFERRAL_OR_PROMO_SCREEN = "NonUSInputReferralOrPromoScr";
        String NON_US_EDIT_REASON_SCREEN = "NonUSEditReasonScr";
        String NON_US_CONFIRM_BOOKING_APPOINTMENT_SCREEN = "NonUSConfirmApptScr";
        String NON_US_PAYMENT_INFO_SCREEN = "NonUSBkngPaymentInfoScr";
        String NON_US_ACCOUNT_DETAIL_SCREEN = "NonUSAccDetailScr";
        String NON_US_VOUCHERS_LIST_SCREEN = "NonUSVouchersListScr";
        String NON_US_SUBSCRIPTION_BENEFIT_SCREEN = "NonUSSubscrBenefitScr";
        String NON_US_APPOINTMENT_LIST_SCREEN = "NonUSApptListScr";
        String NON_US_APPOINTMENT_DETAIL_SCREEN = "NonUSApptDetailScr";
        String NON_US_PAYMENT_DETAIL_SCREEN = "NonUSPaymentDetailScr";
        String NON_US_SUBSCRIPTION_PAYMENT_SCREEN = "NonUSSubscrPaymentScr";
        /**
         * This has the same value as NON_US_SUBSCRIPTION_BENEFIT_SCREEN, so the two cannot be told
         * apart.
         */
        String NON_US_REFERRAL_BENEFIT_SCREEN = "NonUSSubscrBenefitScr";
        String NON_US_SUBSCRIPTION_DETAIL_SCREEN = "NonUSSubscrDetailScr";
        String NON_US_SUBSCRIPTION_HISTORY_SCREEN = "NonUSSubscrHistoryScr";
        String NON_US_CHANGE_PASSWORD_SCREEN = "NonUSChangePassScr";
        /**
         * This value contains an ampersand, as do several names further down. Any code that places
         * these in URLs or markup has to encode that character.
         */
        String NON_US_CHANGE_LANGUAGE_UNIT_SCREEN = "NonUSChangeLang&UnitScr";
        String NON_US_GET_CARE_SCREEN = "NonUSGetCareScr";
        String NON_US_SETTING_SCREEN = "NonUSSettingScr";
        String NON_US_CARE_CHAT_INTRO_SCREEN = "NonUSChatInfoScr";
        /**
         * Unlike the other fields with the NON_US_ prefix, this value is "MyDrScr", with no NonUS
         * prefix.
         */
        String NON_US_MY_PHYSICIAN_SCREEN = "MyDrScr";
        String NON_US_ANNUAL_SCREEN = "NonUSAnnualScr";

        // US_SCREEN
        String US_MY_CARE_PROVIDER_SCREEN = "USMyCareProviderScr";
        String US_SEARCH_PHYSICIAN_SCREEN = "USSearchDr";
        String US_SEARCH_PHYSICIAN_RESULT_SCREEN = "USDrResultsScr";
        String US_PRACTICE_PROFILE_SCREEN = "USPracticeProfileScr";
        String US_DOCTOR_PRACTICE_SCREEN = "USDrPracticeScr";
        String US_DOCTOR_ABOUT_SCREEN = "USDrAboutScr";
        String US_DOCTOR_RATING_SCREEN = "USDrRatingScr";
        String US_SET_DOB_SCREEN = "USDOBScr";
        String US_SET_GENDER_SCREEN = "USSetGenderScr";
        String US_SET_WEIGHT_SCREEN = "USSetWeightScr";
        String US_SET_AVATAR_SCREEN = "USSetAvatarScr";
        String US_SET_HEIGHT_SCREEN = "USSetHeightScr";
        String US_MAIN_SIGNUP_SCREEN = "USMainSignupScr";
        String US_LOGIN_SCREEN = "USLoginScr";
        String US_FORGOT_PASSWORD_SCREEN = "USForgotPassScr";
        /**
         * This value contains a slash between two screen names. It is a single String, not two
         * entries.
         */
        String US_UPDATE_PASSWORD_SCREEN = "USResetPassScr/USCreatePassScr";
        String US_HOME_SCREEN = "USHomeScr";
        String US_APPOINTMENT_DETAIL_SCREEN = "USApptDetailScr";
        String US_HALO_SCREEN = "USHaloScr";
        String US_REVIEW_PHYSICIAN_SCREEN = "USReviewDrScr";
        String US_REDEEM_PROMO_CODE_SCREEN = "USRedeemPromoCodeScr";
        String US_CONFIRM_BOOK_APPOINTMENT_SCREEN = "USConfirmBookApptScr";
        String US_SELECT_COUNTRY_LANGUAGE_UNIT_SCREEN = "USSelectCountryLangUnit";
        String US_PROFILE_SCREEN = "USUserProfileScr";
        String US_PERSONAL_DETAIL_SCREEN = "USPersonalDetailScr";
        String US_USER_SETTING_SCREEN = "USUserSettingScr";
        String US_MAIN_MEDICATION_SCREEN = "MainMedScr";
        String US_ADD_PAYMENT_SCREEN = "AddPaymentScr";
        String US_BILLING_HISTORY_SCREEN = "BillingHistoryScr";
        String US_LIST_APPOINTMENT_SCREEN = "USListApptScr";
        String US_SLIDE_SHOW_SCREEN = "USSlideScr";
        String US_RECEIVE_INVITE_SCREEN = "USReceiveInviteYourPhoneNumberScr";
        String US_RESET_PASSWORD_SCREEN = "USResetPassSuccessScr";
        String US_SEARCH_PHYSICIAN_BY_NAME_SCREEN = "USSearchDrbyName";
        String US_SEARCH_PHYSICIAN_BY_LOCATION_SCREEN = "USSearchDrbyLocationScr";
        String US_SEARCH_SPECIALTY_SCREEN = "USSearchSpecialtyScr";
        String US_SEARCH_LANGUAGE_SPOKEN_SCREEN = "USSearchLangSpokenScr";
        String US_CREATE_ACC_BY_EMAIL_SCREEN = "USCreateNewAccBymailScr";
        String US_SIGNUP_POPUP_SCREEN = "USPopupSignup";
        String US_BOOK_AN_OFFICE_VISIT_SCREEN = "USBookAnOfficeVisit";
        String US_INVOICE_DETAIL_SCREEN = "InvoiceDetailScr";

        // AND SCREEN
        String INACTIVE_MEDICATION_SCREEN = "InActiveMedScr";
        String ACTIVE_MEDICATION_SCREEN = "ActiveMedScr";
        String ADD_MEDICATION_SCREEN = "AddMedScr";
        String EDIT_MEDICATION_SCREEN = "EditMedScr";
        String VIEW_MEDICATION_SCREEN = "ViewMedScr";
        String TRACKING_SCREEN = "TrackingScr";
        String SETTING_TRACKING_SCREEN = "TrackingSettingScr";
        String MY_HALO_SCREEN = "MyHaloScr";
        String INSURANCE_SCREEN = "InsuranceScr";
        String ADD_BLOOD_GLUCOSE_SCREEN = "AddBGScr";
        String ADD_BLOOD_PRESSURE_SCREEN = "AddBPScr";
        String ADD_HR_SCREEN = "AddHRScr";
        String ADD_STEP_SCREEN = "AddStepScr";
        String ADD_HEIGHT_SCREEN = "AddHeightScr";
        String ADD_FOOD_PRESSURE_SCREEN = "AddFoodScr";
        String ADD_WEIGHT_SCREEN = "AddWeightScr";
        String STEP_INSIGHT_SCREEN = "InsightsStepScr";
        String HR_INSIGHT_SCREEN = "HRInsightsScr";
        String WEIGHT_INSIGHT_SCREEN = "WeightInsightsScr";
        String BLOOD_PRESSURE_INSIGHTS_SCREEN = "BPInsightsScr";
        String BLOOD_GLUCOSE_INSIGHTS_SCREEN = "BGInsightsScr";
        String DETAIL_HISTORY_WEIGHT_SCREEN = "DetailHistoryWeightScr";
        String STEP_DETAIL_HISTORY_SCREEN = "StepDetailHistoryScr";
        String HR_HISTORY_DETAIL_SCREEN = "HRHistoryDetailScr";
        String HR_HISTORY_SCREEN = "HRHistoryScr";
        String BLOOD_PRESSURE_DETAIL_SCREEN = "BPDetailScr";
        String ALLERGIES_REACTION_SCREEN = "Allergies&ReactionsScr";
        String ADD_OR_UPDATE_ALLERGIES_REACTION_SCREEN = "AddorUpdateAllergies&ReactionScr";
        String ADD_OR_UPDATE_DOCUMENT_IMAGE_SCREEN = "AddorUpdateDoc&ImageScr";
        String DOCUMENT_IMAGE_DETAIL_SCREEN = "Doc&ImageDetailScr";
        String DOCUMENT_IMAGE_SCREEN = "Doc&ImageScr";
        String BMI_RANGE_SCREEN = "BMIRangeScr";
        String BP_ALERT_SETTING_SCREEN = "BPAlertSettingScr";
        String BLOOD_PRESSURE_RANGE_SCREEN = "BPRangeScr";
        String DAILY_STEP_GOAL_SCREEN = "DailyStepGoalScr";
        String ME_ALERT_SETTING_SCREEN = "MEAlertSettingScr";
        String ADD_OR_UPDATE_CONDITION_NOTE_SCREEN = "AddorUpdateConditions&NotesScr";
        String SETTING_ALERT_NOTIFICATION_SCREEN = "Alert&NotificationScr";
        String CONDITION_NOTE_SCREEN = "Conditions&NotesScr";
        String CALL_COMPLETED_SCREEN = "CallCompletedScr";
        String HALO_LIST_SCREEN = "HaloListScr";
        String HALO_PRIVACY_SCREEN = "HaloPrivacyScr";
        String HALO_SMS_INVITE_SCREEN = "HaloSMSInviteScr";
        String INCOMING_CALL_SCREEN = "IncomingCallScr";
        String BG_ALERT_SETTING_SCREEN = "BGAlertSettingScr";
        String SELECT_LANGUAGE_SCREEN = "SelectLangScr";
        String CONFIG_CALL_SCREEN = "ConfigCallScr";
        String CROP_IMAGE_SCREEN = "CropImageScr";
        String NOTIFICATION_SCREEN = "NotificationScr";
        String FOOD_PHOTO_SCREEN = "FoodPhotoScr";
        String FOOD_RECENT_SCREEN = "FoodRecentScr";
        String SEARCH_FOOD_SCREEN = "SearchFoodScr";
        String FOOD_INSIGHT_SCREEN = "FoodInsightScr";
        String FOOD_DETAIL_SCREEN = "FoodDetailScr";
        String FOOD_HISTORY_SCREEN = "FoodHistoryScr";
        String FOOD_HISTORY_DETAIL_SCREEN = "FoodHistoryDetailScr";
        String FOOD_GOAL_RANGE_SCREEN = "FoodGoalRangeScr";
        String FOOD_SET_GOAL_RANGE_SCREEN = "FoodSetGoalRangeScr";
        String BLOOD_GLUCOSE_DETAIL_SCREEN = "BGDetailScr";
        String VIEW_IMAGE_DETAIL_SCREEN = "ViewDetailImgScr";
        String BLOOD_GLUCOSE_RANGE_SCREEN = "BGRangeScr";
        String RATE_QUALITY_CALL_SCREEN = "RateQualityCallScr";
        String SUBMIT_FEEDBACK_SCREEN = "SubmitFeedbackScr";
        String FULL_GRAPH_BG_SCREEN = "BGFullGraphScr";
        String FULL_GRAPH_BP_SCREEN = "BPFullGraphScr";
        String FULL_GRAPH_FOOD_LOG_SCREEN = "FoodFullGraphScr";
        String FULL_GRAPH_HR_SCREEN = "HRFullGraphScr";
        String FULL_GRAPH_STEP_SCREEN = "StepFullGraphScr";
        String FULL_GRAPH_WEIGHT_SCREEN = "WeightFullGraphScr";

        /**
         * LEAVE_A_REVIEW is "LeaveAReviewScr", one String like the screen names around it.
         */
        String LEAVE_A_REVIEW = "LeaveAReviewScr";

        String CLINICAL_NOTE_LIST_SCREEN = "ClinicalNoteListScr";
        String CLINICAL_NOTE_DETAIL_SCREEN = "ClinicalNoteDetailsScr";
        String NEW_CONVERSATION_MESSAGE_SCREEN = "NewMsgScr";
        String LIST_CONVERSATION_MESSAGE_SCREEN = "ListConversMsgScr";
        String CONVERSATION_MESSAGE_SCREEN = "ConversMsgsScr";
        String CONTACT_SUPPORT_SCREEN = "ContactSupportScr";
        String CHANGE_PHONE_SCREEN = "ChangePhoneScr";
        String CHANGE_PASSWORD_SCREEN = "ChangePassScr";
        String CHANGE_EMAIL_SCREEN = "ChangeEmailScr";
        String TERM_POLICIES_SCREEN = "NonUSTerm&PoliciesScr";
        /**
         * These two fields use mixed-case identifiers, unlike the rest of the interface. The
         * values follow the same Scr pattern.
         */
        String Voice_Call_Screen = "VoiceCallScr";
        String Video_Call_Screen = "VideoCallScr";
        String CALL_DISCONNECTED_SCREEN = "CallDisconnectedScr";
    }

    /**
     * The values are shortened forms of the field names: Medication becomes Med, Appointment
     * becomes Appt, and Doctor becomes Dr. Tap_Medication is therefore "Tap_Med", and values must
     * be matched exactly rather than inferred from the names.
     */
    public interface GATrackingEventName {

        String User_Start_Create_Account_FirstTime = "User_Start_Create_Acc_FirstTime";
        String User_Start_Typing = "User_Start_Typing";
        String User_Stop_Typing = "User_Stop_Typing";
        String Tap_Skip = "Tap_Skip";
        String Tap_Next = "Tap_Next";
        String Tap_Continue = "Tap_Continue";
        String Tap_Cancel = "Tap_Cancel";
        String Tap_Close = "Tap_Close";
        String Tap_Next_Slide = "Tap_Next_Slide";
        String Tap_Close_Button = "Tap_Close_Btn";
        String Tap_Tracking = "Tap_Tracking";
        String Tap_Medication = "Tap_Med";
        String Tap_Appointment = "Tap_Appt";
        String Tap_Phonebook = "Tap_Phonebook";
        String Tap_Setting = "Tap_Setting";
        String Tap_Panels = "Tap_Panels";
        String Tap_Exams_Labs = "Tap_Exams_Labs";
        String Tap_Conditions_Notes = "Tap_Conditions_Notes";
        String Tap_Allergies_Reactions = "Tap_Allergies_Reactions";
        String Tap_Document_Image = "Tap_Doc_Image";
        String Tap_Connect_With_Facebook = "Tap_Connect_With_FB";
        String Tap_Add_Weight = "Tap_Add_Weight";
        String Tap_Add_Blood_Glucose = "Tap_Add_Blood_Glucose";
        String Tap_Add_Blood_Pressure = "Tap_Add_Blood_Pressure";
        String Tap_Add_Heart_Rate = "Tap_Add_Heart_Rate";
        String Tap_Add_Step = "Tap_Add_Step";
        String Tap_Add_Food = "Tap_Add_Food";
        String Tap_Daily_Step_Goal = "Tap_Daily_Step_Goal";
        String Tap_Blood_Pressure = "Tap_Blood_Pressure";
        String Tap_Blood_Glucose = "Tap_Blood_Glucose";
        String Tap_Nutrition_Goal = "Tap_Nutrition_Goal";
        String Tap_BMI_Range = "Tap_BMI_Range";
        String Tap_Blood_Pressure_Range = "Tap_Blood_Pressure_Range";
        String Tap_Blood_Glucose_Range = "Tap_Blood_Glucose_Range";
        String User_Successfully_Buy_JIOPremium = "User_Success_Buy_Premium";
        String Tap_Add_Medication = "Tap_Add_Med";
        String Tap_Edit_Entry = "Tap_Edit_Entry";
        String Tap_Change_Unit = "Tap_Change_Unit";
        String Tap_Dependent = "Tap_DEPENT";
        String Tap_Halo = "Tap_Halo";
        String Tap_Add_Condition = "Tap_Add_Condition";
        String Tap_Add_Allergies_Reaction = "Tap_Add_Allergies_Reaction";
        String Tap_Medication_Reminder_ON = "Tap_Med_Reminder_ON";
        String Tap_Medication_Reminder_OFF = "Tap_Med_Reminder_OFF";
        String Tap_Edit_Date = "Tap_Edit_Date";
        String Tap_Add_Insurance = "Tap_Add_Insurance";
        String Tap_Minimized_View = "Tap_Minimized_View";
        String Tap_Maximize_View = "Tap_Maximize_View";
        String User_Cancel_Creating_Account = "Cancel_Creating_Acc";
        String User_Tap_Signup_JioPremium = "User_Tap_Signup_Premium";
        String User_Cancel_Signup_JioPremium = "Cancel_Signup_Premium";
        String Tap_Save_And_Other = "Tap_Save_And_Other";
        String Tap_Submit = "Tap_Submit";
        String Tap_Edit_Insurance = "Tap_Edit_Insurance";
        String Tap_Add_Image = "Tap_Add_Image";
        String Tap_Send_Feedback = "Tap_Send_Feedback";
        String Tap_Submit_Feedback = "Tap_Submit_Feedback";
        String Tap_Learn_More = "Tap_Learn_More";
        String Tap_Send_Message = "Tap_Send_Msg";
        String Tap_View_Image_Detail = "Tap_View_Image_Detail";
        /**
         * Tap_Change_Language is "Tap_Change_Lang" and Tap_Change_Languages is "Tap_Change_Langs".
         * They are different events.
         */
        String Tap_Change_Language = "Tap_Change_Lang";
        String Tap_Compose_Button = "Tap_Compose_Btn";
        String Tap_Delete_Button = "Tap_Delete_Btn";
        String Tap_Save_Change = "Tap_Save_Change";
        String Tap_Mute = "Tap_Mute";
        String Tap_Change_Speaker = "Tap_Change_Speaker";
        String Tap_End_Call = "Tap_End_Call";
        String Tap_Rate_Call_Quality = "Tap_Rate_Call_Quality";
        String Tap_Save_Dependent = "Tap_Save_DEPENT";
        String Tap_View_Dependent_Detail = "Tap_View_DEPENT_Detail";
        String Tap_Add_Dependent = "Tap_Add_DEPENT";
        String Tap_Change_Avatar = "Tap_Change_Avatar";
        String Tap_Change_Camera = "Tap_Change_Camera";
        String Tap_View_Voucher = "Tap_View_Voucher";
        String Tap_Show_Hide_Password = "Tap_Show_Hide_Pass";
        String Tap_Change_Password = "Tap_Change_Pass";
        String Tap_Share_Code = "Tap_Share_Code";
        String Tap_See_Your_Benefits = "Tap_See_Your_Benefits";
        String Tap_My_Care_Providers = "Tap_My_Care_Providers";
        String Tap_Disconnect_Doctor = "Tap_Disconnect_Dr";
        String Tap_FAQ = "Tap_FAQ";
        String Tap_Connect_With_Email = "Tap_Connect_With_Email";
        String Tap_See_Appointment = "Tap_See_Appt";
        String Tap_Recent_Locations = "Tap_Recent_Locations";
        String Tap_Search_Location = "Tap_Search_Location";
        String Tap_Location_Result_Of_Search = "Tap_Location_Result_Of_Search";
        String Tap_Select_Service = "Tap_Select_Service";
        String Tap_Select_Plan = "Tap_Select_Plan";
        /**
         * Tap_Message_Doctor is "Tap_Msg_Dr", while Tap_Message_A_Doctor keeps the long form
         * "Tap_Message_A_Doctor". They are separate events.
         */
        String Tap_Message_Doctor = "Tap_Msg_Dr";
        String Tap_Review_Doctor = "Tap_Review_Dr";
        String Tap_Edit_Promotion = "Tap_Edit_Promo";
        String Tap_Edit_Payment = "Tap_Edit_Payment";
        String Tap_Account_Details = "Tap_Acc_Details";
        String Tap_Claim_Employer_Subscription = "Tap_Claim_Employer_Subscr";
        String Tap_Logout = "Tap_Logout";
        String Tap_Privacy_Policy = "Tap_Privacy_Policy";
        String Tap_Insurance = "Tap_Insurance";
        String Tap_Add_Document = "Tap_Add_Doc";
        String Tap_Devices = "Tap_Devices";
        String Tap_My_Referrals = "Tap_My_Referrals";
        String Tap_Terms_And_Conditions = "Tap_Terms_And_Conditions";
        String Tap_Invite = "Tap_Invite";
        String Tap_Contact_Support = "Tap_Contact_Support";
        String Tap_Insights_Step = "Tap_Insights_Step";
        String Tap_Insights_Heart_Rate = "Tap_Insights_Heart_Rate";
        String Tap_Insights_Weight = "Tap_Insights_Weight";
        String Tap_Insights_Blood_Pressure = "Tap_Insights_Blood_Pressure";
        String Tap_Insights_Blood_Glucose = "Tap_Insights_Blood_Glucose";
        String Tap_Insights_Food = "Tap_Insights_Food";
        String Tap_Search_Doctor = "Tap_Search_Dr";
        String Tap_Select_Availability = "Tap_Select_Avai";
        String Tap_Book_Appointment = "Tap_Book_Appt";
        String User_Successfully_Book_An_Appointment = "User_Success_Book_An_Appt";
        String User_Cancel_Booking_Appointment = "Cancel_Bkng_Appt";
        /**
         * Tap_On_A_Doctor is "Tap_On_A_Dr" and Tap_A_Doctor is "Tap_A_Dr". The two look alike but
         * are different strings.
         */
        String Tap_On_A_Doctor = "Tap_On_A_Dr";
        String Tap_Book_Tele_Consult = "Tap_Book_TM";
        String Tap_Book_Home_Visit = "Tap_Book_HV";
        String Tap_See_Message = "Tap_See_Msg";
        String Tap_Change_Setting_BP_ON = "Tap_Change_Setting_BP_ON";
        String Tap_Change_Setting_BP_OFF = "Tap_Change_Setting_BP_OFF";
        String Tap_Change_Setting_BG_ON = "Tap_Change_Setting_BG_ON";
        String Tap_Change_Setting_BG_OFF = "Tap_Change_Setting_BG_OFF";
        String Tap_Book_Another_Appointment = "Tap_Book_Another_Appt";
        String Tap_Save = "Tap_Save";
        String Tap_Clear_Text = "Tap_Clear_Text";
        String Tap_Detail = "Tap_Detail";
        String Tap_Extra_Home_Visit = "Tap_Extra_HV";
        String Tap_Info_Tip = "Tap_Info_Tip";
        String Tap_Close_Extra_Home_Visit = "Tap_Close_Extra_HV";
        String Tap_Chat_With_A_Care_Provider = "Tap_Chat_With_A_Care_Provider";
        String Tap_Cancel_Booking = "Tap_Cancel_Bkng";
        String User_Signed_In = "User_Signed_In";
        String Tap_GoTo_Home = "Tap_GoTo_Home";
        String Tap_Login = "Tap_Login";
        String Tap_Login_With_Facebook = "Tap_Login_With_FB";
        String User_Created_Account_With_Email = "User_Created_Acc_With_Email";
        String User_Created_Account_With_Facebook = "User_Created_Acc_With_FB";
        String User_Created_Account_With_Employee_Email = "User_Created_Acc_With_Employee_Email";
        String User_Send_No_Message_To_NurseChatRequest = "User_Send_No_Msg_To_NurseChatRequest";
        String Tap_Accept = "Tap_Accept";
        String Tap_Decline = "Tap_Decline";
        String Drop_Marker_On_Map = "Drop_Marker_On_Map";
        String Drag_Marker_On_Map = "Drag_Marker_On_Map";
        String Tap_Call_Me_Now = "Tap_Call_Me_Now";
        String Tap_Cancel_Appointment = "Tap_Cancel_Appt";
        String Tap_Reconnect_Voice = "Tap_Reconnect_Voice";
        String Tap_Reconnect_Video = "Tap_Reconnect_Video";
        String Tap_Resend_Code = "Tap_Resend_Code";
        /**
         * This value, "CompleteBookAnAppt", does not follow the underscore style and is distinct
         * from User_Successfully_Book_An_Appointment.
         */
        String Book_Successfully_An_Appointment = "CompleteBookAnAppt";
        String Tap_Terms_Of_Use_Agreement = "Tap_Terms_Of_Use_Agreement";
        String Start_Booking_HomeVisit_Appointment = "Start_Bkng_HV_Appt";
        String Start_Booking_Telemed_Appointment = "Start_Bkng_TM_Appt";
        String Tap_Started = "Tap_Started";
        String Tap_Card = "Tap_Card";
        String Tap_Cash = "Tap_Cash";
        String Tap_A_Allergies_Reaction = "Tap_A_Allergies_Reaction";
        String Tap_A_Condition = "Tap_A_Condition";
        String Tap_A_Conversation_Message = "Tap_A_Convers_Msg";
        String Tap_A_Doctor = "Tap_A_Dr";
        String Tap_A_Service = "Tap_A_Service";
        String Tap_Accept_Button = "Tap_Accept_Btn";
        String Tap_Alerts_Notifications = "Tap_Alerts_Notifications";
        String Tap_Change_Languages = "Tap_Change_Langs";
        String Tap_End_Appointment = "Tap_End_Appt";
        String Tap_Forgot_Password = "Tap_Forgot_Pass";
        String Tap_Message_A_Doctor = "Tap_Message_A_Doctor";
        String Tap_Message_Support = "Tap_Message_Support";
        String Tap_Process = "Tap_Process";
        String Tap_Scan_Card = "Tap_Scan_Card";
        String Tap_See_Clinical_Note = "Tap_See_Clinical_Note";
        String Tap_Select_Patient = "Tap_Select_Patient";
        String Tap_Service_Info = "Tap_Service_Info";
        String Tap_Sign_Into_Your_Account = "Tap_Sign_Into_Your_Acc";
        String Tap_Subscription_Detail = "Tap_Subscr_Detail";
        String Tap_Term_Policies = "Tap_Term_Policies";
        String Tap_To_Map = "Tap_To_Map";
        String Tap_To_Save = "Tap_To_Save";
        String Tap_Units_Languages = "Tap_Units_Langs";
        String Tap_View_Doctor_Profile = "Tap_View_Dr_Profile";
    }

    /**
     * These are upper-case status words. ALL is included as a value in its own right, beside VALID
     * and INVALID.
     */
    public interface RewardStatus {
        String ALL = "ALL";
        String VALID = "VALID";
        String INVALID = "INVALID";

    }

    // Call Type
    public interface WebRTC {
        /**
         * The call types VOICE and VIDEO are Strings, while ALERT_REMAINING_TIME in the same
         * interface is the int 1.
         */
        String VOICE = "VOICE";
        String VIDEO = "VIDEO";
        int ALERT_REMAINING_TIME = 1;
    }

    /**
     * TYPE_CP is "CP" and TYPE_PATIENT is "PATIENT". The patient value equals RoleType.PATIENT.
     */
    public interface AppType {
        String TYPE_CP = "CP";
        String TYPE_PATIENT = "PATIENT";
    }

    @Deprecated
    public interface ApptType {
        String TYPE_TELEMEDICINE = "TELEMEDICINE";
        String TYPE_IN_OFFICE = "INOFFICE";
        String TYPE_HOME_VISIT = "HOMEVISIT";
        String TYPE_CANCEL = "Cancel";
        String TYPE_ALL = "ALL";
        String TYPE_HOME_VISIT_VOUCHER = "HOMEVISITVOUCHER";
        String TYPE_PENDING = "PENDING";
    }

    /**
     * The short forms here ("TELEMED", "CLINIC", "HOME") do not equal the OfficeType or ApptType
     * strings, except that TYPE_SMART_CLINIC "CLINIC" equals OfficeType.TYPE_SMART_CLINIC.
     */
    public interface AppointmentType {
        String TYPE_TELEMEDICINE = "TELEMED";
        String TYPE_SMART_CLINIC = "CLINIC";
        String TYPE_HOMEVISIT = "HOME";
    }

    public interface AppointmentTypeByOfficeId {
        /**
         * TELEMEDICINE is 0, so a zero read from an unset int field already means
         * TYPE_TELEMEDICINE.
         */
        int TYPE_TELEMEDICINE = 0;
        int TYPE_IN_OFFICE = 1;
    }

    public interface CardType {
        String TYPE_VISA = "Visa";
        String TYPE_MAESTRO = "Maestro";
        String TYPE_MASTER = "MasterCard";
        String TYPE_DISCOVER = "Discover";
        String TYPE_AMEX = "AmericanExpress";
        String TYPE_JCB = "JCB";
        /**
         * TYPE_UNKNOWN contains a space and is the only value here that is not a single word.
         */
        String TYPE_UNKNOWN = "Unknown type";
    }

    /**
     * Service and ServiceCountry list the same four names, and each ServiceCountry value is 6
     * higher: 12 becomes 18, 13 becomes 19, 14 becomes 20, and 15 becomes 21.
     * Service.HOME_NURSING, 12, also equals Service_Id.NURSES_SERVICE.
     */
    public interface Service {
        int HOME_NURSING = 12;
        int STD_SCREENING = 13;
        int CANCER_TESTING = 14;
        int NURSING_BABY = 15;
    }

    public interface ServiceCountry {
        int HOME_NURSING = 18;
        int STD_SCREENING = 19;
        int CANCER_TESTING = 20;
        int NURSING_BABY = 21;
    }

    public class FoodLogAddType {
        /**
         * The meal types are four upper-case words. They are matched exactly.
         */
        public static final String TYPE_BREAKFAST = "BREAKFAST";
        public static final String TYPE_LUNCH = "LUNCH";
        public static final String TYPE_DINNER = "DINNER";
        public static final String TYPE_SNACK = "SNACK";

    }

    public interface VerifyPurpose {
        /**
         * These are purpose words. VerifyPurpose holds the values, and RestParam.VERIFY_PURPOSE
         * supplies the key name "verifyPurpose".
         */
        String CHANGE_PHONE = "CHANGE_PHONE";
        String REQUIRED_PHONE = "REQUIRED_PHONE";
        String RESET_PASSWORD = "RESET_PASSWORD";
        String REGISTER = "REGISTER";
    }

    public interface OfficeType {
        /**
         * The INOFFICE, HOMEVISIT and TELEMEDICINE strings equal the deprecated ApptType values.
         * CLINIC equals AppointmentType.TYPE_SMART_CLINIC.
         */
        String TYPE_INOFFICE = "INOFFICE";
        String TYPE_SMART_CLINIC = "CLINIC";
        String TYPE_HOMEVISIT = "HOMEVISIT";
        String TYPE_TELEMEDICINE = "TELEMEDICINE";
        String TYPE_NONE = "";

    }

    public class LoginAccountType {
        /**
         * This is the int form of a login account type, 1. It sits beside the String forms in
         * LoginMethod.
         */
        public static final int FACEBOOK = 1;
    }

    /**
     * This interface has the same name as the RestParam.CHAT_OPTION_TYPE field, but one is a type
     * and the other a field, so the names do not clash. Its values are upper-case role words.
     */
    public interface CHAT_OPTION_TYPE {
        String PHARMACIST = "PHARMACIST";
        String SUPPORT = "SUPPORT";
        String DOCTOR = "DOCTOR";
        String DOCTOR_CHILD = "DOCTOR_CHILD";
        String DOCTOR_OBGYN = "DOCTOR_OBGYN";
        String DOCTOR_ADULT = "DOCTOR_ADULT";
    }

    public interface RequestNurseMessageStatus {
        /**
         * PENDING here equals the PENDING status strings in typeNotification and
         * APPOINTMENT_STATUS_HISTORY.
         */
        String PENDING = "PENDING";
        String REPLIED = "REPLIED";
    }

    public interface AlertType {
        /**
         * These are two-letter alert codes. The field names carry the JIOAlertType prefix, but the
         * values are just the codes.
         */
        String JIOAlertTypeAC = "AC";
        String JIOAlertTypeBG = "BG";
        String JIOAlertTypeBP = "BP";
        String JIOAlertTypeHR = "HR";
        String JIOAlertTypeME = "ME";
    }

    /**
     * Only the NOREC values start with their alert code and a dash, for example "BP-NOREC". The BP
     * high and low values start with SYSTOLIC or DIASTOLIC, and the HR ones start with HEARTRATE.
     * A startsWith("BP") test therefore matches only JIOAlertValueTypeBPNoRec.
     */
    public interface AlertValueType {
        /**
         * The two glucose high values, "BGPREMEAL-HIGH" and "BGPOSTMEAL-HIGH", start with BG, as
         * does "BG-LOW", so startsWith("BG") matches all four glucose values.
         */
        String JIOAlertValueTypeBGAnyLow = "BG-LOW";
        String JIOAlertValueTypeBGPreHigh = "BGPREMEAL-HIGH";
        String JIOAlertValueTypeBGPostHigh = "BGPOSTMEAL-HIGH";
        String JIOAlertValueTypeBPDiastolicHigh = "DIASTOLIC-HIGH";
        String JIOAlertValueTypeBPDiastolicLow = "DIASTOLIC-LOW";
        String JIOAlertValueTypeBPSystolicHigh = "SYSTOLIC-HIGH";
        String JIOAlertValueTypeBPSystolicLow = "SYSTOLIC-LOW";
        String JIOAlertValueTypeHRHigh = "HEARTRATE-HIGH";
        String JIOAlertValueTypeHRLow = "HEARTRATE-LOW";
        String JIOAlertValueTypeBPNoRec = "BP-NOREC";
        String JIOAlertValueTypeBGNoRec = "BG-NOREC";
        String JIOAlertValueTypeHRNoRec = "HR-NOREC";
        String JIOAlertValueTypeMENoRec = "ME-NOREC";

    }

    public interface RoleType {
        /**
         * These are upper-case role names. PATIENT equals AppType.TYPE_PATIENT.
         */
        String ADMIN = "ADMIN";
        String NURSE = "NURSE";
        String PHYSICIAN = "PHYSICIAN";
        String PATIENT = "PATIENT";
        String LAB_TECHNICIAN = "LAB_TECHNICIAN";
    }

    public interface Service_Id {
        /**
         * The service ids are contiguous from 1 to 12. NURSES_SERVICE, 12, equals
         * Service.HOME_NURSING.
         */
        int GENERAL = 1;
        int PEDIATRICS = 2;
        int EAR_NOSE_THROAT = 3;
        int KIDNEY_UROLOGY = 4;
        int DIABETES = 5;
        int CARDIOLOGY_BLOOD_PRESSURE = 6;
        int GYNECOLOGY = 7;
        int OBSTETRICS = 8;
        int EYE_CARE = 9;
        int SKIN_CARE = 10;
        int ANNUAL_CHECKUP = 11;
        int NURSES_SERVICE = 12;
    }

    public interface UserSetting {
        /**
         * These setting names are in CamelCase, unlike most of the upper-case values in this file.
         */
        String DISPLAY_UNIT_STRING = "DisplayUnit";
        String MEDICATION_REMINDER_STRING = "MedicationReminder";
        String ALERT_BP_STRING = "AlertBP";
        String ALERT_BG_STRING = "AlertBG";
        String ALERT_ME_STRING = "AlertME";
    }

    public interface FragmentRequest {
        /**
         * The request values run from 0 to 4. REQUEST_GETCARE is 0 but declared last, and 0 is
         * also the default of an unset int.
         */
        int REQUEST_APPOINTMENT = 0x00000001;
        int REQUEST_PRESCRIPTION = 0x00000002;
        int REQUEST_REFERRAL = 0x00000003;
        int REQUEST_ADD_TO_CALENDAR = 0x00000004;
        int REQUEST_GETCARE = 0x00000000;
    }

    public interface ActivityRequest {
        /**
         * The codes are distinct and count up from 0 to 0x10. The value 0x11 is skipped:
         * REQUEST_CS_BOOKING is 0x12, which is 18, and REQUEST_PAYMENT ends the list at 0x14,
         * which is 20.
         */
        int REQUEST_SPLASH = 0;
        int REQUEST_WELCOME = 1;
        int REQUEST_HOME = 2;
        int REQUEST_BOOKING = 3;
        int REQUEST_SIGNIN = 4;
        int REQUEST_PHARMACY = 5;
        int REQUEST_PHONE = 6;
        int REQUEST_USER_PROFILE = 7;
        int REQUEST_SIGNUP = 0x8;
        int REQUEST_CAMERA = 0x9;
        int REQUEST_SELECT_FILE = 0xa;
        int REQUEST_CREATE_DEPENDENT = 0xb;
        int REQUEST_CHAT = 0xc;
        int REQUEST_CHANGE_PHONE = 0xd;
        int REQUEST_SUBSCRIPTION_DETAILS = 0xe;
        int REQUEST_FORGOT_PASS = 0xf;
        int REQUEST_CAREPLAN_DETAIL = 0x10;
        int REQUEST_CS_BOOKING = 0x12;
        int REQUEST_MEETING = 0x13;
        int REQUEST_PAYMENT = 0x14;

    }

    public interface GlobalVariablesKey{
        /**
         * The keys are contiguous from 0x0001 to 0x000a, which is 10, with no gaps or repeats.
         */
        int MIXPANEL_PROJECT_TOKEN = 0x0001;
        int BOOK_PHYSICIAN = 0x0002;
        int DIALOG_VERIFY_PHONE = 0x0003;
        int CONFIGURATION_SETTING = 0x0004;
        int SUBSCRIPTION_TYPE = 0x0005;
        int VERIFY_PHONE = 0x0006;
        int BADGE_DATA = 0x0007;
        int IS_SUBSCRIPTION = 0x0008;
        int REFERRAL_CODE = 0x0009;
        int SUBSCRIBER_DATA = 0x000a;
        int VOUCHER_NUMBER = 0x000b;

    }

    public interface ERROR_CODE {
        @Deprecated
        String EMAIL_EXIST = "EMAIL_EXIST";
        @Deprecated
        String ACCOUNT_REGISTERED = "ACCOUNT_REGISTERED";
        /**
         * The value "OLDPASSWORD_INCORRECT" has no underscore between OLD and PASSWORD, so it must
         * be compared against this constant rather than against text rebuilt from the field name.
         */
        String OLD_PASSWORD_INCORRECT = "OLDPASSWORD_INCORRECT";
    }

    /**
     * Several values repeat typeNotification strings: MARKETING_MESSAGE, APPOINTMENT_CANCEL,
     * APPOINTMENT_START and CTA_CAMPAIGN. APPOINTMENT_FOLLOW_UP holds "APPOINTMENT_FOLLOW_UP_NEW".
     */
    public interface NotificationType {
        String MARKETING_MESSAGE = "MARKETING_MESSAGE";
        /**
         * The field is named APPOINTMENT_ON_THE_WAY, but its value is
         * "APPOINTMENT_STATUS_IS_ON_WAY".
         */
        String APPOINTMENT_ON_THE_WAY = "APPOINTMENT_STATUS_IS_ON_WAY";
        String APPOINTMENT_MISS = "APPOINTMENT_MISS";
        String APPOINTMENT_STATUS_ARRIVED = "APPOINTMENT_STATUS_ARRIVED";
        String ACCEPTED_CHAT_REQUEST = "ACCEPTED_CHAT_REQUEST";
        String PHARMACY_ORDER_DELIVERED = "PHARMACY_ORDER_DELIVERED";
        /**
         * CANCELED here has one L, whereas the appointment status CANCELLED has two. Exact
         * matching keeps them apart.
         */
        String PHARMACY_ORDER_CANCELED = "PHARMACY_ORDER_CANCELED";
        String PHARMACY_ORDER_CONFIRMED = "PHARMACY_ORDER_CONFIRMED";
        String PHARMACY_ORDER_SHIPPED = "PHARMACY_ORDER_SHIPPED";
        String REFERRAL_CODE_ENTER = "REFERRAL_CODE_ENTER";
        String APPOINTMENT_BOOKED = "APPOINTMENT_BOOKED";
        String APPOINTMENT_CANCEL = "APPOINTMENT_CANCEL";
        String APPOINTMENT_START = "APPOINTMENT_START";
        String PROMOTION_ADD = "PROMOTION_ADD";
        String PHARMACY_PRESCRIPTION_CREATED = "PHARMACY_PRESCRIPTION_CREATED";
        String APP_UPDATE = "APP_UPDATE";
        String APPOINTMENT_FOLLOW_UP = "APPOINTMENT_FOLLOW_UP_NEW";
        String CLINICAL_NOTE_ADD = "CLINICAL_NOTE_ADD";
        String MESSAGE = "MESSAGE";
        String MEDICAL_TEST_RESULT_PUBLISHED = "MEDICAL_TEST_RESULT_PUBLISHED";
        String CTA_CAMPAIGN = "CTA_CAMPAIGN";
        String CARE_PLAN_PUBLISHED = "CARE_PLAN_PUBLISHED";
        String SUBSCRIPTION_REGISTERED = "SUBSCRIPTION_REGISTERED";
        /**
         * VITALS and MEDICAL_EXAMINATION are plain upper-case names with no int code declared in
         * this interface. typeNotification holds separate int codes, such as CODE_VITALS at 1224.
         */
        String VITALS = "VITALS";
        String MEDICAL_EXAMINATION = "MEDICAL_EXAMINATION";

    }
}
