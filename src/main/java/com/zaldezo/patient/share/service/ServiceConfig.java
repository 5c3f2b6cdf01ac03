/*
 * Holds the relative request paths the app uses, one string constant per call, grouped loosely by
 * area: accounts, clinical records, health tracking, food, medication, appointments, pharmacy,
 * payments, rewards and settings. Most paths are relative and end at a fixed segment. Some contain
 * braced placeholder names that have to be replaced with real identifiers before a request is
 * sent. Several values appear under more than one name. The three chat entries are slash-bounded
 * fragments meant to be concatenated rather than used whole.
 */
package com.zaldezo.patient.share.service;

/**
 * Every field here is implicitly public, static and final, and each is a String set from a
 * literal, so each is a compile-time constant. javac copies the value into every class that reads
 * it, so a changed path only reaches callers once they are recompiled as well.
 */
public interface ServiceConfig {

    // API List
    String API_ENVIRONMENT = "JioMobileAppEnv/rest/appEnvironment/getAppEnvironment";
    /**
     * Shares the JioMobileAppEnv/rest/appEnvironment/ prefix with API_ENVIRONMENT and differs only
     * in its last segment. Its first segment is not jio/, so a base URL that already ended in jio/
     * would not resolve it.
     */
    String API_GET_503_ERROR = "JioMobileAppEnv/rest/appEnvironment/getAppEnvironmentSimulateUnavailable";
    /**
     * Like almost every entry, this path has no leading slash, so it is relative. Appended to a
     * base ending in "/", it gives base + "jio/login". Under standard URL resolution a leading
     * slash would instead replace the base's whole path.
     */
    String API_LOGIN_URL = "jio/login";
    String API_GET_LOGIN_ACCOUNT_TYPE_PERMISSIONS = "jio/getLoginAccountTypePermissions";
    String API_LOGIN_WITH_LINKED_ACCOUNT = "jio/loginWithLinkedAccount";
    String API_SAVE_USER_ACCOUNT_FROM_SOCIAL = "jio/saveUserAccountFromSocial";
    String API_SIGN_UP_WITH_USER_ACCOUNT_FROM_SOCIAL = "jio/signUpWithUserAccountFromSocial";
    @Deprecated
    String API_REGISTER_URL = "jio/createUserAccount";
    String API_UNLINK_USER_ACCOUNT_FROM_SOCIAL = "jio/unlinkUserAccountFromSocial";
    String API_CHECK_EMAIL_AVAILABLE = "jio/checkEmailAvailable";
    String API_REGISTER_ANONYMOUS_PATIENT_ACCOUNT = "jio/registerAnonymousPatientAccount";
    String API_CONVERT_ANONYMOUS_PATIENT_ACCOUNT = "jio/convertAnonymousPatientAccount";
    String API_LINK_ANONYMOUS_ACCOUNT_PATIENT_FACEBOOK = "jio/linkAnonymousPatientAccountFB";
    /**
     * Deprecated, as is the entry after it. Both remain plain string constants, so reading them
     * costs only a compiler warning.
     */
    @Deprecated
    String API_CHECK_HAS_HOME_VISIT_PROMOTION = "jio/hasHomeVisitPromotion";
    @Deprecated
    String API_CHECK_HAS_FULL_TELEMED_PROMOTION = "jio/hasTelemedPromotion";
    String API_GET_DEPENDENT_CONNECT_HALO = "jio/getHaloInforByID";
    String API_GET_LANGUAGE_LIST = "jio/getLanguageList";
    String API_GET_USER_UNREAD_MESSAGE_COUNT = "jio/getUserUnreadMessageCount";
    /**
     * Same value as API_GET_MOBILE_SITE further down. They are separate constants, so editing one
     * leaves the other pointing at the old path.
     */
    String API_GET_SITE = "contents/mobile/site";
    String API_GET_CLINICAL_NOTE = "medical-records/clinical-notes";
    /**
     * Written out in full as the line above plus "/v2". The two strings are independent, and
     * neither is built from the other.
     */
    String API_GET_CLINICAL_NOTE_V2 = "medical-records/clinical-notes/v2";
    /**
     * A braced segment such as {clinicalNoteID} is a placeholder name, not literal text; the real
     * identifier goes in its place. For example, note 42 gives clinical-notes/42/details, and the
     * next line gives clinical-notes/42/seen.
     */
    String API_GET_CLINICAL_NOTE_DETAIL = "clinical-notes/{clinicalNoteID}/details";
    String API_UPDATE_CLINICAL_NOTE_SEEN = "clinical-notes/{clinicalNoteID}/seen";
    /**
     * The exam and vital pairs carry no placeholder, so no identifier is part of these four paths,
     * unlike the two clinical-note paths just above.
     */
    String API_GET_CLINICAL_NOTE_EXAM_DETAIL = "clinical-notes/medical-examination/details";
    String API_UPDATE_CLINICAL_NOTE_EXAM_SEEN = "clinical-notes/medical-examination/seen";
    String API_GET_CLINICAL_NOTE_VITAL_DETAIL = "clinical-notes/check-up/vital/details";
    String API_UPDATE_CLINICAL_NOTE_VITAL_SEEN = "clinical-notes/check-up/vital/seen";
    String API_GET_DEPENDENT_USER_LIST = "jio/getDependentUserList";
    String API_DELETE_CONDITION = "jio/deleteUserCondition";
    String API_ADD_CONDITION = "jio/addUserCondition";
    String API_GET_ALL_CONDITIONS = "jio/getUserConditions";
    String API_EDIT_CONDITION = "jio/editUserCondition";
    String API_APPEND_USER_DOCUMENT_PAGE = "jio/appendUserDocumentPage";
    String API_DELETE_USER_DOCUMENT_PAGE = "jio/deleteUserDocumentPage";
    String API_DELETE_USER_DOCUMENT_PAGES = "jio/deleteUserDocumentPages";
    String API_USER_DOCUMENT_PAGE_UPLOAD_FINISHED = "jio/userDocumentPageUploadFinished";
    String API_EDIT_ALERT_SETTING = "jio/editAlertSetting";
    String API_ADD_ALERT_SETTING = "jio/addAlertDefinition";
    String API_GET_ALERT_SETTING = "jio/getAlertSettings";
    /**
     * The bare collection path is followed by an item path with {medicalTestResultID} and then an
     * action path ending in /seen. For result 9 these give medical-test, medical-test/9 and
     * medical-test/9/seen.
     */
    String API_GET_ALL_MEDICAL_TEST_RESULT_FOR_PATIENT = "medical-test";
    String API_GET_MEDICAL_TEST_RESULT_BY_ID = "medical-test/{medicalTestResultID}";
    String API_MARK_MEDICAL_TEST_RESULT_SEEN = "medical-test/{medicalTestResultID}/seen";
    String API_HOME_POPUP = "mobile-popup";
    String API_HOME_POPUP_PICK_NEW = "mobile-popup/pick";
    /**
     * The placeholder sits in the middle, so the token has to be replaced in place rather than an
     * ID appended to the end. Popup 7 gives mobile-popup/7/user-action.
     */
    String API_HOME_POPUP_LOG_ACTION = "mobile-popup/{mobilePopupID}/user-action";
    String API_GET_INVESTIGATION_DETAIL = "diagnostic-orders/{investigationID}";

