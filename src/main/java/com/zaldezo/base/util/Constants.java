/*
 * Collects the app's fixed values as compile-time constants grouped by nested types: general
 * strings and numbers, code and promotion tags, screen ids, dialog request codes, clinical note
 * item types, parameter keys, environment values, unit labels and limits, and analytics attribute
 * keys. Nothing here holds state or runs code, and other classes read the values directly, as
 * ConvertUnits does with the Unit letter codes. Because these are compile-time constants, the
 * compiler copies each value into every class that reads it, so changing a value means rebuilding
 * those classes.
 */
package com.zaldezo.base.util;

/**
 * Interface fields are implicitly public, static and final, and nested interfaces are implicitly
 * static, so no member here needs those modifiers.
 */
public interface Constants {
    String DOT = ".";
    String EMPTY = "";
    int ERROR_404 = 404;
    int ERROR_500 = 500;
    String SPACE = " ";
    String COMMA = ",";
    String TIENG_VIET = "Tiếng Việt";
    long DELAY_TIME_ITEM_CONTINUE_CLICKED = 500;

    /**
     * Both tags are upper case, and String.equals is case-sensitive, so an incoming tag must match
     * exactly.
     */
    interface CodeType {
        String REFERRAL = "REFERRAL";
        String PROMOTION = "PROMOTION";
    }

    /**
     * This group is a class rather than an interface, so each field has to spell out public static
     * final itself.
     */
    class PromotionType {
        public static final String FULL_PROMO = "full";
        public static final String PATIAL_PROMO = "patial";
        public static final String SUBSCRIPTION_PROMO = "subscription";
        public static final String NONE = "none";
    }

    /**
     * The three screen ids are distinct, so they can serve as case labels in one switch.
     */
    interface CurrentScreen {
        int PATIENT = 1;
        int MESSAGE = 2;
        int PROFILE = 3;
    }

    /**
     * Every code in this group is distinct, so all of them can share one switch. Most targets come
     * as a base code with ACCEPT and CANCEL variants a few steps above it, for example 310 with
     * 320 and 340.
     */
    interface RequestDialog {
        int INTERNET_WIFI = 55;
        int TARGET_SET_GOAL = 110;
        int TARGET_SET_GOAL_ACCEPT = 120;
        int TARGET_SET_GOAL_DELETE = 130;
        int TARGET_SET_GOAL_CANCEL = 140;
        int TARGET_UPDATE_WEIGHT = 310;
        int TARGET_UPDATE_WEIGHT_ACCEPT = 320;
        int TARGET_UPDATE_WEIGHT_CANCEL = 340;
        int TARGET_UPDATE_PRESSURE = 410;
        int TARGET_UPDATE_PRESSURE_ACCEPT = 420;
        int TARGET_UPDATE_PRESSURE_CANCEL = 440;
        /**
         * The six reminder ACCEPT codes step by 10 from 500 to 550, one code per reminder slot.
         */
        int TARGET_SELECT_REMINDER01_TIME_ACCEPT = 500;
        int TARGET_SELECT_REMINDER02_TIME_ACCEPT = 510;
        int TARGET_SELECT_REMINDER03_TIME_ACCEPT = 520;
        int TARGET_SELECT_REMINDER04_TIME_ACCEPT = 530;
        int TARGET_SELECT_REMINDER05_TIME_ACCEPT = 540;
        int TARGET_SELECT_REMINDER06_TIME_ACCEPT = 550;
        /**
         * TARGET_CANCEL (620) is declared last but lies numerically between DECLINE (610) and
         * ACCEPT (630).
         */
        int TARGET_DECLINE = 610;
        int TARGET_ACCEPT = 630;
        int TARGET_CANCEL = 620;

        int TARGET_SELECT_DATE_AND_TIME = 210;
        int TARGET_SELECT_DATE_AND_TIME_ACCEPT = 220;
        int TARGET_SELECT_DATE_AND_TIME_CANCEL = 240;
    }

    /**
     * All values are upper case except TYPE_ITEM_VIDEO. Because String.equals is case-sensitive, a
     * video item only matches the exact value "video".
     */
    interface ClinicalNoteType {
        String TYPE_HEADER_PROFILE = "HEADER_PROFILE";
        String TYPE_HEADER_NOTE = "HEADER_NOTE";
        String TYPE_HEADER_TITLE = "HEADER_TITLE";
        String TYPE_ITEM_MEDICATION = "MEDICATION";            //medication
        String TYPE_ITEM_IMAGE = "IMAGE";                      //image
        String TYPE_ITEM_VIDEO = "video";                      //video
        String TYPE_ITEM_PDF = "PDF";                          //pdf
        String TYPE_ITEM_VOICE = "VOICE";                      //voice
    }

