/*
 * Packs values into Android Bundles under fixed string keys and reads them back through matching
 * getters. Each create method builds a new Bundle, and most of them put a value only when it is
 * non-null. Each getter takes a nullable Bundle and returns null only when that Bundle is null. A
 * missing key gives Bundle's defaults instead: 0 for Int and Long, false for Boolean, and null for
 * String, Parcelable, Serializable and lists. Several builders write the same key, so one getter
 * serves bundles from several screens. The only state is the constant keys, and the one rule on
 * call order is that the reader must use the getter paired with the key the writer used.
 */
package com.zaldezo.patient.mvvm.utils

import android.os.Bundle

import com.zaldezo.patient.mvvm.model.healthplan.Subscription
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.model.membership.MembershipInfo
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Brand
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedProduct
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.user.LoginFlow
import com.zaldezo.patient.mvvm.model.user.SubscriptionInfosItem
import com.zaldezo.patient.mvvm.ui.booking.BookingActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.FilterFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.PharmacyShopActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.ProductSelectionFragment

/**
 * Holds no mutable state, and every builder returns a fresh Bundle, so no two callers share a
 * Bundle through this object.
 */
object BundleBuilder {

    /**
     * Private keys can only be reached through the methods below. This one is written by
     * createPatientIdBundle, both createHealthPlanDetailBundle overloads, createMyPlanListBundle
     * and the three-argument createHealthPlanListBundle, and getPatientId reads all of them.
     */
    private val EXTRA_PATIENT_ID = "EXTRA_PATIENT_ID"
    /**
     * Written only by the first createHealthPlanDetailBundle overload, and only when a summary is
     * passed.
     */
    private val EXTRA_REWARD_CREDIT = "EXTRA_REWARD_CREDIT"
    private val EXTRA_MEDICAL_TEST_RESULT_ID = "EXTRA_MEDICAL_TEST_RESULT_ID"
    private val EXTRA_SHOULD_SKIP_ASKING_FOR_PHONE_NUMBER = "EXTRA_SHOULD_SKIP_ASKING_FOR_PHONE_NUMBER"
    private val EXTRA_CLINIC = "EXTRA_CLINIC"
    private val EXTRA_CLINIC_DETAIL = "EXTRA_CLINIC_DETAIL"
    private val EXTRA_SELECTED_SERVICE_COUNTRY_ID = "EXTRA_SELECTED_SERVICE_COUNTRY_ID"
    private val EXTRA_SERVICE_COUNTRY_ID_LIST = "EXTRA_SERVICE_COUNTRY_ID_LIST"
    private val EXTRA_PROMOTION_CODE = "EXTRA_PROMOTION_CODE"
    private val EXTRA_IS_FORCED_LOGIN = "EXTRA_IS_FORCED_LOGIN"
    private val EXTRA_LOGIN_FLOW = "EXTRA_LOGIN_FLOW"
    /**
     * The stored string differs from the constant's name, so any code that uses that literal
     * string reads and writes the same entry. Five builders write it: createEnterPhoneBundle,
     * createProfileLoginBundle, createProfileLoginWithFacebookBundle, createRegisterBundle and
     * createOptionalLoginDialogBundle.
     */
    private val EXTRA_SHOULD_RETURN_TO_PREVIOUS_ACTIVITY = "EXTRA_IS_DURING_BOOKING_FLOW"
    private val EXTRA_MEMBERSHIP_REFERRAL_CODE = "EXTRA_MEMBERSHIP_REFERRAL_CODE"
    private val EXTRA_PHONE_COUNTRY_ID = "EXTRA_PHONE_COUNTRY_ID"
    private val EXTRA_PHONE_COUNTRY_CODE = "EXTRA_PHONE_COUNTRY_CODE"
    private val EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER"
    private val EXTRA_IS_COMING_FOR_FACEBOOK_LOGIN = "EXTRA_IS_COMING_FOR_FACEBOOK_LOGIN"
    /**
     * Declared as a public const, unlike most keys here, so other code can use this exact key
     * string directly.
     */
    const val EXTRA_IS_COMING_FOR_FACEBOOK_REGISTER = "EXTRA_IS_COMING_FOR_FACEBOOK_REGISTER"
    private val EXTRA_COMING_FROM_REGISTRATION = "EXTRA_COMING_FROM_REGISTRATION"
    private val EXTRA_IS_ACCOUNT_REQUEST_RESULT_NEEDED = "EXTRA_IS_ACCOUNT_REQUEST_RESULT_NEEDED"
    private val EXTRA_MEMBERSHIP_INFO = "EXTRA_MEMBERSHIP_INFO"
    /**
     * Public, and its stored string differs from the constant's name. Only the three-argument
     * createFirstLoginBundle writes it.
     */
    const val EXTRA_IS_COMING_FROM_FIRST_LOGIN = "EXTRA_IS_COMING_FROM_FIRST_MEMBERSHIP_LOGIN"
    /**
     * Shared by createMembershipCardBundle, both createHealthPlanDetailBundle overloads and the
     * one-argument and three-argument createHealthPlanListBundle. getMembershipID reads all of
     * them.
     */
    private val EXTRA_MEMBERSHIP_ID = "EXTRA_MEMBERSHIP_ID"
    private val EXTRA_URL = "EXTRA_URL"
    private val EXTRA_APPOINTMENT_ID = "EXTRA_APPOINTMENT_ID"
    private val EXTRA_FOLLOW_APPOINTMENT_ID = "EXTRA_FOLLOW_APPOINTMENT_ID"
    private val EXTRA_APPOINTMENT_TYPE = "EXTRA_APPOINTMENT_TYPE"
    private val EXTRA_CLINICAL_NOTE_ID = "EXTRA_CLINICAL_NOTE_ID"
    private val EXTRA_CHECKUP_USER_ID = "EXTRA_CHECKUP_USER_ID"
    private val EXTRA_APPT_ID = "EXTRA_APPT_ID"
    private val EXTRA_INVESTIGATION_ID = "EXTRA_INVESTIGATION_ID"
    private val EXTRA_PRESCRIPTION_ID = "EXTRA_PRESCRIPTION_ID"
    private val EXTRA_SHOULD_SHOW_HEALTH_PLAN_TITLE = "EXTRA_SHOULD_SHOW_HEALTH_PLAN_TITLE"
    private val EXTRA_SUBSCRIPTION_CATEGORY = "EXTRA_SUBSCRIPTION_CATEGORY"
    private val EXTRA_SUBSCRIPTION_NAME = "EXTRA_SUBSCRIPTION_NAME"
    /**
     * Written only by the second createHealthPlanDetailBundle overload, which always puts it.
     */
    private val EXTRA_COME_FROM_SCREEN = "EXTRA_COME_FROM_SCREEN"
    /**
     * Written by createMyPlanListBundle and by the three-argument createHealthPlanListBundle, and
     * read by getSubscriptionList.
     */
    private val EXTRA_SUBSCRIPTION_LIST = "EXTRA_SUBSCRIPTION_LIST"
    /**
     * Shared by createMemberCarePlanBundle and createCarePlanBundle.
     */
    private val EXTRA_CARE_PLAN_URL = "EXTRA_CARE_PLAN_URL"
    private val EXTRA_CARE_PLAN_DATA = "EXTRA_CARE_PLAN_DATA"
    private val EXTRA_CARE_PLAN_ID = "EXTRA_CARE_PLAN_ID"
    private val EXTRA_PHARMACY_SHOULD_SHOW_INTRO_FOR_CREATE_PRESCRIPTION = "EXTRA_PHARMACY_SHOULD_SHOW_INTRO_FOR_CREATE_PRESCRIPTION"
    private val EXTRA_PHARMACY_SHOP_STARTING_SCREEN = "EXTRA_PHARMACY_SHOP_STARTING_SCREEN"
    /**
     * Written by createCategoryIDBundle, createCategoryIDBrandBundle,
     * createCategoryIDSubBrandBundle and createFilterBundle, and read by getProductCategoryID.
     */
    private val EXTRA_PHARMACY_PRODUCT_CATEGORY_ID = "EXTRA_PHARMACY_PRODUCT_CATEGORY_ID"
    private val EXTRA_PHARMACY_PRODUCT_SUB_CATEGORY_ID = "EXTRA_PHARMACY_PRODUCT_SUB_CATEGORY_ID"
    private val EXTRA_PHARMACY_PRODUCT_BRAND = "EXTRA_PHARMACY_PRODUCT_BRAND"
    private val EXTRA_PHARMACY_FILTER_MODE = "EXTRA_PHARMACY_FILTER_MODE"
    private val EXTRA_PHARMACY_PRODUCT_CATEGORY_ID_LIST = "EXTRA_PHARMACY_PRODUCT_CATEGORY_ID_LIST"
    private val EXTRA_PHARMACY_PRODUCT_SELECTION_MODE = "EXTRA_PHARMACY_PRODUCT_SELECTION_MODE"
    private val EXTRA_PHARMACY_SELECTED_PRODUCT = "EXTRA_PHARMACY_SELECTED_PRODUCT"
    private val EXTRA_PHARMACY_PRODUCT_VARIETY = "EXTRA_PHARMACY_PRODUCT_VARIETY"
    private val EXTRA_PHARMACY_PRODUCT_QUANTITY = "EXTRA_PHARMACY_PRODUCT_QUANTITY"
    private val EXTRA_PHARMACY_PRODUCT_FROM_CART = "EXTRA_PHARMACY_PRODUCT_FROM_CART"
    private val EXTRA_PHARMACY_PRODUCT_ID = "EXTRA_PHARMACY_PRODUCT_ID"
    private val EXTRA_BOOKING_TELEMED_STARTING_SCREEN = "EXTRA_BOOKING_TELEMED_STARTING_SCREEN"
    /**
     * Holds the meetingAlertType argument of createAppointmentDetailBundle and is read by
     * getAppointmentTeleMedActions.
     */
    private val EXTRA_APPOINTMENT_TELE_MEDICINE_QUICK_ACTION =
        "EXTRA_APPOINTMENT_TELE_MEDICINE_QUICK_ACTION"