    /**
     * The jio/ paths in this block are single verb-style segments with no placeholders, so no
     * identifier is carried in any of these paths.
     */
    String API_GET_USER_DOCUMENT_LIST = "jio/getUserDocumentList";
    String API_GET_USER_DOCUMENT = "jio/getUserDocument";
    String API_CREATE_USER_DOCUMENT = "jio/createUserDocument";
    String API_UPDATE_USER_DOCUMENT = "jio/updateUserDocument";
    String API_DELETE_USER_DOCUMENT = "jio/deleteUserDocument";
    String API_UPDATE_USER_DOCUMENT_SHARE_SETTING = "jio/updateUserDocumentShareSetting";
    String API_GET_ALL_ALLERGIES = "jio/getUserAllergies";
    String API_ADD_ALLERGY = "jio/addUserAllergy";
    String API_EDIT_ALLERGY = "jio/editUserAllergy";
    String API_DELETE_ALLERGIES = "jio/deleteUserAllergy";
    String API_GET_INVOICE_ITEM_BY_ID = "jio/getInvoiceByID";
    String API_GET_JIO_PRIME = "jio/getJioPrimeBenefits";
    String API_ADD_WEIGHT = "jio/addWeightData";
    String API_GET_WEIGHT_QUICK = "jio/getWeightQuickView";
    String API_CHART_WEIGHT = "jio/getWeightData";
    String API_GET_HISTORIES_WEIGHT = "jio/getMoreDataOfWeight";
    String API_GET_ACTIVITIES_WEIGHT = "jio/getWeightStats";
    String API_EDIT_WEIGHT = "jio/editWeightData";
    String API_DELETE_WEIGHT = "jio/deleteWeightData";
    String API_ADD_PRESSURE = "jio/addBPData";
    String API_GET_PRESSURE_QUICK = "jio/getBPQuickView";
    String API_CHART_PRESSURE = "jio/getBPData";
    String API_GET_HISTORIES_PRESSURE = "jio/getMoreDataOfBP";
    String API_GET_ACTIVITIES_PRESSURE = "jio/getBPStats";
    String API_EDIT_PRESSURE = "jio/editBPData";
    String API_DELETE_PRESSURE = "jio/deleteBPData";
    String API_GET_HEIGHT = "jio/getHeight";
    /**
     * The value is jio/updateProfileAttributeValue, the same path as API_CHOOSE_GENDER,
     * API_CHOOSE_DATE_OF_BIRTH and API_UPDATE_PASS_URL. The path alone cannot tell these calls
     * apart.
     */
    String API_SET_HEIGHT = "jio/updateProfileAttributeValue";
    String API_ADD_BG_DATA = "jio/addBGData";
    String API_GET_BLOOD_GLUCOSE_QUICK = "jio/getBGQuickView";
    String API_GET_BLOOD_GLUCOSE_FULL = "jio/getBGData";
    String API_GET_MORE_DATA_OF_BG = "jio/getMoreDataOfBG";
    String API_GET_BG_STATS = "jio/getBGStats";
    String API_EDIT_BG_DATA = "jio/editBGData";
    String API_DELETE_BG_DATA = "jio/deleteBGData";
    String API_GET_CARD_INFO_FROM_APPOINTMENT = "jio/getCardInfoFromAppointment";
    String API_MESSAGING_CALL_ALIVE_REQUEST = "jio/messagingCallAliveRequest";
    String API_MESSAGING_CALL_CANCELLED = "jio/messagingCallCancelled";
    String API_MESSAGING_CALL_CONNECTED = "jio/messagingCallConnected";
    String API_MESSAGING_CALL_ENDED = "jio/messagingCallEnded";
    String API_MESSAGING_CALL_REGISTERED = "jio/messagingCallRegistered";
    String API_MESSAGING_GET_CALLER_INFO = "jio/messagingGetCallerInfo";
    String API_MESSAGING_GET_CALL_INFO = "jio/messagingGetCallInfo";
    String API_ADD_HEART_RATE_DATA = "jio/addHeartRateData";
    String API_GET_HEART_RATE_FULL_GRAPH_VIEW = "jio/getHeartRateData";
    String API_GET_HEART_RATE_QUICK_VIEW = "jio/getHeartRateQuickView";
    String API_EDIT_HEART_RATE_DATA = "jio/editHeartRateData";
    String API_DELETE_HEART_RATE_DATA = "jio/deleteHeartRateData";
    String API_GET_MORE_DATA_OF_HEART_RATE = "jio/getMoreDataOfHeartRate";
    String API_ADD_STEP_DATA = "jio/addStepData";
    String API_GET_STEP_FULL_GRAPH_VIEW = "jio/getStepData";
    String API_GET_STEP_QUICK_VIEW = "jio/getStepQuickView";
    String API_EDIT_STEP = "jio/editStepData";
    String API_GET_MORE_DATA_OF_STEP = "jio/getMoreDataOfStep";
    String API_DELETE_STEP_DATA = "jio/deleteStepData";
    String API_GET_ACTIVITY_STATS = "jio/getActivityStats";
    String API_REMOVE_USER_TRACKING = "jio/removeUserTrackingPanel";
    String API_ADD_MEAL_PHOTO = "jio/addMealPhoto";
    String API_MEAL_PHOTO_UPLOAD_FINISH = "jio/mealPhotoUploadFinished";
    String API_GET_ALL_MEAL_PHOTOS = "jio/getAllMealPhotos";
    String API_GET_MEAL_PHOTOS_OF_DAY = "jio/getMealPhotosOfDay";
    String API_GET_MEAL_PHOTO_BY_MEAL = "jio/getMealPhotosByMeal";
    String API_DELETE_MEAL_PHOTO = "jio/deleteMealPhoto";
    String API_GET_TRACKING_MEAL_QUICK_VIEW = "jio/getTrackingMealQuickView";
    String API_GET_FOOD_JOURNAL = "jio/getFoodJournal";
    String API_DELETE_MEAL_FOOD = "jio/deleteMealFood";
    String API_EDIT_MEAL_FOOD = "jio/editMealFood";
    String API_ADD_MEAL_FOOD = "jio/addMealFood";
    /**
     * Duplicates API_GET_SITE's value. Changing either constant does not change the other.
     */
    String API_GET_MOBILE_SITE = "contents/mobile/site";