    /**
     * Keys are mostly camelCase strings. A few members are numbers or default values rather than
     * keys, and several names differ from the key they hold, so choose a constant by its value.
     */
    interface ParamQuery {
        String USER_ID = "userID";
        String DOB = "dob";
        String FULL_NAME = "fullName";
        String APP_VERSION = "appVersion";
        String APP_CODE = "appCode";
        /**
         * LIMIT_COUNT and COUNT_LIMIT both hold ten, one as an int and one as a string. This means
         * no conversion is needed where either type is expected; COUNT_OFFSET_DEFAULT pairs with
         * them as a string zero.
         */
        int LIMIT_COUNT = 10;
        String COUNT_LIMIT = "10";
        String COUNT_OFFSET_DEFAULT = "0";
        String LANGUAGE_CODE = "languageCode";
        String USERNAME = "username";
        String NAME = "name";
        String PHONE_TYPE = "phoneType";
        String EMAIL = "email";
        String FIRST_NAME = "firstName";
        String LAST_NAME = "lastName";
        String PASSWORD = "password";
        String PHONE_NO = "phoneNo";
        String PHONE_NUMBER = "phoneNumber";
        /**
         * PHONE_COUNTRY_ID holds "phoneCountryCode", while YOUR_PHONE_COUNTRY_ID further down
         * holds "phoneCountryID"; they are different keys.
         */
        String PHONE_COUNTRY_ID = "phoneCountryCode";
        String DEVICE_TYPE = "deviceType";
        String REGION_CODE = "regionCode";
        String LOGIN_ACCOUNT_TYPE_ID = "loginAccountTypeID";
        String LIMIT = "limit";
        String OFFSET = "offset";
        String STATUS = "status";
        String TOKEN = "token";
        String VALUE = "value";
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String MEMBER_ID = "memberID";
        String IS_ANONYMOUS = "anonymous";
        /**
         * DEVICE_ID holds the key "deviceToken".
         */
        String DEVICE_ID = "deviceToken";
        String IS_PHYSICIAN = "isPhysician";
        String SORT_NAME = "sortName";
        String IS_CHANGE_PHONE = "isChangePhone";
        String YOUR_PHONE_COUNTRY_ID = "phoneCountryID";
        String TOPIC = "topic";
        String MY_USER_ID = "myUserID";
        String DATE_FOR = "dateFor";
        String LAST_DATE_FOR = "lastDateFor";
        String COMMIT_HASH = "commitHash";
        String PHONE_TOKEN = "phoneToken";
        String TRACKING_MEAL_ID = "trackingMealID";
        String TRACKING_MEAL_FOOD_ID = "trackingMealFoodID";
        String TRACKING_MEAL_PHOTO_ID = "trackingMealPhotoID";
        String IS_FRACTION = "isFraction";
        String DIRECTION = "direction";
        String WITH_USER_ID = "withUserID";
        String IS_PHYSICIAN_ONLY = "isPhysicianOnly";
        String QUERRY = "query";
        String LOCATION_NAME = "locationName";
        String TIMEZONE_OFF_SET_MINUTES = "timeZoneOffsetMinutes";
        String RECORDS = "records";
        String TRACKING_ID = "trackingID";
        String IS_DESCENDING = "isDescending";
        String ACCESS_TOKEN = "accessToken";
        String VERSION = "version";

        String VALUE_TYPE = "valueType";
        String ATTRIBUTE = "attribute";
        String ALERT_DEFINITION_ID = "alertDefinitionID";

        String ALERT_TYPE = "alertType";
        String IS_CONNECTED_ONLY = "isConnectedOnly";
        String TRACKING_DATA_TYPE_ID = "trackingDataTypeID";
        String EARLIEST_UTCTIME = "earliestUtcTime";
        String LATEST_UTCTIME = "latestUtcTime";
        String CLIENT_DATE = "clientDate";
        String TIME_ZONE_NAME = "timeZoneName";
        String TIMESEEN_TO_UTC = "timeSeenToUTC";
        String HEALTH_PLAN = "healthPlan";
        String MESSAGE_TEXT = "messageText";
        String ECP_ID = "ecpID";
        String MESSAGE_TYPE = "messageType";
        String CONVERSATION_ID = "conversationID";
        String MEDICATION_ID = "medicationID";
        String SYSTOLIC = "systolic";
        String DIASTOLIC = "diastolic";
        String HEART_RATE = "heartRate";
        String WEIGHT = "weight";
        String MEDICARE_ID = "medicareID";
        String MEDICARE_CLAIM_NUMBER = "medicareClaimNumber";