    /**
     * Unlike most builders, returns null rather than an empty Bundle when the id is null, so
     * callers must handle a null result.
     */
    fun createPatientIdBundle(patientId: Long?): Bundle? {
        return patientId?.let { pId ->
            Bundle().apply {
                putLong(EXTRA_PATIENT_ID, pId)
            }
        }
    }

    /**
     * getLong gives 0 for a missing key, so the result is null only for a null bundle. For
     * example, createPatientIdBundle(42) reads back 42, an empty Bundle reads back 0, and the null
     * returned by createPatientIdBundle(null) reads back null.
     */
    fun getPatientId(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_PATIENT_ID)
    }

    /**
     * Returns null when the key is absent, which is every case except a first-overload
     * createHealthPlanDetailBundle given a summary.
     */
    fun getRewardCreditSummary(bundle: Bundle?): RewardCreditSummary? {
        return bundle?.getParcelable(EXTRA_REWARD_CREDIT)
    }

    /**
     * Returns null for a null id, as createPatientIdBundle does.
     */
    fun createMedicalTestResultDetailBundle(medicalTestResultId: Long?): Bundle? {
        return medicalTestResultId?.let { mtrId ->
            Bundle().apply {
                putLong(EXTRA_MEDICAL_TEST_RESULT_ID, mtrId)
            }
        }
    }

    /**
     * Gives 0 when the key is absent and null only for a null bundle.
     */
    fun getMedicalTestResultId(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_MEDICAL_TEST_RESULT_ID)
    }

    /**
     * Always puts the flag, false included, so the bundle is never empty.
     */
    fun createShouldSkipAskingForPhoneNumberBundle(shouldSkipAskingForPhoneNumber: Boolean): Bundle {
        return Bundle().apply {
            putBoolean(EXTRA_SHOULD_SKIP_ASKING_FOR_PHONE_NUMBER, shouldSkipAskingForPhoneNumber)
        }
    }

    /**
     * A missing key reads as false, so an explicit false and an absent flag look the same to the
     * caller.
     */
    fun shouldSkipAskingForPhoneNumber(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_SHOULD_SKIP_ASKING_FOR_PHONE_NUMBER)
    }

    /**
     * Each argument is put only when non-null. For example, createBookingBundle(null, listOf(1,
     * 2), null) reads back 0 from getSelectedServiceCountryId, [1, 2] from getServiceCountryIdList
     * and null from getPromotionCode.
     */
    fun createBookingBundle(
        selectedServiceCountryID: Int?,
        serviceCountryIDList: List<Int>?,
        promotionCode: String?
    ): Bundle {
        return Bundle().apply {
            selectedServiceCountryID?.let { putInt(EXTRA_SELECTED_SERVICE_COUNTRY_ID, it) }
            // The list is copied into an ArrayList, so any List type from the caller works here.
            // createFilterBundle copies its list the same way, so it also takes any List.
            serviceCountryIDList?.let { putIntegerArrayList(EXTRA_SERVICE_COUNTRY_ID_LIST, ArrayList<Int>(it)) }
            promotionCode?.let { putString(EXTRA_PROMOTION_CODE, it) }
        }
    }

    /**
     * This overload writes only EXTRA_CLINIC, so getSelectedClinic finds the clinic and
     * getClinicDetail returns null.
     */
    fun createBookingBundle(smartClinic: SmartClinic): Bundle {
        return Bundle().apply {
            putParcelable(EXTRA_CLINIC, smartClinic)
        }
    }

    fun getSelectedClinic(bundle: Bundle?): SmartClinic? {
        return bundle?.getParcelable(EXTRA_CLINIC)
    }

    /**
     * Uses a separate key from the clinic-booking overload, so the two Bundles do not read each
     * other's clinic.
     */
    fun createBookingClinicDetailBundle(smartClinic: SmartClinic): Bundle {
        return Bundle().apply {
            putParcelable(EXTRA_CLINIC_DETAIL, smartClinic)
        }
    }

    fun getClinicDetail(bundle: Bundle?): SmartClinic? {
        return bundle?.getParcelable(EXTRA_CLINIC_DETAIL)
    }

    /**
     * Gives 0 when the key is absent, for example on a Bundle from the SmartClinic overload of
     * createBookingBundle.
     */
    fun getSelectedServiceCountryId(bundle: Bundle?): Int? {
        return bundle?.getInt(EXTRA_SELECTED_SERVICE_COUNTRY_ID)
    }

    /**
     * Returns null when the key is absent.
     */
    fun getServiceCountryIdList(bundle: Bundle?): ArrayList<Int>? {
        return bundle?.getIntegerArrayList(EXTRA_SERVICE_COUNTRY_ID_LIST)
    }

    fun getPromotionCode(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_PROMOTION_CODE)
    }

    /**
     * Puts only true, so the forced case is told apart from the false that isForcedLogin gives for
     * a missing key.
     */
    fun createForceLoginBundle(): Bundle {
        return Bundle().apply {
            putBoolean(EXTRA_IS_FORCED_LOGIN, true)
        }
    }

    /**
     * Reads the key written by createForceLoginBundle and by createEnterPhoneBundle.
     */
    fun isForcedLogin(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_IS_FORCED_LOGIN)
    }

    /**
     * The flow is always written. Each Boolean is written only when non-null, and a skipped one
     * reads back as false through its getter.
     */
    fun createEnterPhoneBundle(
        flow: LoginFlow,
        shouldReturnToPreviousActivity: Boolean?,
        isForcedLogin: Boolean?
    ): Bundle {
        return Bundle().apply {
            putSerializable(EXTRA_LOGIN_FLOW, flow)
            shouldReturnToPreviousActivity?.let {
                putBoolean(EXTRA_SHOULD_RETURN_TO_PREVIOUS_ACTIVITY, it)
            }
            isForcedLogin?.let {
                putBoolean(EXTRA_IS_FORCED_LOGIN, it)
            }
        }
    }

    /**
     * Writes the same flow key as createEnterPhoneBundle and adds the referral code. It puts
     * neither the return flag nor the forced-login flag, so both read back as false.
     */
    fun createEnterPhoneBundle2(
        flow: LoginFlow,
        membershipReferralCode: String?
    ): Bundle {
        return Bundle().apply {
            putSerializable(EXTRA_LOGIN_FLOW, flow)
            membershipReferralCode?.let {
                putString(EXTRA_MEMBERSHIP_REFERRAL_CODE, it)
            }
        }
    }

    /**
     * The safe cast gives null both when the key is absent and when it holds a value of another
     * type.
     */
    fun getLoginFlow(bundle: Bundle?): LoginFlow? {
        return bundle?.getSerializable(EXTRA_LOGIN_FLOW) as? LoginFlow
    }

    /**
     * A missing key reads as false. This happens, for example, with a Bundle from
     * createEnterPhoneBundle2.
     */
    fun shouldReturnToPreviousActivity(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_SHOULD_RETURN_TO_PREVIOUS_ACTIVITY)
    }

    fun getMembershipReferralCode(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_MEMBERSHIP_REFERRAL_CODE)
    }

    /**
     * Each of the three values is put only when non-null.
     */
    fun createProfileLoginBundle(
        phoneNumber: String?,
        phoneCountryID: Int?,
        shouldReturnToPreviousActivity: Boolean?
    ): Bundle {
        return Bundle().apply {
            phoneNumber?.let {
                putString(EXTRA_PHONE_NUMBER, it)
            }
            phoneCountryID?.let {
                putInt(EXTRA_PHONE_COUNTRY_ID, it)
            }
            shouldReturnToPreviousActivity?.let {
                putBoolean(EXTRA_SHOULD_RETURN_TO_PREVIOUS_ACTIVITY, it)
            }
        }
    }

    fun getPhoneNumber(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_PHONE_NUMBER)
    }

    /**
     * A missing key reads as 0, so a caller that has no phone country id gets 0 here.
     */
    fun getPhoneCountryID(bundle: Bundle?): Int? {
        return bundle?.getInt(EXTRA_PHONE_COUNTRY_ID)
    }

    /**
     * Only the two createFirstLoginBundle overloads write this key, and only when the code is
     * non-null.
     */
    fun getPhoneCountryCode(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_PHONE_COUNTRY_CODE)
    }

    /**
     * Both flags are optional, and an omitted one reads back as false.
     */
    fun createProfileLoginWithFacebookBundle(
        isComingForFacebookLogin: Boolean?,
        shouldReturnToPreviousActivity: Boolean?
    ): Bundle {
        return Bundle().apply {
            isComingForFacebookLogin?.let {
                putBoolean(EXTRA_IS_COMING_FOR_FACEBOOK_LOGIN, it)
            }
            shouldReturnToPreviousActivity?.let {
                putBoolean(EXTRA_SHOULD_RETURN_TO_PREVIOUS_ACTIVITY, it)
            }
        }
    }

    fun isComingForFacebookLogin(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_IS_COMING_FOR_FACEBOOK_LOGIN)
    }

    /**
     * The first parameter has a default but the ones after it do not, so a caller must use named
     * arguments to leave it out. Passing null explicitly skips the put, and the getter still reads
     * false.
     */
    fun createRegisterBundle(
        shouldReturnToPreviousActivity: Boolean? = false,
        phoneNumber: String?,
        phoneCountryID: Int?
    ): Bundle {
        return Bundle().apply {
            shouldReturnToPreviousActivity?.let {
                putBoolean(EXTRA_SHOULD_RETURN_TO_PREVIOUS_ACTIVITY, it)
            }
            phoneNumber?.let {
                putString(EXTRA_PHONE_NUMBER, it)
            }
            phoneCountryID?.let {
                putInt(EXTRA_PHONE_COUNTRY_ID, it)
            }
        }
    }

    /**
     * Writes the public register key only when the argument is non-null. A null argument gives an
     * empty Bundle that reads back as false.
     */
    fun createRegisterWithFacebookBundle(
        isComingForFacebookRegister: Boolean?
    ): Bundle {
        return Bundle().apply {
            isComingForFacebookRegister?.let {
                putBoolean(EXTRA_IS_COMING_FOR_FACEBOOK_REGISTER, it)
            }
        }
    }

    fun isComingForFacebookRegister(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_IS_COMING_FOR_FACEBOOK_REGISTER)
    }

    /**
     * Always puts true, so isComingFromRegistration is true only for Bundles from this builder.
     */
    fun createComingFromRegistrationBundle(): Bundle {
        return Bundle().apply {
            putBoolean(EXTRA_COMING_FROM_REGISTRATION, true)
        }
    }

    fun isComingFromRegistration(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_COMING_FROM_REGISTRATION)
    }

    /**
     * Both flags are optional, and an omitted one reads as false through its getter.
     */
    fun createOptionalLoginDialogBundle(
        shouldReturnToPreviousActivity: Boolean?,
        isAccountRequestResultNeeded: Boolean?
    ): Bundle {
        return Bundle().apply {
            shouldReturnToPreviousActivity?.let {
                putBoolean(EXTRA_SHOULD_RETURN_TO_PREVIOUS_ACTIVITY, it)
            }
            isAccountRequestResultNeeded?.let {
                putBoolean(EXTRA_IS_ACCOUNT_REQUEST_RESULT_NEEDED, it)
            }
        }
    }

    /**
     * Gives false when the key is absent and null only for a null bundle.
     */
    fun isAccountRequestResultNeeded(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_IS_ACCOUNT_REQUEST_RESULT_NEEDED)
    }

    /**
     * Four-argument overload: unlike the three-argument one, it does not set the first-login flag,
     * so isComingFromFirstLogin reads false. The membership info is put only when non-null.
     */
    fun createFirstLoginBundle(
        phoneNumber: String?,
        phoneCountryID: Int?,
        membershipInfo: MembershipInfo?,
        phoneCountryCode: String?
    ): Bundle {
        return Bundle().apply {
            phoneNumber?.let {
                putString(EXTRA_PHONE_NUMBER, it)
            }
            phoneCountryID?.let {
                putInt(EXTRA_PHONE_COUNTRY_ID, it)
            }
            phoneCountryCode?.let {
                putString(EXTRA_PHONE_COUNTRY_CODE, it)
            }
            membershipInfo?.let {
                putParcelable(EXTRA_MEMBERSHIP_INFO, it)
            }
        }
    }

    /**
     * Returns null when the key is absent, for example on a Bundle from the three-argument
     * createFirstLoginBundle.
     */
    fun getMembershipInfo(bundle: Bundle?): MembershipInfo? {
        return bundle?.getParcelable(EXTRA_MEMBERSHIP_INFO)
    }

    /**
     * A three-argument call resolves to this overload and a four-argument call to the other. This
     * one always sets the first-login flag to true.
     */
    fun createFirstLoginBundle(
        phoneNumber: String?,
        phoneCountryID: Int?,
        phoneCountryCode: String?
    ): Bundle {
        return Bundle().apply {
            phoneNumber?.let {
                putString(EXTRA_PHONE_NUMBER, it)
            }
            phoneCountryID?.let {
                putInt(EXTRA_PHONE_COUNTRY_ID, it)
            }
            phoneCountryCode?.let {
                putString(EXTRA_PHONE_COUNTRY_CODE, it)
            }
            putBoolean(EXTRA_IS_COMING_FROM_FIRST_LOGIN, true)
        }
    }

    /**
     * True only for Bundles from the three-argument createFirstLoginBundle, and false for anything
     * else that is non-null.
     */
    fun isComingFromFirstLogin(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_IS_COMING_FROM_FIRST_LOGIN)
    }

    /**
     * A null id gives an empty Bundle, and getMembershipID then returns null.
     */
    fun createMembershipCardBundle(membershipID: String?): Bundle {
        return Bundle().apply {
            membershipID?.let {
                putString(EXTRA_MEMBERSHIP_ID, it)
            }
        }
    }

    fun getMembershipID(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_MEMBERSHIP_ID)
    }

    /**
     * A null url gives an empty Bundle, and getUrl then returns null.
     */
    fun createUrlBundle(url: String?): Bundle {
        return Bundle().apply {
            url?.let {
                putString(EXTRA_URL, it)
            }
        }
    }

    fun getUrl(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_URL)
    }

    /**
     * Every parameter defaults to null, so callers name only the values they have. The non-null
     * checks smart-cast the parameters, and each key is written only when its value is present.
     */
    fun createAppointmentDetailBundle(
        appointmentID: Long? = null,
        appointmentType: String? = null,
        meetingAlertType: String? = null,
        followAppointmentID: Long? = null
    ): Bundle {
        return Bundle().apply {
            if (appointmentID != null) {
                putLong(EXTRA_APPOINTMENT_ID, appointmentID)
            }

            if (appointmentType != null) {
                putString(EXTRA_APPOINTMENT_TYPE, appointmentType)
            }

            // The meeting alert type is stored under the telemedicine quick-action key.
            if (meetingAlertType != null) {
                putString(EXTRA_APPOINTMENT_TELE_MEDICINE_QUICK_ACTION, meetingAlertType)

            }

            if (followAppointmentID != null) {
                putLong(EXTRA_FOLLOW_APPOINTMENT_ID, followAppointmentID)
            }
        }
    }

    /**
     * Gives 0 when no appointment id was passed to createAppointmentDetailBundle.
     */
    fun getAppointmentID(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_APPOINTMENT_ID)
    }

    /**
     * Gives 0 when no follow-up id was passed.
     */
    fun getFollowAppointmentID(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_FOLLOW_APPOINTMENT_ID)
    }

    fun getAppointmentType(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_APPOINTMENT_TYPE)
    }

    /**
     * With the explicit null default, the result is null both when the key is missing and when it
     * maps to null.
     */
    fun getAppointmentTeleMedActions(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_APPOINTMENT_TELE_MEDICINE_QUICK_ACTION, null)
    }

    /**
     * Each of this builder and the next two puts a single Long under its own key, or nothing when
     * the id is null.
     */
    fun createClinicalNoteDetailBundle(id: Long?): Bundle {
        return Bundle().apply {
            id?.let {
                putLong(EXTRA_CLINICAL_NOTE_ID, it)
            }
        }
    }

    fun createExamDetailBundle(corporateCheckUpUserID: Long?): Bundle {
        return Bundle().apply {
            corporateCheckUpUserID?.let {
                putLong(EXTRA_CHECKUP_USER_ID, it)
            }
        }
    }

    fun createVitalDetailBundle(eUserApptID: Long?): Bundle {
        return Bundle().apply {
            eUserApptID?.let {
                putLong(EXTRA_APPT_ID, it)
            }
        }
    }

    /**
     * This getter and the next two return 0 when their key is absent and null only for a null
     * bundle.
     */
    fun getClinicalNoteID(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_CLINICAL_NOTE_ID)
    }

    fun getCheckUpUserID(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_CHECKUP_USER_ID)
    }

    fun getApptID(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_APPT_ID)
    }

    /**
     * A null id gives an empty Bundle, and getInvestigationID then reads 0.
     */
    fun createInvestigationDetailBundle(investigationID: Long?): Bundle {
        return Bundle().apply {
            investigationID?.let {
                putLong(EXTRA_INVESTIGATION_ID, it)
            }
        }
    }

    /**
     * Gives 0 when the key is absent.
     */
    fun getInvestigationID(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_INVESTIGATION_ID)
    }

    /**
     * A null id gives an empty Bundle, and getPrescriptionID then reads 0.
     */
    fun createPrescriptionDetailBundle(id: Long?): Bundle {
        return Bundle().apply {
            id?.let {
                putLong(EXTRA_PRESCRIPTION_ID, it)
            }
        }
    }

    /**
     * Gives 0 when the key is absent.
     */
    fun getPrescriptionID(bundle: Bundle?): Long? {
        return bundle?.getLong(EXTRA_PRESCRIPTION_ID)
    }

    /**
     * The membership id and patient id are always written. A two-argument call resolves to this
     * overload because the other one requires subscriptionName.
     */
    fun createHealthPlanDetailBundle(
        membershipID: String,
        patientID: Long,
        rewardCreditSummary: RewardCreditSummary? = null
    ): Bundle {
        return Bundle().apply {
            putString(EXTRA_MEMBERSHIP_ID, membershipID)
            putLong(EXTRA_PATIENT_ID, patientID)
            rewardCreditSummary?.let { putParcelable(EXTRA_REWARD_CREDIT, it) }
        }
    }

    /**
     * The patient id is optional, but the list is always written. An empty list is stored as an
     * empty ArrayList, so getSubscriptionList returns it rather than null. The copy gives
     * putParcelableArrayList the ArrayList it needs.
     */
    fun createMyPlanListBundle(
        patientID: Long?,
        subscriptionInfos: List<SubscriptionInfosItem>
    ): Bundle {
        return Bundle().apply {
            patientID?.let {
                putLong(EXTRA_PATIENT_ID, it)
            }
            putParcelableArrayList(
                EXTRA_SUBSCRIPTION_LIST,
                ArrayList(subscriptionInfos)
            )
        }
    }

    fun getSubscriptionCategory(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_SUBSCRIPTION_CATEGORY)
    }

    fun getSubscriptionName(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_SUBSCRIPTION_NAME)
    }

    /**
     * A missing key reads as 0, the same value as the comeFromScreen default, so the getter cannot
     * tell the two apart.
     */
    fun getComeFromScreen(bundle: Bundle?): Int? {
        return bundle?.getInt(EXTRA_COME_FROM_SCREEN)
    }

    /**
     * This overload always writes comeFromScreen, 0 unless given, and writes the subscription name
     * only when non-null.
     */
    fun createHealthPlanDetailBundle(
        membershipID: String,
        patientID: Long,
        subscriptionName: String?,
        comeFromScreen: Int = 0
    ): Bundle {
        return Bundle().apply {
            putString(EXTRA_MEMBERSHIP_ID, membershipID)
            putLong(EXTRA_PATIENT_ID, patientID)
            subscriptionName?.let { putString(EXTRA_SUBSCRIPTION_NAME, it) }
            putInt(EXTRA_COME_FROM_SCREEN, comeFromScreen)
        }
    }

    /**
     * Puts only the membership id, and only when it is non-null.
     */
    fun createHealthPlanListBundle(membershipID: String?): Bundle {
        return Bundle().apply {
            membershipID?.let {
                putString(EXTRA_MEMBERSHIP_ID, it)

            }
        }
    }

    /**
     * A missing key reads as false.
     */
    fun getShouldShowHealthPlanTitle(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_SHOULD_SHOW_HEALTH_PLAN_TITLE)
    }

    /**
     * Each of the three values is put only when non-null. A non-null list is copied into an
     * ArrayList before it is stored.
     */
    fun createHealthPlanListBundle(
        patientID: Long?,
        membershipID: String?,
        subscriptionList: List<Subscription>?
    ): Bundle {
        return Bundle().apply {
            patientID?.let {
                putLong(EXTRA_PATIENT_ID, it)
            }
            membershipID?.let {
                putString(EXTRA_MEMBERSHIP_ID, it)
            }
            subscriptionList?.let {
                putParcelableArrayList(EXTRA_SUBSCRIPTION_LIST, ArrayList(it))
            }
        }
    }

    /**
     * Returns null when the key is absent. It reads the key written by both createMyPlanListBundle
     * and the three-argument createHealthPlanListBundle.
     */
    fun getSubscriptionList(bundle: Bundle?): ArrayList<Subscription>? {
        return bundle?.getParcelableArrayList(EXTRA_SUBSCRIPTION_LIST)
    }

    /**
     * The URL key here is the same one createCarePlanBundle writes, so getCarePlanURL serves both
     * builders.
     */
    fun createMemberCarePlanBundle(
        carePlanURL: String?,
        carePlanData: String?
    ): Bundle {
        return Bundle().apply {
            carePlanURL?.let {
                putString(EXTRA_CARE_PLAN_URL, it)
            }
            carePlanData?.let {
                putString(EXTRA_CARE_PLAN_DATA, it)
            }
        }
    }

    fun getCarePlanURL(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_CARE_PLAN_URL)
    }

    /**
     * Returns null when no care plan data was put.
     */
    fun getCarePlanData(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_CARE_PLAN_DATA)
    }

    /**
     * Each value is put only when non-null.
     */
    fun createCarePlanBundle(carePlanID: String?, carePlanURL: String?): Bundle {
        return Bundle().apply {
            carePlanID?.let { putString(EXTRA_CARE_PLAN_ID, it) }
            carePlanURL?.let { putString(EXTRA_CARE_PLAN_URL, it) }
        }
    }

    /**
     * Returns null when no id was put.
     */
    fun getCarePlanID(bundle: Bundle?): String? {
        return bundle?.getString(EXTRA_CARE_PLAN_ID)
    }

    /**
     * A null argument gives an empty Bundle.
     */
    fun createPharmacyCreatePrescriptionBundle(
        shouldShowIntro: Boolean?
    ): Bundle {
        return Bundle().apply {
            shouldShowIntro?.let { putBoolean(EXTRA_PHARMACY_SHOULD_SHOW_INTRO_FOR_CREATE_PRESCRIPTION, it) }
        }
    }

    /**
     * A missing key reads as false, the same as an explicit false.
     */
    fun shouldShowIntroForCreatePrescription(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_PHARMACY_SHOULD_SHOW_INTRO_FOR_CREATE_PRESCRIPTION)
    }

    /**
     * The starting screen is stored as a Serializable only when it is non-null.
     */
    fun createPharmacyShopBundle(
        startingScreen: PharmacyShopActivity.StartingScreen?
    ): Bundle {
        return Bundle().apply {
            startingScreen?.let { putSerializable(EXTRA_PHARMACY_SHOP_STARTING_SCREEN, it) }
        }
    }

    /**
     * The safe cast gives null when the key is absent or holds another type.
     */
    fun getPharmacyStartingScreen(
        bundle: Bundle?
    ): PharmacyShopActivity.StartingScreen? {
        return bundle?.getSerializable(EXTRA_PHARMACY_SHOP_STARTING_SCREEN) as? PharmacyShopActivity.StartingScreen
    }

    /**
     * A null category gives an empty Bundle, and getProductCategoryID then reads 0.
     */
    fun createCategoryIDBundle(categoryID: Int?): Bundle {
        return Bundle().apply {
            categoryID?.let { putInt(EXTRA_PHARMACY_PRODUCT_CATEGORY_ID, it) }
        }
    }

    /**
     * The brand is put only inside the categoryID branch. For example,
     * createCategoryIDBrandBundle(null, brand) returns an empty Bundle, and getProductBrand then
     * gives null even though a brand was passed.
     */
    fun createCategoryIDBrandBundle(categoryID: Int?, brand: Brand): Bundle {
        return Bundle().apply {
            categoryID?.let {
                putInt(EXTRA_PHARMACY_PRODUCT_CATEGORY_ID, it)
                putParcelable(EXTRA_PHARMACY_PRODUCT_BRAND, brand)
            }
        }
    }

    /**
     * The sub-category id and the brand are written only when categoryID is non-null. For example,
     * (5, null, brand) reads back category 5, the brand, and sub-category 0, while (null, 7,
     * brand) gives an empty Bundle.
     */
    fun createCategoryIDSubBrandBundle(
        categoryID: Int?,
        subCategoryID: Int?,
        brand: Brand
    ): Bundle {
        return Bundle().apply {
            categoryID?.let {
                putInt(EXTRA_PHARMACY_PRODUCT_CATEGORY_ID, it)
                // The lambda parameter shadows the function parameter but holds the same non-null
                // value.
                subCategoryID?.let { subCategoryID ->
                    putInt(EXTRA_PHARMACY_PRODUCT_SUB_CATEGORY_ID, subCategoryID)
                }

                putParcelable(EXTRA_PHARMACY_PRODUCT_BRAND, brand)
            }

        }
    }

    /**
     * Gives 0 when the key is absent.
     */
    fun getProductCategoryID(bundle: Bundle?): Int? {
        return bundle?.getInt(EXTRA_PHARMACY_PRODUCT_CATEGORY_ID)
    }

    /**
     * Returns null when no brand was stored.
     */
    fun getProductBrand(bundle: Bundle?): Brand? {
        return bundle?.getParcelable(EXTRA_PHARMACY_PRODUCT_BRAND)
    }

    /**
     * Gives 0 when the key is absent, including when the sub-category id was null.
     */
    fun getProductSubCategoryID(bundle: Bundle?): Int? {
        return bundle?.getInt(EXTRA_PHARMACY_PRODUCT_SUB_CATEGORY_ID)
    }

    /**
     * Each of the three values is put only when non-null. The category id here uses the same key
     * as the category builders above.
     */
    fun createFilterBundle(
        mode: FilterFragment.Mode?,
        categoryID: Int?,
        categoryIDList: List<Int>?
    ): Bundle {
        return Bundle().apply {
            mode?.let { putSerializable(EXTRA_PHARMACY_FILTER_MODE, it) }
            categoryID?.let { putInt(EXTRA_PHARMACY_PRODUCT_CATEGORY_ID, it) }
            categoryIDList?.let {
                putIntegerArrayList(
                    EXTRA_PHARMACY_PRODUCT_CATEGORY_ID_LIST,
                    ArrayList<Int>(it)
                )
            }
        }
    }

    /**
     * The safe cast gives null for an absent key or a value of another type.
     */
    fun getFilterMode(bundle: Bundle?): FilterFragment.Mode? {
        return bundle?.getSerializable(EXTRA_PHARMACY_FILTER_MODE) as? FilterFragment.Mode
    }

    // NOTE: nullable, can be null
    fun getProductCategoryIDList(bundle: Bundle?): ArrayList<Int>? {
        return bundle?.getIntegerArrayList(EXTRA_PHARMACY_PRODUCT_CATEGORY_ID_LIST)
    }

    /**
     * The mode is always written and the selected product only when non-null. This builder and the
     * next share the mode key.
     */
    fun createAddProductSelectionBottomSheetBundle(
        mode: ProductSelectionFragment.Mode,
        selectedProduct: SelectedProduct?
    ): Bundle {
        return Bundle().apply {
            putSerializable(EXTRA_PHARMACY_PRODUCT_SELECTION_MODE, mode)
            selectedProduct?.let { putParcelable(EXTRA_PHARMACY_SELECTED_PRODUCT, it) }
        }
    }

    /**
     * The mode is always written, and the product and quantity only when non-null.
     */
    fun createChangeOrBuyNowProductSelectionBottomSheetBundle(
        mode: ProductSelectionFragment.Mode,
        product: ProductVariety?,
        quantity: Int?
    ): Bundle {
        return Bundle().apply {
            putSerializable(EXTRA_PHARMACY_PRODUCT_SELECTION_MODE, mode)
            product?.let { putParcelable(EXTRA_PHARMACY_PRODUCT_VARIETY, it) }
            quantity?.let { putInt(EXTRA_PHARMACY_PRODUCT_QUANTITY, it) }
        }
    }

    /**
     * Reads the mode written by either bottom-sheet builder, and gives null when the mode is
     * absent or has another type.
     */
    fun getProductSelectionMode(bundle: Bundle?): ProductSelectionFragment.Mode? {
        return bundle?.getSerializable(EXTRA_PHARMACY_PRODUCT_SELECTION_MODE) as? ProductSelectionFragment.Mode
    }

    /**
     * Returns null for Bundles from the change-or-buy-now builder, which puts no selected product.
     */
    fun getSelectedProduct(bundle: Bundle?): SelectedProduct? {
        return bundle?.getParcelable(EXTRA_PHARMACY_SELECTED_PRODUCT)
    }

    /**
     * Returns null for Bundles from the add builder, which puts no product variety.
     */
    fun getProductVariety(bundle: Bundle?): ProductVariety? {
        return bundle?.getParcelable(EXTRA_PHARMACY_PRODUCT_VARIETY)
    }

    /**
     * Gives 0 when no quantity was put.
     */
    fun getProductQuantity(bundle: Bundle?): Int? {
        return bundle?.getInt(EXTRA_PHARMACY_PRODUCT_QUANTITY)
    }

    /**
     * The cart flag is always written, and the product id only when non-null.
     */
    fun createProductIDBundle(productID: Int?, fromCart: Boolean): Bundle {
        return Bundle().apply {
            productID?.let { putInt(EXTRA_PHARMACY_PRODUCT_ID, it) }
            putBoolean(EXTRA_PHARMACY_PRODUCT_FROM_CART, fromCart)
        }
    }

    /**
     * Gives 0 when the product id was null.
     */
    fun getProductID(bundle: Bundle?): Int? {
        return bundle?.getInt(EXTRA_PHARMACY_PRODUCT_ID)
    }

    /**
     * Gives false when the key is absent and null only for a null bundle.
     */
    fun isFromCart(bundle: Bundle?): Boolean? {
        return bundle?.getBoolean(EXTRA_PHARMACY_PRODUCT_FROM_CART)
    }

    /**
     * A null starting screen gives an empty Bundle.
     */
    fun createTelemedBookingBundle(
        startingScreen: BookingActivity.StartingScreen?
    ): Bundle {
        return Bundle().apply {
            startingScreen?.let { putSerializable(EXTRA_BOOKING_TELEMED_STARTING_SCREEN, it) }
        }
    }

    /**
     * Despite the name, this returns the stored starting screen and not a Bundle. The safe cast
     * gives null when the key is absent or holds another type.
     */
    fun getTelemedBookingBundle(
        bundle: Bundle?
    ): BookingActivity.StartingScreen? {
        return bundle?.getSerializable(EXTRA_BOOKING_TELEMED_STARTING_SCREEN) as? BookingActivity.StartingScreen
    }
}