    String API_GET_FOOD_DETAIL_BY_ID = "jio/getFoodDetailByID";
    String API_GET_FOOD_ITEM_FROM_UPC = "jio/getFoodItemFromUPC";
    String API_ADD_FAVORITE = "jio/addFoodFavorite";
    String API_SEARCH_FOOD = "jio/searchFood";
    String API_GET_FOOD_FAVORITE_LIST = "jio/getFoodFavoriteList";
    String API_GET_FOOD_RECENT_LIST = "jio/getFoodRecentList";
    String API_DELETE_FAVORITE = "jio/deleteFoodFavorite";
    String API_GET_MEAL_DETAIL_BY_ID = "jio/getMealDetailByID";
    String API_GET_MEAL_DETAIL_BY_MEAL_TYPE = "jio/getMealDetailByMealType";
    String API_SET_USER_DIET_GOAL = "jio/setUserDietGoal";
    String API_GET_USER_DIET_GOAL = "jio/getUserDietGoal";
    String API_GET_NUTRITION_FOR_FOOD = "jio/getNutritionForFood";
    String API_GET_AVG_MACRONUTRIENTS_STATS = "jio/getMacronutrientsStats";
    String API_GET_NUTRITION_STATS = "jio/getNutritionStats";
    String API_GET_MORE_DATA_OF_MEAL_FOOD = "jio/getMoreDataOfMealFood";
    String API_GET_GOAL_WEIGHT = "jio/getUserGoal";
    String API_SET_GOAL_WEIGHT = "jio/setUserGoal";
    String API_DELETE_GOAL_WEIGHT = "jio/cancelUserGoal";
    String API_GET_NUTRITION_DV_STATS = "jio/getNutritionDV";
    /**
     * These four credit-cards paths use the segment credit-cards, while the add path below uses
     * card. Each string must be kept exactly as written.
     */
    String API_LINK_CARD_PAYMENT = "payment/credit-cards/link";
    String API_GET_CARD_PAYMENT_DETAIL = "payment/credit-cards/get";
    String API_REMOVE_CARD_PAYMENT = "payment/credit-cards/remove";
    String API_CHECK_LINK_CARD_PAYMENT = "payment/credit-cards/link/check";
    String API_ADD_CARD_PAYMENT = "payment/card/add";