        String RX_BIN = "rxBin";
        String PART_A = "partA";
        String PART_B = "partB";
        String DATA_PROVIDER_ID = "dataProviderID";
        String INSURANCE_PROVIDER_ID = "insuranceProviderID";
        String INSURANCE_ID = "insuranceID";
        String REFERENCE_TYPE = "referenceType";
        String REFERENCE_SOURCE = "referenceSource";
        String REFERENCE_ID = "referenceID";
        String EFFECTIVE_DATE = "effectiveDate";
        String END_DATE = "endDate";

        String ALLERGY = "allergy";
        String ALLERGY_ID = "allergyID";
        String REACTION = "reaction";
        String DATE_CREATED = "dateCreated";
        String NOTE = "note";
        String MEDICATION_NAME = "medicationName";
        String DO_SAGE = "dosage";
        String STRENGTH = "strength";
        String FORM_NAME = "formName";
        String STRENGTH_UNIT_ID = "strengthUnitID";
        String GRANTED_PERMISSIONS = "grantedPermissions";
        String MEDICATION_SCHEDULE_DETAIL_ID = "medicationScheduleDetailID";
        String TAKE_TIME = "takeTime";
        String INVITED_USER_IDS = "invitedUserIDs";
        String GRANT_LIST = "grantList";
        String SUBJECT_USER_ID = "subjectUserID";
        String REQUESTER_ID = "requesterID";

        String GOAL_ID = "goalID";
        String GOAL_TYPE = "goalType";
        String DAYS = "days";
        String TARGET_VALUE = "targetValue";
        String TARGET_DATE = "targetDate";
        String ACTIVITY_LEVEL = "activityLevel";

        String NAME_ON_CARD = "nameOnCard";
        /**
         * This is the one snake_case key in ParamQuery, and its value must stay exactly as
         * written.
         */
        String PAYMENT_METHOD_NONCE = "payment_method_nonce";
        String ATTACHMENT_GUID = "attachmentGUID";

        String MEAL_TYPE = "mealType";
        String NUMBER_OF_SERVINGS = "numberOfServings";
        String BOTTLE_SIZE = "bottleSize";
        String INSULIN_TYPE_ID = "insulinTypeID";
        String INSULIN_UNITS = "insulinUnits";
        String PATIENT_ID = "patientID";
        String FOOD_FAVORITE_ID = "foodFavoriteID";
        String FAVORITE_NAME = "favoriteName";
        String CALORIES = "calories";
        String PROTEIN_PERCENT = "proteinPercent";
        String FAT_PERCENT = "fatPercent";
        String CARB_PERCENT = "carbPercent";
        String FOR_DATE = "forDate";
        String TRACKING_FOOD_ID = "trackingFoodID";
        String MEAL_INFO = "mealInfo";
        String DISPLAY_UNIT = "displayUnit";

        String KEY_WORD = "keyword";
        String DOCUMENT_ID = "documentID";
        String DOCUMENT_PAGE_ID = "documentPageID";
        String DOCUMENT_PAGE_IDS = "documentPageIDs";
        String DOCUMENT_IDS = "documentIDs";
        /**
         * These DOCUMENT_ constants hold the generic keys "title", "description" and "isShared",
         * with no document prefix.
         */
        String DOCUMENT_TITLE = "title";
        String DOCUMENT_DESCRIPTION = "description";
        String DOCUMENT_IS_SHARE = "isShared";

        String STEPS = "steps";
        String ecp_Office_ID = "ecpOfficeID";
        String APPOINTMENT_ID = "appointmentID";
        String CLINICAL_NOTE_ID = "clinicalNoteID";
        String TIME_CLIENT = "timeClient";
        String CONDITION = "condition";
        String CONDITION_ID = "conditionID";
        /**
         * CONDITION_NOTE and NOTE both hold "note", so either constant produces the same key.
         */
        String CONDITION_NOTE = "note";

        String RATING = "rating";
        String RATING_OVERALL = "ratingOverall";
        String COMMENT = "comment";
        String RATING_HALO = "ratingHalo";
        String RATING_MEDICATION = "ratingMedication";
        String RATING_ONBOARDING = "ratingOnboarding";
        String RATING_VITALS = "ratingVitals";
        String LINKED_USER_ID = "linkedUserID";
        String OTHER_USER_ID = "otherUserID";
        String GROUP_ID = "groupID";
        String DISPLAY_ORDER = "displayOrder";
        String UPC = "upc";