    String API_GET_MEDICATION_FORM_TABLE = "jio/getMedicationFormTable";
    String API_GET_MEDICATION_STRENGTH_UNITS = "jio/getMedicationStrengthUnits";
    String API_ADD_MEDICATION = "jio/addMedication";
    String API_SEARCH_MEDICATION_NAME = "jio/searchMedicationName";
    String API_EDIT_MEDICATION = "jio/editMedication";
    String API_DELETE_MEDICATION = "jio/deleteMedication";
    String API_GET_USER_ACTIVE_MEDICATION_LIST = "jio/getUserActiveMedicationList";
    String API_GET_MEDICATION_INFO = "jio/getMedicationInfo";
    String API_TAKE_MEDICATION = "jio/takeMedication";
    String API_UNMARK_MEDICATION = "jio/unmarkMedication";
    String API_GET_USER_INACTIVE_MEDICATION_LIST = "jio/getUserInactiveMedicationList";
    String API_DEACTIVE_MEDICATION = "jio/deactiveMedication";
    String API_REACTIVE_MEDICATION = "jio/reactiveMedication";
    String API_GET_USER_INACTIVE_MEDICATION_INFO = "jio/getUserInactiveMedicationInfo";
    String API_GET_MEDICATION_COMPLIANCE = "jio/getMedicationCompliance";
    String API_GET_USER_INSURANCES = "jio/getUserInsurances";
    String API_ADD_USER_INSURANCE = "jio/addUserInsurance";
    String API_EDIT_USER_INSURANCE = "jio/editUserInsurance";
    String API_DELETE_USER_INSURANCE = "jio/deleteUserInsurance";
    String API_UPDATE_ALERT = "jio/updateAlertSeen";
    String API_GET_ALERT = "jio/getAlertList";
    String API_UNSEEN_ALERT = "jio/getUnseenAlertCount";
    /**
     * Has no API_ prefix, unlike most neighbours, but holds the same kind of relative path. A
     * search for API_ misses it, along with MESSAGING_CALL_REQUEST, MESSAGING_HEART_BEAT,
     * CALL_QUALITY_REVIEW, SCHEDULE_APPOINTMENT_WITH_CP, SEARCH_DOCTORS_ON_DEMAND and the GET_
     * entries.
     */
    String DISABLE_ALERT = "jio/disableAlert";
    /**
     * Deprecated. Reading it still yields the plain path, with only a compiler warning added.
     */
    @Deprecated
    String API_MY_HALO_NOTIFICATION = "jio/getHaloSummary";
    String API_GET_DATA_PROVIDERS = "jio/getDataProviders";
    String API_GET_DATA_PROVIDER_AUTHORIZATION_URL = "jio/getAuthorizationUrl";
    String API_GET_DATA_PROVIDER_STATUS = "jio/getUserDataProviderStatus";
    String API_CONNECT_DATA_PROVIDER = "jio/connectDataProvider";
    String API_DISCONNECT_DATA_PROVIDER = "jio/disconnectDataProvider";
    String API_ADD_MESSAGING_CALL_TRACING = "jio/addMessagingCallTracing";
    String API_GET_LIST_APPOINTMENT_FOLLOW_UP = "appointments/follow-ups";
    String MESSAGING_CALL_REQUEST = "jio/messagingCallRequest";
    String MESSAGING_HEART_BEAT = "jio/messagingHeartBeat";
    String API_GET_CLINICS_SERVICE_LIST = "clinics/services";
    String API_GET_SMART_CLINIC_LIST = "clinics";
    String API_GET_SMART_CLINIC_AREAS = "clinics/areas";
    /**
     * Two placeholders, replaced by name in this order: area 3 and service 12 give
     * clinics/area/3/service/12/availability. The segment here is the singular area, while the
     * list path above uses areas.
     */
    String API_GET_SMART_CLINIC_AVAILABILITY_AREAS_WITH_SERVICE = "clinics/area/{areaID}/service/{serviceID}/availability";
    String API_GET_PATIENT_BLOOD_TYPES = "patients/blood-types";
    String API_GET_COUNTRY_LIST = "jio/getCountryList";
    String API_GET_RELATIONSHIP_LIST = "jio/getRelationshipList";
    String API_GET_PAST_APPOINTMENTS_FOR_USER = "appointments/past";
    String API_GET_UPCOMING_APPOINTMENTS_FOR_USER = "appointments/upcoming";
    String API_GET_APPOINTMENTS_HISTORIES_FOR_USER = "appointments/history";
    /**
     * {userID} forms the whole second segment. Left unreplaced, the path would contain the literal
     * braces and no user.
     */
    String API_GET_ALL_REWARDS_FOR_USER = "rewards/{userID}";
    String API_GET_APPOINTMENT_DETAIL_2 = "appointments/{appointmentID}/details";
    String API_GET_APPOINTMENT_FOLLOW_UP_DETAIL = "appointments/follow-ups/details";
    /**
     * Deprecated. API_GET_APPOINTMENT_DETAIL_2 above puts the appointment ID in the path, while
     * this path has no placeholder.
     */
    @Deprecated
    String API_GET_APPOINTMENT_DETAIL = "appointments/details";
    String API_REQUEST_NURSE_MESSAGE = "jio/requestNurseMessage";
    String API_CHECK_REQUEST_NURSE_MESSAGE_STATUS = "jio/checkRequestNurseMessageStatus";
    String API_GET_HOME_PANEL_LIST = "home/panels";
    String API_GET_CTA_CAMPAIGN_NOTIFICATION_INFO = "campaigns/{campaignID}";
    /**
     * Shares the clinics/{clinicID}/services/{clinicServiceID}/ template with the next line and
     * with the payment-type path below; only the last segment differs. Clinic 2 and service 5 give
     * clinics/2/services/5/available-ecps.
     */
    String API_GET_AVAILABLE_ECP_FOR_A_CLINIC_SERVICE = "clinics/{clinicID}/services/{clinicServiceID}/available-ecps";
    String API_GET_AVAILABLE_SLOT_FOR_A_CLINIC_SERVICE = "clinics/{clinicID}/services/{clinicServiceID}/available-slots";
    String API_BOOK_CLINIC_APPOINTMENT = "clinics/{clinicID}/book";
    String API_BOOK_VIA_FORM = "appointments/book-via-form";
    String API_CREATE_ORDER_BY_PRESCRIPTION = "pharmacy/create-order-by-prescription";
    String API_GET_ORDERS_PHARMACY = "pharmacy/orders";
    /**
     * The generic {id} name is also used by the prescription, notification, product, category,
     * review and order paths. The placeholder name alone does not say which kind of identifier
     * belongs there.
     */
    String API_GET_ORDER_PHARMACY_BY_ID = "pharmacy/orders/{id}";
    String API_GET_PRESCRIPTIONS = "pharmacy/prescriptions";
    String API_GET_PRESCRIPTIONS_DELIVERY_AREA = "pharmacy/configuration/pharmacy_delivery_area";
    String API_GET_PRESCRIPTIONS_IMG_URLS = "pharmacy/getPrescriptionImagesUploadURL";
    String API_GET_PRESCRIPTION_BY_ID = "pharmacy/prescriptions/{id}";
    String API_GET_PAYMENT_APPOINTMENT_TYPE = "appointments/payment-type";
    /**
     * Here the version sits in the middle (phar/v2/order/...), whereas the clinical-notes path
     * puts v2 at the end. The version position is part of each exact string.
     */
    String API_PHARMACY_PAYMENT_TYPE = "phar/v2/order/payment-type";
    String API_TELEMED_PAYMENT_TYPE = "payment/telemed/payment-type";
    String API_GET_CLINIC_SERVICE_PAYMENT_TYPE = "clinics/{clinicID}/services/{clinicServiceID}/payment-type";
    /**
     * The payment paths come in pairs: a start path and a matching path ending in /check-status
     * for each payment variant. The pharmacy order variants use their own phar/order/ paths below.
     */
    String API_TELEMED_PAYMENT_WITH_MOMO = "payment/momo-payment";
    String API_TELEMED_PAYMENT_WITH_ONE_PAY = "payment/onepay-payment";
    String API_TELEMED_CHECK_PAYMENT_WITH_MOMO = "payment/momo-payment/check-status";
    String API_TELEMED_CHECK_PAYMENT_WITH_ONE_PAY = "payment/onepay-payment/check-status";
    String API_CREATE_PHARMACY_ORDER_WITH_MOMO = "phar/order/capture-momo";
    String API_CHECK_PHARMACY_ORDER_WITH_MOMO = "phar/order/momo-prepaid-status";
    String API_CHECK_PHARMACY_ORDER_WITH_ONEPAY = "phar/order/onepay-status";
    String API_GET_SMART_CLINIC_DETAIL = "clinics/{clinicID}/details";
    String API_GET_SMART_CLINIC_SERVICE_LIST = "clinics/{clinicID}/services";
    String API_END_APPOINTMENT = "appointments/{appointmentID}/end";
    String API_GET_SUBSCRIPTION_LIST = "subscriptions";
    String API_GET_PREMIUM_COVERAGE_TRANSACTION = "subscriptions/{memberID}/credit";
    String API_GET_TERM_AND_CONDITION = "jio/getSubscriptionTermAndConditions";
    String API_GET_INVOICE_LIST = "jio/getInvoiceList";
    String API_GET_INVOICE_ITEM_LIST = "jio/getInvoiceItemList";
    String API_UPDATE_INVOICE_READ_STATUS = "jio/updateInvoiceReadStatus";
    String API_GET_MARKETING_CAMPAIGN_DETAIL = "notifications/campaigns/detail";
    String API_GET_UNSEEN_CLINICAL_NOTE_COUNT = "jio/getUnseenClinicalNoteCount";
    String API_TRACK_SCREEN_VIEW = "jio/trackScreenView";
    String API_SEARCH_DOCTORS_WITH_ECP = "jio/searchECP";
    String API_GET_SERVICE_LIST = "services";
    String API_GET_SERVICE_SUB_LIST = "services/sub-list";
    String API_VALIDATE_SERVICE_LOCATION = "services/locations/validate";
    String API_UPDATE_USER_LANGUAGE = "jio/updateUserLanguageCode";
    String API_GET_USER_PHYSICIAN_LOCATION_HISTORY = "jio/getUserPhysicianLocationSearchHistory";
    String API_AUTO_CONNECT_PHYSICIAN = "jio/autoConnectPhysician";
    String API_ADD_PHYSICIAN_REVIEW = "jio/addPhysicianReview";
    String API_SEARCH_DOCTOR_OFFICES_WITH_FILTERS = "jio/searchDoctorOfficesWithFilters";
    String API_SEARCH_DOCTORS_WITH_FILTERS = "jio/searchDoctorsWithFilters";
    String API_SEARCH_DOCTORS_AT_OFFICE = "jio/searchDoctorsAtOfficeWithFilters";
    String GET_AVAILABLE_APPOINTMENT_TIME_LIST_FOR_OFFICE = "jio/getAvailableAppointmentTimeListForOffice";
    String GET_AVAILABLE_APPOINTMENT_TIME_FOR_OFFICE = "jio/getAvailableAppointmentTimeForOffice";
    String GET_AVAILABLE_APPOINTMENT_TIME_FOR_RANGE = "jio/getAvailableAppointmentTimesInRange";
    String API_GET_NEXT_AVAILABLE_APPOINTMENT_TIME_FOR_OFFICE = "jio/getNextAvailableAppointmentTimeForOffice";
    String API_CHECKIN_APPOINTMENT = "jio/checkInAppointment";
    String API_GET_OFFICE_INFO = "jio/getOfficeInfo";
    String API_GET_AVAILABLE_OFFICE_FOR_DOCTOR = "jio/getAvailableOfficeForDoctor";
    String API_GET_CP_LIST_BY_OFFICE_ID = "jio/getCPListByOfficeID";
    String API_GET_ON_DEMAND_STATUS = "jio/getOnDemandStatus";
    String API_USER_UPDATE_LOCATION = "patients/update-location";
    String API_GET_DISTRICT = "appointments/districts";
    String API_GET_RECENT_LOCATION = "appointments/recent-locations";
    String API_USER_SUPPORT_REQUEST = "jio/addUserSupportRequest";
    String API_VALIDATE_OFFLINE_EVENT = "jio/validateEvent";
    String API_CREATE_ON_DEMAND_APPOINTMENT = "jio/createOnDemandAppointment";
    String API_CHECK_CONVERSATION_STATUS = "jio/checkConversationStatus";
    String API_CREATE_CONVERSATION = "jio/createConversation";
    String API_GET_CONVERSATION_ID_WITH_USER_ID = "jio/getConversationIDWithUserID";
    String API_GET_CONVERSATION_INFO = "jio/getConversationInfo";
    String API_GET_CONVERSATION_LIST = "jio/getConversationList";
    String API_GET_CONVERSATION_MESSAGE = "jio/getConversationMessage";
    String API_GET_MESSAGES_IN_CONVERSATION = "jio/getMessagesInConversation";
    String API_SEND_CONVERSATION_MESSAGES = "jio/sendConversationMessage";
    String API_UPDATE_CONVERSATION_MESSAGE_READ = "jio/updateConversationMessageRead";
    String API_CREATE_DEPENDENT_ACCOUNT = "jio/createDependentAccount";
    String API_UPDATE_DEPENDENT_ACCOUNT = "jio/updateDependentAccountForAdmin";
    String API_CHECK_HAS_ANY_NURSES = "jio/hasAnyNurses";
    String API_CONFIRM_TERM_AND_CONDITION = "users/term-condition/confirm";
    String API_GET_SUBSCRIPTION_DETAILS = "subscriptions/members/{memberID}";
    String API_GET_PASSWORD_RULES = "users/pw-rules";
    String API_DISCONNECT_HALO = "jio/disconnectHalo";
    String API_SEND_INVITED = "jio/sendHaloInviteSMS";
    String API_GET_INVITE = "jio/getHaloInvites";
    /**
     * Starts with a third root, JioPartnerPharmacy/, as does the partner district path further
     * down. These paths need a base that fits that root rather than jio/.
     */
    String API_GET_NEAREST_PARTNER_PHARMACY_LIST = "JioPartnerPharmacy/partners/v-mobile/info";
    String API_GET_INVITER_FULL_INFO = "jio/getInviterFullInfo";
    String API_RESPONSE = "jio/respondHaloInvite";
    String API_MY_HALO_INVITED_CANCEL_SMS = "jio/cancelHaloInviteSMS";
    String API_MY_HALO_INVITED_CANCEL = "jio/cancelHaloInviteJio";
    /**
     * Same value as API_DISCONNECT_HALO. Two names point at one path, and each must be edited
     * separately.
     */
    String API_MY_HALO_INVITED_UN_FRIEND = "jio/disconnectHalo";
    String API_DELETE_USER_MEDICARE = "jio/deleteUserMedicare";
    String API_ADD_USER_MEDICARE = "jio/addUserMedicare";
    String API_EDIT_USER_MEDICARE = "jio/editUserMedicare";
    String API_UPDATE_APPOINTMENT = "appointments/{appointmentID}/update";
    String API_USER_UPDATE_SETTING = "patients/{patientID}/setting";
    String API_GET_INSURANCE_PROVIDERS = "jio/getInsuranceProviders";
    String API_NOTIFICATION_BADGE = "jio/notifications/badge";
    String API_GET_SERVICE_COUNTRY_BY_ID = "jio/getServiceCountryById";
    String API_CHOOSE_GENDER = "jio/updateProfileAttributeValue";
    /**
     * This and the gender entry above both hold jio/updateProfileAttributeValue, shared with
     * API_SET_HEIGHT and API_UPDATE_PASS_URL.
     */
    String API_CHOOSE_DATE_OF_BIRTH = "jio/updateProfileAttributeValue";
    String API_GET_UPCOMING_APPOINTMENT_COUNT = "jio/getUpcomingAppointmentCount";
    String API_UPDATE_VOUCHER_VIEW = "jio/updateVoucherView";
    String API_CLEAR_BADGES = "notifications/badges/clear";
    String API_NOTIFICATION_GET = "notifications";
    String API_CREATE_PHARMACY_ORDER = "phar/order/create-from-cart";
    String API_CREATE_PHARMACY_ORDER_PAY = "phar/order/pay";
    String API_GET_BADGE = "notifications/badges/summary";
    String API_GET_BADGE_FOR_CLINICAL_NOTES = "medical-records/badges";
    /**
     * Marks one notification read by replacing {id}, for example notifications/15/read. The
     * readAll path on the next line has no placeholder and covers every notification.
     */
    String API_NOTIFICATION_READ = "notifications/{id}/read";
    String API_NOTIFICATION_READ_ALL = "notifications/readAll";
    String API_GET_CAREPLAN_DETAIL = "subscriptions/care-plans/{careplanID}/details";
    String API_MARK_CAREPLAN_READ = "subscriptions/care-plans/{careplanID}/read";
    String API_TRACK_MARKETING_CAMPAIGN_ACTION = "notifications/campaigns/trackCampaignAction";
    String API_GET_ACTIVE_SUBSCRIPTION_USER_LIST_BY_USER_ID = "jio/getActiveSubscriptionUserListByUserID";
    String API_CHECK_VERIFY_RESET_PASS = "jio/checkResetPasswordToken";
    String API_SEND_RESET_PASSWORD_EMAIL = "jio/sendResetPasswordEmail";
    String API_RESET_PASSWORD = "auth/reset-password";
    String API_SEND_PHONE_VERIFICATION_CODE = "auth/send-phone-verify-code";
    String API_VERIFY_PHONE = "auth/verify-phone";
    String API_GET_LOGIN_GUIDE = "auth/login-guide";

    // Chat API
    String messages ="messages/";
    /**
     * Ends in a slash, as messages does. Joined as chat_url + conversations, they give
     * "/api/v1/conversations/", and any ID appended next follows directly. These constants break
     * the upper-case naming used everywhere else.
     */
    String conversations ="conversations/";
    /**
     * The only value with a leading slash, which makes it absolute. Resolved against a base whose
     * path is /app/, it gives /api/v1/ and drops /app/ entirely, unlike the relative entries.
     */
    String chat_url ="/api/v1/";

    // API Path
    String API_CHANGE_EMAIL = "jio/changeEmail";
    String API_CHANGE_PASS = "jio/changePassword";
    String API_GET_SPECIALTY_LIST = "jio/getSpecialtyList";
    String API_EDIT_APPOINTMENT = "jio/editAppointment";
    String API_GET_LOGOUT_METHOD = "jio/logout";
    String API_GET_CONFIGURATION_SETTING = "jio/getConfigurationSetting";
    String API_APPLY_PHARMACY_CREDIT = "phar/order/credit/apply";
    String API_UNAPPLY_PHARMACY_CREDIT = "phar/order/credit/unapply";
    String API_APPLY_PHARMACY_REWARD = "phar/order/voucher-or-promotion/apply";
    String API_UNAPPLY_PHARMACY_REWARD = "phar/order/voucher-or-promotion/unapply";