        String OFFICE_ID = "officeID";
        String SPECIALTY_ID = "specialtyID";
        String FOLLOW_ID = "followerID";
        String OLD_PASSWORD = "oldPassword";
        String CURRENT_PASSWORD = "currentPassword";
        String DIET_TYPE_ID = "dietTypeID";

        String RECEIVE_USERIDS = "receiveUserIDs";
        String CREATED_DATE = "createdDate";
    }

    /**
     * ENV_LOCALE_UNIT_STANDARD holds the same "E" as Unit.UNIT_STANDARD_STRING, which
     * ConvertUnits.getLocaleUnit returns for a non-metric locale.
     */
    interface EnvironmentJio {
        String ENV_VERSION = "2.0";
        /**
         * This int DEVICE_TYPE and the string key ParamQuery.DEVICE_TYPE share a simple name but
         * are separate constants, told apart by their enclosing interface.
         */
        int DEVICE_TYPE = 1;
        String ENV_APPCODE = "JioProvider";
        String ENV_VIETNAMESE = "vn";
        String ENV_COMMITHASH = "f40921db706b807701cf91bb4e16130438f8e2fb";
        String ENV_LOCALE_UNIT_STANDARD = "E";
        String ENV_VIETNAM = "VN";
        String ENV_TYPE_PHONE = "A";
    }

    /**
     * Each unit system has an int code and a one-letter string code: standard is 0 or "E", and
     * metric is 1 or "M".
     */
    interface Unit {
        int UNIT_STANDARD_INT = 0;
        String UNIT_STANDARD_STRING = "E";
        int UNIT_METRIC_INT = 1;
        String UNIT_METRIC_STRING = "M";

        String UNIT_BG_STANDARD = "mg/dL";
        String UNIT_BG_METRIC = "mg/dL";

        String UNIT_WEIGHT_STANDARD = "lbs";
        String UNIT_WEIGHT_METRIC = "kg";

        String UNIT_MET = "m";
        String UNIT_CM = "cm";
        /**
         * The foot mark carries its own trailing space, so joining a feet part, this mark, an
         * inches part and UNIT_INCHES reads like 5' 10".
         */
        String UNIT_FEET = "' ";
        String UNIT_INCHES = "\"";

        String UNIT_BP_STANDARD = "mmHg/dL";
        String UNIT_BP_METRIC = "mmHg/dL";

        /**
         * Feet start at 1, while the other height parts start at 0.
         */
        int MIN_FOOTS = 1;
        int MAX_FOOTS = 10;

        /**
         * These bounds match the ConvertUnits height splitters. For non-negative input, getInches
         * yields 0 to 11 from a remainder by 12, and getMetricCmFromStandardHeight yields 0 to 99
         * from a remainder by 100.
         */
        int MIN_INCHES = 0;
        int MAX_INCHES = 11;

        int MIN_METERS = 0;
        int MAX_METERS = 3;

        int MIN_CENTIMETERS = 0;
        int MAX_CENTIMETERS = 99;

        int MAX_NUMBER_OF_CALORIES_BASE = 99999;

        int MIN_NUMBER_OF_SERVING = 0;
        int MAX_NUMBER_OF_SERVING = 10000;

        /**
         * The metric pressure maximum tracks the standard one: 300 times ConvertUnits' factor
         * 0.13332239 is about 40.0.
         */
        int MAX_PRESSURE_STANDARD = 300;
        int MAX_PRESSURE_METRIC = 40;

        /**
         * 1000 times ConvertUnits' factor 0.453592 is about 453.6, so the metric limit of 450 sits
         * slightly below the converted standard limit.
         */
        int MAX_WEIGHT_STANDARD = 1000;
        int MAX_WEIGHT_METRIC = 450;

        /**
         * The minimums are 1 in both unit systems, so a zero value falls below the range.
         */
        int MIN_PRESSURE = 1;
        int MIN_WEIGHT = 1;
    }

    /**
     * Attribute names here use capitalized words. TRACKING_SCREEN is SCREEN_NAME's value with a
     * "si_" prefix.
     */
    interface MixPanexAttribute {
        String EMPTY = "";
        String USER_ID = "UserID";
        String TIME_DATE = "TimeDate";
        String SHORT_DESCRIPTION = "ShortDescription";
        String SCREEN_NAME = "ScreenName";
        String TRACKING_SCREEN = "si_ScreenName";
    }
}