    String API_GET_ORDER_ASSIGNED = "jio/orders/assigned";
    String API_ADD_USER_TRACKING = "jio/addUserTrackingPanel";
    String API_GET_ORDER_LOCATIONS = "jio/orders/previousAddresses";
    String GET_USER_TRACKING_SELECTION = "jio/getUserTrackingSelection";
    String API_SAVE_TOKEN = "jio/saveDeviceToken";
    String API_EP_SEARCH_ITEMS = "jio/getEPSearchItems";
    String API_GET_INSULIN_TYPES = "jio/getInsulinTypes";
    String API_GET_FAQ = "jio/getFAQ";
    String API_GET_CONNECTED_CP_LIST = "jio/getConnectedCPList";
    String API_GET_LOGIN_METHOD = "jio/getLoginMethod";

    /**
     * One of only two jio/ paths with a placeholder, the other being the order status path. Order
     * 11 gives jio/orders/11/processing.
     */
    String API_GET_ORDER_PROCESSING = "jio/orders/{id}/processing";

    String API_USER_PROFILE = "patients/profiles";
    String API_GET_PHARMACY_CART_OVERVIEW = "phar/cart";
    String API_GET_PHARMACY_CART_DETAIL = "phar/cart-detail";
    String API_PHARMACY_CART_ITEMS = "phar/cart/items";
    /**
     * The singular item differs from the plural items path above by one letter. The two are
     * distinct endpoints and are easy to swap by mistake.
     */
    String API_PHARMACY_CART_ITEM = "phar/cart/item";
    String API_GET_PHARMACY_CATEGORIES_AND_BANNERS = "phar/categories";
    String API_GET_PHARMACY_CATEGORY_DETAIL = "phar/categories/{id}";
    String API_GET_PHARMACY_PRESCRIPTION_CATEGORY_DETAIL = "phar/categories/drugs";
    String API_GET_PHARMACY_SUB_CATEGORY_OF_HOT_PRODUCTS = "phar/categories/by-hot-product";
    String API_GET_PHARMACY_BRANDS_BY_HOT_PRODUCT = "phar/brands/by-hot-product";
    String API_GET_PHARMACY_BRANDS = "phar/products/all-brand-search";
    String API_GET_PHARMACY_BRANDS_BY_CATEGORIES = "phar/brands/by-categories";
    String API_GET_PHARMACY_PRODUCT_DETAIL = "phar/products/{id}";
    /**
     * The product {id} comes last, after product-review, whereas the product detail path above
     * puts {id} directly after products/.
     */
    String API_GET_PHARMACY_PRODUCT_REVIEWS = "phar/products/product-review/{id}";
    String API_GET_PHARMACY_PRODUCT_AVERAGE_RATING = "phar/products/avg-rating";
    String API_GET_PHARMACY_HOT_PRODUCTS = "phar/products/hot-products";
    String API_GET_PHARMACY_CATEGORY_PRODUCTS = "phar/products/search-by-category";
    String API_GET_PHARMACY_PRODUCT_SUGGESTION = "phar/products/get-suggestion";
    String API_GET_ORDER_STATUS = "jio/orders/{id}/status";
    String API_GET_SEARCH_PHARMACY_PRODUCTS = "phar/products/search";
    String API_GET_SEARCH_PHARMACY_PRODUCTS_SIMPLE = "phar/products/search-simple";
    String API_GET_PHARMACY_DELIVERY_TIME = "phar/order/delivery-time";
    String API_GET_PHARMACY_CREDIT = "phar/credit";
    String API_GET_PARTNER_PHARMACY_DISTRICTS = "JioPartnerPharmacy/partners/v-mobile/get-location-district-info";
    String API_GET_PARTNER_PHARMACY_INTRO = "phar/partner/partner-leaflet";

    String API_SEND_HALO_INVITE_SMS = "jio/sendHaloInviteSMS";
    String API_GET_DAILY_NUTRIENTS_DATA = "jio/getDailyNutrientsData";
    String API_SAVE_USER_SETTING = "jio/saveUserSetting";
    String API_GET_USER_SETTING = "jio/getUserSettings";

    /**
     * Takes {providerID} in the path, while the profiles path on the next line has no placeholder
     * and carries no identifier.
     */
    String API_GET_CARE_PROVIDER_PROFILE = "care-provider/{providerID}/profile";
    String API_GET_PROVIDER_PROFILE = "care-provider/profiles";
    String API_GET_PROVIDER_REVIEWS = "jio/getAllReviewsForProvider";
    String API_VERIFY_CODE = "rewards/code/verify";
    String API_ASSIGN_PROMOTION_CODE_TO_USER = "rewards/promotion/assign";
    String API_GET_REFERRAL_CODE_TO_SHARE = "rewards/referral/share";
    String API_GET_PROMOTION_CODES_FOR_USER = "jio/getPromotionCodesForUser";
    /**
     * {patientID} appears in both rewards/ and patients/ paths, in the rewards credit path and the
     * credit summary path. Patient 4 gives rewards/4/rewards-credit.
     */
    String API_GET_REWARD_CREDIT_TRANSACTION = "rewards/{patientID}/rewards-credit";
    String API_REWARD_CREDIT_SUMMARY = "patients/{patientID}/credit-summary";
    String API_GET_REWARD_CREDIT_CONDITION = "rewards/rewards-credit/benefit-condition";
    String API_ADD_MEMBERSHIP_CARD = "membership/register";
    String API_GET_MEMBERSHIP_DETAIL = "membership/{membershipID}";

    String API_IS_PROMOTION_ACTIVE = "jio/isPromotionActive";

    String API_GET_PANELS = "jio/getConfigurablePanels";
    String SEARCH_DOCTORS_ON_DEMAND = "jio/searchDoctorsOnDemand";

    String API_GET_FEEDBACK_FIELDS = "jio/getFeedbackFields";

    /**
     * The master-account delete path takes {patientID}, while the dependents path below has no
     * placeholder, so no identifier is carried in that path.
     */
    String API_USER_DELETE_ACCOUNT_MASTER = "patients/{patientID}/delete";
    String API_USER_DELETE_ACCOUNT_DEPENDENTS = "patients/delete-dependent";

    String API_CLIENT_INFO = "jio/updateClientInfo";

    String API_SUBMIT_FEEDBACK = "jio/submitFeedback";
    String API_SUBMIT_COVID_TEST_FORM = "form/input";

    /**
     * Yet another name for jio/updateProfileAttributeValue. All four constants with this value
     * resolve to one endpoint.
     */
    String API_UPDATE_PASS_URL = "jio/updateProfileAttributeValue";
    String API_UPDATE_AVATAR_URL = "jio/uploadAvatar";
    String API_SET_DISMISS_CARE_NOTIFICATION_BY_TYPE = "jio/setDismissCareNotificationByType";

    // Service country
    String API_GET_SERVICE_COUNTRY_INFO = "services/countries/info";

    /**
     * Phone country list and service country info live under different roots, jio/ and
     * services/countries/, so they are not siblings of one path.
     */
    String API_GET_PHONE_COUNTRY = "jio/getPhoneCountryList";

    /**
     * The two get paths list types and grants, and the set path writes grants. All three are plain
     * jio/ segments without placeholders.
     */
    String API_GET_PRIVACY_TYPE_LIST = "jio/getPrivacyTypeList";
    String API_GET_PRIVACY_GRANT_LIST = "jio/getPrivacyGrantList";
    String API_SET_PRIVACY_GRANT = "jio/setPrivacyGrantList";

    /**
     * log and logs are one letter apart and are separate endpoints, so the singular and plural
     * constants must not be swapped.
     */
    String API_SEND_LOG = "jio/activities/log";
    String API_SEND_LOGS = "jio/activities/logs";

    String SCHEDULE_APPOINTMENT_WITH_CP = "appointments/schedule";
    String API_PHARMACY_LOCATION = "pharmacy/location";
    String CALL_QUALITY_REVIEW = "jio/addMessagingCallReview";
    String API_GET_SCREEN_AFTER_SCREEN = "jio/getScreenAfterAScreen";
    String API_GET_SLIDE_SCREEN_DISPLAY_LIST = "jio/getSlideScreenDisplayList";
    /**
     * Same value as GET_AVAILABLE_APPOINTMENT_TIME_FOR_OFFICE. Only the API_ prefix differs
     * between the two names.
     */
    String API_GET_AVAILABLE_APPOINTMENT_TIME_FOR_OFFICE = "jio/getAvailableAppointmentTimeForOffice";
    String API_RESEND_EMAIL_VERIFY = "jio/resendEmailValidation";
    /**
     * Pairs with the referral share path under rewards/referral/, with apply as the last segment.
     * Neither path has a placeholder.
     */
    String API_APPLY_REFERRAL_CODE_TO_USER = "rewards/referral/apply";

    /**
     * The constant name and the path segment getFormattedTextByKey are not spelled alike, so a
     * text search for one will not find the other.
     */
    String API_GET_FORMATED_TEXT_BY_KEY = "jio/getFormattedTextByKey";
    /**
     * Another plain jio/ segment with no placeholder. The path carries no attachment identifier.
     */
    String API_GET_ATTACHMENT_UPLOAD_URL = "jio/getAttachmentUploadURL";
}
