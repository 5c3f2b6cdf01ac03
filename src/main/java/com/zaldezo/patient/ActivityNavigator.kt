/*
 * Routes the patient app between screens: most functions build an explicit Intent for one target
 * activity, fill it, and start it from an Activity, a BaseFragment, a dialog fragment or a
 * Context. Arguments travel in one of two ways. Either they are intent extras built by
 * BundleBuilder, or they are values pushed into the shared TransferObjectCache under a key just
 * before the launch, which the target must then read. Many launches pass a fixed request code
 * through the ActivityNavigator.startActivityForResult overloads, and the caller's
 * onActivityResult has to match that number. The `activity?.let` wrappers hand off to
 * Activity-based private helpers and do nothing when the host is null.
 */
package com.zaldezo.patient

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.mvvm.model.user.LoginFlow
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleDialogFragment
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.ClinicalNoteDetailActivity
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.MedRecordsActivity
import com.zaldezo.patient.mvvm.ui.document.medical_test_result.MedicalTestResultDetailActivity
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.home_v4.notification.NotificationMarketingActivity
import com.zaldezo.patient.mvvm.ui.home_v4.notification.cta_campaign.CTACampaignInfoActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.create.PharmacyCreatePrescriptionActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyHistoryActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription.PrescriptionDetailActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.PharmacyShopActivity
import com.zaldezo.patient.mvvm.ui.user.account.RequestAccountActivity
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneActivationActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient._US.fragments.home.tracking.TrackingActivity
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.user.SubscriptionInfosItem
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.ui.appointment.AppointmentsActivity
import com.zaldezo.patient.mvvm.ui.appointment.detail.AppointmentDetailsActivity
import com.zaldezo.patient.mvvm.ui.appointment.detail.v433.AppointmentDetailActivity
import com.zaldezo.patient.mvvm.ui.booking.BookingActivity
import com.zaldezo.patient.mvvm.ui.booking.SelectRewardActivity
import com.zaldezo.patient.mvvm.ui.booking.SelectRewardFragment
import com.zaldezo.patient.mvvm.ui.booking.cs_booking.CSBookingActivity
import com.zaldezo.patient.mvvm.ui.calling.CallingActivity
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity
import com.zaldezo.patient.mvvm.ui.document.DocumentViewActivity
import com.zaldezo.patient.mvvm.ui.healthplan.CarePlanActivity
import com.zaldezo.patient.mvvm.ui.healthplan.HealthPlanActivity
import com.zaldezo.patient.mvvm.ui.healthplan.transaction.TransactionWrapperActivity
import com.zaldezo.patient.mvvm.ui.home_v4.profile.AllergiesReactionsActivity
import com.zaldezo.patient.mvvm.ui.home_v4.profile.ConditionsNotesActivity
import com.zaldezo.patient.mvvm.ui.home_v4.profile.DocumentImageActivity
import com.zaldezo.patient.mvvm.ui.meeting.ZoomMeetingActivity
import com.zaldezo.patient.mvvm.ui.membership.MembershipCardActivity
import com.zaldezo.patient.mvvm.ui.payment.paygate.OpPaymentActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.PharmacyHomeActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.learnmore.PharmacyLearnMoreActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.NearestPartnerPharmacyActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.partner.IntroPartnerPharmacyActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import com.zaldezo.patient.mvvm.ui.user.account.forgot.ForgotPasswordActivity
import com.zaldezo.patient.mvvm.ui.user.account.profile.SettingsActivity
import com.zaldezo.patient.mvvm.ui.user.account.profile.edit.UserProfileEditorActivity
import com.zaldezo.patient.mvvm.ui.user.account.signup.SignUpActivity
import com.zaldezo.patient.mvvm.ui.user.dependent.CreateDependentActivity
import com.zaldezo.patient.mvvm.ui.user.dependent.ListOfDependentsActivity
import com.zaldezo.patient.mvvm.ui.user.phone.ChangePhoneActivity
import com.zaldezo.patient.mvvm.ui.user.referral.UserReferralActivity
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.models.SocialLoginResult
import com.zaldezo.patient.share.entity.models.halo.GrantItem
import com.theartofdev.edmodo.cropper.CropImage

/**
 * Holds no mutable state of its own; every call builds a fresh Intent, and any data shared with
 * the target lives either in the intent or in TransferObjectCache.
 */
object ActivityNavigator {
    /**
     * Dialog-fragment variant of the guarded launch: the request code goes to this fragment's own
     * startActivityForResult, so the result comes back to the fragment rather than straight to its
     * host activity.
     */
    fun startActivityForResult(baseFragment: BaseLifeCycleDialogFragment<*>, intent: Intent, requestCode: Int) {
        // The launch is silently dropped when the fragment reports it is detached; the caller gets
        // no signal and no result comes back.
        if (baseFragment.isDetached) return
        baseFragment.startActivityForResult(intent, requestCode)
    }

    fun startActivityForResult(baseFragment: BaseFragment, intent: Intent, requestCode: Int) {
        if (baseFragment.isDetached) return
        baseFragment.startActivityForResult(intent, requestCode)
    }

    /**
     * No attachment check exists for an Activity; it only forwards, so that callers holding either
     * kind of host can use the same call shape.
     */
    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Opens the account screen in forced-login mode and finishes the current activity right after
     * starting it, so Back does not return to the screen that demanded a login.
     */
    fun goToForceLogin(baseActivity: BaseActivity) {
        val intent = Intent(baseActivity, RequestAccountActivity::class.java)
        intent.putExtras(BundleBuilder.createForceLoginBundle())
        baseActivity.startActivity(intent)
        baseActivity.finish()
    }

    /**
     * Both Boolean flags are nullable. shouldReturnToPreviousActivity is passed through to the
     * bundle unchanged, while isAccountRequestResultNeeded only chooses how the screen is
     * launched.
     */
    fun goToEnterPhoneFromOptionalLogin(baseActivity: BaseActivity, flow: LoginFlow, shouldReturnToPreviousActivity: Boolean?,
                                        isAccountRequestResultNeeded: Boolean?) {
        val intent = Intent(baseActivity, RequestAccountActivity::class.java)
        intent.putExtras(BundleBuilder.createEnterPhoneBundle(flow, shouldReturnToPreviousActivity, false))
        // Only an explicit true asks for a result (request code 7); null and false both fall
        // through to a plain startActivity, so no result is delivered in those cases.
        if (isAccountRequestResultNeeded == true) baseActivity.startActivityForResult(intent, 7)
        else baseActivity.startActivity(intent)
    }

    /**
     * Deep-link entry point: the flow is fixed to LoginFlow.LOGIN and the possibly null referral
     * code is handed to the second enter-phone bundle builder.
     */
    fun goToEnterPhoneFromMembershipLogonDeeplink(baseActivity: BaseActivity, membershipReferralCode: String?) {
        val intent = Intent(baseActivity, RequestAccountActivity::class.java)
        intent.putExtras(BundleBuilder.createEnterPhoneBundle2(LoginFlow.LOGIN, membershipReferralCode))
        baseActivity.startActivity(intent)
    }

    /**
     * The mode reaches the activation screen through the cache key PHONE_ACTION, not as an extra.
     * The push happens before the detached check, so the value is stored even if the launch is
     * dropped.
     */
    fun gotoPhoneActivation(baseFragment: BaseFragment, mode: Int = 0) {
        val intent = Intent(baseFragment.baseActivity, UserPhoneActivationActivity::class.java)
        // The flags are assigned, not added, so this intent carries exactly
        // FLAG_ACTIVITY_NO_ANIMATION and the screen opens without a transition.
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHONE_ACTION, mode)
        startActivityForResult(baseFragment, intent, 6)
    }

    /**
     * Unlike gotoPhoneActivation, this variant stores nothing in the cache and relies only on the
     * Facebook-register extra. It shares request code 6 with the other phone-activation launches,
     * so one result handler serves them all.
     */
    fun goToPhoneActivationForFacebookRegister(baseFragment: BaseFragment) {
        val intent = Intent(baseFragment.baseActivity, UserPhoneActivationActivity::class.java)
        intent.putExtras(BundleBuilder.createRegisterWithFacebookBundle(true))
        startActivityForResult(baseFragment, intent, 6)
    }

    /**
     * The nullable activity lets callers pass a possibly absent host; forceUpdate is stored in the
     * cache under its own key even when it is null.
     */
    fun gotoPhoneActivation(act: Activity?, mode: Int = 0,
                            forceUpdate: Boolean? = false) {
        // Returning here, before any cache push, means a null activity leaves both PHONE_ACTION
        // and FORCE_UPDATE_PHONE untouched.
        if (act == null) return
        val intent = Intent(act, UserPhoneActivationActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHONE_ACTION, mode)
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.FORCE_UPDATE_PHONE, forceUpdate)
        act.startActivityForResult(intent, 6)
    }

    /**
     * Launches the main tabs through the fragment's host activity with a coming-from-registration
     * bundle. When the fragment has no activity, nothing starts, and the calling screen is not
     * finished here.
     */
    fun gotoMainPageAfterRegistration(baseFragment: BaseFragment) {
        val intent = Intent(baseFragment.baseActivity, MainTabsActivity::class.java)
        intent.putExtras(BundleBuilder.createComingFromRegistrationBundle())
        baseFragment.activity?.startActivity(intent)
    }

    /**
     * Example: gotoMainPage(act, "X") sets "X" both as the HOME_ACTION extra and as the intent
     * action. With a null action the intent carries neither.
     */
    fun gotoMainPage(baseActivity: BaseActivity, action: String? = null) {
        val intent = Intent(baseActivity, MainTabsActivity::class.java)
        if (action != null) {
            intent.putExtra(TransferObjectCache.KEYS.HOME_ACTION.toString(), action)
            intent.action = action
        }
        // Request code 2 is sent even though the current activity finishes on the next line, and
        // the main tabs replace it in the back stack.
        baseActivity.startActivityForResult(intent, 2)
        baseActivity.finish()
    }

    /**
     * Reuses the caller's intent, keeping whatever extras and data it already holds, but retargets
     * it at MainTabsActivity. The caller's Intent object is changed in place.
     */
    fun gotoMainPage(baseActivity: BaseActivity, intent: Intent, action: String? = null) {
        intent.setClass(baseActivity, MainTabsActivity::class.java)
        intent.putExtra(TransferObjectCache.KEYS.HOME_ACTION.toString(), action)
        // Unlike the other overload, this one always writes the action: with a null action the
        // extra holds null and the intent is left with no action.
        intent.action = action
        baseActivity.startActivity(intent)
        baseActivity.finish()
    }

    /**
     * The target class is the runtime class of the passed activity instance, not of the intent.
     * The instance itself is used only to read its class.
     */
    fun gotoActivity(baseActivity: BaseActivity, intent: Intent, gotoActivity: BaseActivity) {
        intent.setClass(baseActivity, gotoActivity::class.java)
        baseActivity.startActivity(intent)
    }

    /**
     * The action travels in the cache under PHARMACY_ACTION, and the history screen is opened with
     * request code 4. All four gotoPharmacy overloads share that code.
     */
    fun gotoPharmacy(activity: Activity, action: Int) {
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ACTION, action)
        val intent = Intent(activity, PharmacyHistoryActivity::class.java)
        startActivityForResult(activity, intent, 4)
    }

    fun gotoPharmacy(baseFragment: BaseFragment, action: Int) {
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ACTION, action)
        val intent = Intent(baseFragment.baseActivity, PharmacyHistoryActivity::class.java)
        startActivityForResult(baseFragment, intent, 4)
    }

    /**
     * Pushes the action and then the order id before launching. A caller that omits the id uses
     * the two-argument overload, which writes nothing to PHARMACY_ORDER_ID.
     */
    fun gotoPharmacy(baseFragment: BaseFragment, action: Int, orderId: Long) {
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ACTION, action)
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ORDER_ID, orderId)
        val intent = Intent(baseFragment.baseActivity, PharmacyHistoryActivity::class.java)
        startActivityForResult(baseFragment, intent, 4)
    }

    /**
     * Calls the activity's own startActivityForResult directly rather than the shared helper, with
     * the same effect for an Activity host.
     */
    fun gotoPharmacy(baseActivity: Activity, action: Int, orderId: Long) {
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ACTION, action)
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ORDER_ID, orderId)
        val intent = Intent(baseActivity, PharmacyHistoryActivity::class.java)
        baseActivity.startActivityForResult(intent, 4)
    }

    /**
     * shouldShowIntro defaults to true, so the create-prescription screen shows its intro unless
     * the caller opts out; it is launched with request code 0.
     */
    fun gotoCreatePrescription(baseFragment: BaseFragment, shouldShowIntro: Boolean = true) {
        val intent = Intent(baseFragment.baseActivity, PharmacyCreatePrescriptionActivity::class.java)
        intent.putExtras(BundleBuilder.createPharmacyCreatePrescriptionBundle(shouldShowIntro))
        startActivityForResult(baseFragment, intent, 0)
    }

    fun gotoCreatePrescription(activity: Activity, shouldShowIntro: Boolean = true) {
        val intent = Intent(activity, PharmacyCreatePrescriptionActivity::class.java)
        intent.putExtras(BundleBuilder.createPharmacyCreatePrescriptionBundle(shouldShowIntro))
        startActivityForResult(activity, intent, 0)
    }

    /**
     * A null startingScreen is still passed to the bundle builder, which decides the default
     * screen of the pharmacy shop.
     */
    fun goToPharmacyShop(baseFragment: BaseFragment, startingScreen: PharmacyShopActivity.StartingScreen? = null) {
        val intent = Intent(baseFragment.baseActivity, PharmacyShopActivity::class.java)
        intent.putExtras(BundleBuilder.createPharmacyShopBundle(startingScreen))
        startActivityForResult(baseFragment, intent, 0)
    }

    fun goToPharmacyShop(activity: Activity, startingScreen: PharmacyShopActivity.StartingScreen? = null) {
        val intent = Intent(activity, PharmacyShopActivity::class.java)
        intent.putExtras(BundleBuilder.createPharmacyShopBundle(startingScreen))
        startActivityForResult(activity, intent, 0)
    }

    /**
     * Fragment entry that simply reuses the activity version through the fragment's baseActivity.
     */
    fun gotoMedicalTestResultDetail(baseFragment: BaseFragment, medicalTestResultID: Long) {
        gotoMedicalTestResultDetail(baseFragment.baseActivity, medicalTestResultID)
    }

    fun gotoMedicalTestResultDetail(baseActivity: BaseActivity, medicalTestResultID: Long) {
        val intent = Intent(baseActivity, MedicalTestResultDetailActivity::class.java)
        val bundle = BundleBuilder.createMedicalTestResultDetailBundle(medicalTestResultID)
        // The bundle builder can return null; the screen is then started with no extras at all
        // instead of failing on putExtras.
        if (bundle != null) intent.putExtras(bundle)
        baseActivity.startActivity(intent)
    }

    /**
     * The fragment versions of the clinical-note, exam and vitals detail launches start through
     * the fragment itself and build the intent from baseFragment.activity.
     */
    fun goToClinicalNoteDetail(baseFragment: BaseFragment, clinicalNoteID: Long) {
        val intent = Intent(baseFragment.activity, ClinicalNoteDetailActivity::class.java)
        intent.putExtras(BundleBuilder.createClinicalNoteDetailBundle(clinicalNoteID))
        baseFragment.startActivity(intent)
    }

    fun goToClinicalNoteDetail(baseActivity: BaseActivity, clinicalNoteID: Long) {
        val intent = Intent(baseActivity, ClinicalNoteDetailActivity::class.java)
        intent.putExtras(BundleBuilder.createClinicalNoteDetailBundle(clinicalNoteID))
        baseActivity.startActivity(intent)
    }

    /**
     * Exam, vitals and clinical-note details all open ClinicalNoteDetailActivity; only the bundle
     * builder differs, so that bundle is what selects what the screen shows.
     */
    fun goToMedicalExamDetail(baseActivity: BaseActivity, corporateCheckUpUserID: Long) {
        val intent = Intent(baseActivity, ClinicalNoteDetailActivity::class.java)
        intent.putExtras(BundleBuilder.createExamDetailBundle(corporateCheckUpUserID))
        baseActivity.startActivity(intent)
    }

    fun goToMedicalVitalsDetail(baseActivity: BaseActivity, eUserApptID: Long) {
        val intent = Intent(baseActivity, ClinicalNoteDetailActivity::class.java)
        intent.putExtras(BundleBuilder.createVitalDetailBundle(eUserApptID))
        baseActivity.startActivity(intent)
    }

    fun goToMedicalExamDetail(baseFragment: BaseFragment, corporateCheckUpUserID: Long) {
        val intent = Intent(baseFragment.activity, ClinicalNoteDetailActivity::class.java)
        intent.putExtras(BundleBuilder.createExamDetailBundle(corporateCheckUpUserID))
        baseFragment.startActivity(intent)
    }

    fun goToMedicalVitalsDetail(baseFragment: BaseFragment, eUserApptID: Long) {
        val intent = Intent(baseFragment.activity, ClinicalNoteDetailActivity::class.java)
        intent.putExtras(BundleBuilder.createVitalDetailBundle(eUserApptID))
        baseFragment.startActivity(intent)
    }

    /**
     * Works from any Context. Launching from a non-activity context such as the application
     * context generally needs FLAG_ACTIVITY_NEW_TASK, which this intent does not add.
     */
    fun goToPrescriptionDetail(context: Context, prescriptionID: Long) {
        val intent = Intent(context, PrescriptionDetailActivity::class.java)
        intent.putExtras(BundleBuilder.createPrescriptionDetailBundle(prescriptionID))
        context.startActivity(intent)
    }

    /**
     * The target builds its own intent through makeIntent. The title defaults to an empty string
     * when the caller has none.
     */
    fun goToCTACampaignInfo(context: Context, campaignID: Long, title: String = "") {
        context.startActivity(CTACampaignInfoActivity.makeIntent(context, campaignID, title))
    }

    fun goToNotificationMarketing(context: Context, content: String, title: String) {
        context.startActivity(NotificationMarketingActivity.makeIntent(context, content, title))
    }

    /**
     * Context counterpart of BaseFragment.goToMedRecords further down; both use the same
     * makeIntent, with the tab index and a preselected user id.
     */
    fun goToMedRecords(context: Context, tab: Int, preUserIdSelected: Long) {
        context.startActivity(MedRecordsActivity.makeIntent(context, tab, preUserIdSelected))

    }

    // Sign in nav mode
    object SignInMode {
        val NAV_FORCE = 0
        val NAV_SKIP = 1
        val NAV_BACK = 2
    }

    private const val IS_NOT_FORCED = "PHONE_REQUIRED_MODE"
}

/**
 * Stores the target screen under SCREEN_INTENT and opens the document viewer through the guarded
 * dialog-fragment launch with request code 0.
 */
fun BaseLifeCycleDialogFragment<*>.gotoDocumentViewer(screenIntent: DocumentViewActivity.TargetScreen) {
    TransferObjectCache.pushObject(TransferObjectCache.KEYS.SCREEN_INTENT, screenIntent)
    ActivityNavigator.startActivityForResult(this, Intent(context, DocumentViewActivity::class.java), 0)
}

/**
 * Restarts from the splash screen: CLEAR_TOP removes activities above an existing splash instance,
 * NEW_TASK lets the launch start a task, and the current activity is finished once the launch is
 * issued.
 */
fun BaseActivity.restartApplication() {
    ActivityNavigator.startActivityForResult(this, Intent(this, SplashScreenActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }, 0)

    this.finish()
}

/**
 * The reset token is added as the "resetToken" extra only when it is non-null, so the screen can
 * tell a token deep link apart from a normal forgot-password entry. Request code 15.
 */
fun BaseActivity.gotoForgotPassword(resetToken: String? = null) {
    ActivityNavigator.startActivityForResult(this, Intent(this, ForgotPasswordActivity::class.java).apply {
        if (null != resetToken) putExtra("resetToken", resetToken)
    }, 15)
}

/**
 * Fragment copy of the activity version. It goes through the guarded fragment overload, so a
 * detached fragment launches nothing.
 */
fun BaseFragment.gotoForgotPassword(resetToken: String? = null) {
    ActivityNavigator.startActivityForResult(this, Intent(context, ForgotPasswordActivity::class.java).apply {
        if (null != resetToken) putExtra("resetToken", resetToken)
    }, 15)
}

/**
 * Reuses the forgot-password screen for a first-login password setup, told apart by the
 * first-login bundle. It shares request code 15 with gotoForgotPassword.
 */
fun BaseFragment.goToCreateNewPasswordForFirstLogin(
    phoneNumber: String?,
    phoneCountryID: Int?,
    phoneCountryCode: String?,
) {
    ActivityNavigator.startActivityForResult(this, Intent(context, ForgotPasswordActivity::class.java).apply {
        putExtras(
            BundleBuilder.createFirstLoginBundle(
                phoneNumber = phoneNumber,
                phoneCountryID = phoneCountryID,
                phoneCountryCode = phoneCountryCode,
            )
        )
    }, 15)
}

/**
 * The grant list is copied into a new ArrayList because putParcelableArrayList takes an ArrayList;
 * the keys "grantList", "userID" and "isDependent" must match what the tracking screen reads.
 */
fun BaseFragment.gotoTracking(grantLists: List<GrantItem>, userId: Long, isDependent: Boolean) {
    startActivity(Intent(context, TrackingActivity::class.java).apply {
        putExtras(Bundle().apply {
            putParcelableArrayList("grantList", ArrayList(grantLists))
            putLong("userID", userId)
            putBoolean("isDependent", isDependent)
        })
    })
}

/**
 * userId is written to the cache only when non-null, while phoneNo and phoneCountry are written
 * even when null. All pushes run inside apply, before startActivityForResult is called.
 */
fun BaseActivity.gotoPhoneActivation(
    mode: Int = 0,
    userId: Long?,
    phoneNo: String? = null,
    phoneCountry: PhoneCountry? = null,
) {
    ActivityNavigator.startActivityForResult(this, Intent(this, UserPhoneActivationActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHONE_ACTION, mode)
        userId?.let {
            TransferObjectCache.pushObject(TransferObjectCache.KEYS.USER_ID, it)
        }
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHONE_NUMBER, phoneNo)
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHONE_COUNTRY, phoneCountry)
    }, 6)
}

/**
 * Activity-side first-login route: the phone fields go in as extras through the first-login
 * bundle, and nothing is written to the cache. Request code 6.
 */
fun BaseActivity.goToPhoneActivationForFirstLogin(
    phoneNumber: String?,
    phoneCountryID: Int?,
    phoneCountryCode: String?,
) {
    ActivityNavigator.startActivityForResult(this, Intent(this, UserPhoneActivationActivity::class.java).apply {
        putExtras(
            BundleBuilder.createFirstLoginBundle(
                phoneNumber = phoneNumber,
                phoneCountryID = phoneCountryID,
                phoneCountryCode = phoneCountryCode,
            )
        )
    }, 6)
}

/**
 * Two-argument activity version with no meeting alert type; BundleBuilder gets its own default for
 * that parameter.
 */
fun BaseActivity.goToAppointmentDetail(appointmentId: Long?, appointmentType: String?) {
    startActivity(Intent(this, AppointmentDetailActivity::class.java).apply {
        putExtras(
            BundleBuilder.createAppointmentDetailBundle(
                appointmentID = appointmentId,
                appointmentType = appointmentType
            )
        )
    })
}

/**
 * Fragment version that also forwards an optional meeting alert type; it starts through the
 * fragment, not through the shared guarded helper.
 */
fun BaseFragment.goToAppointmentDetail(appointmentId: Long?, appointmentType: String?, meeting: String? = null) {
    startActivity(Intent(context, AppointmentDetailActivity::class.java).apply {
        putExtras(
            BundleBuilder.createAppointmentDetailBundle(
                appointmentID = appointmentId,
                appointmentType = appointmentType,
                meetingAlertType = meeting
            )
        )
    })
}

/**
 * Kotlin picks the two-argument member above for calls that pass only two arguments, so this
 * overload is reached only when meeting is given explicitly.
 */
fun BaseActivity.goToAppointmentDetail(appointmentId: Long?, appointmentType: String?, meeting: String? = null) {
    startActivity(Intent(this, AppointmentDetailActivity::class.java).apply {
        putExtras(
            BundleBuilder.createAppointmentDetailBundle(
                appointmentID = appointmentId,
                appointmentType = appointmentType,
                meetingAlertType = meeting
            )
        )
    })
}

/**
 * Go to followup appointment detail screen.
 * [followUpApptID] is the id of the followup appointment
 */
fun BaseActivity.gotoFollowUpAppointmentDetailWithId(followUpApptID: Long) {
    // Only the follow-up appointment id is given to the bundle builder; the appointment id and
    // type keep the builder's defaults.
    startActivity(Intent(this, AppointmentDetailActivity::class.java).apply {
        putExtras(
            BundleBuilder.createAppointmentDetailBundle(
                followAppointmentID = followUpApptID
            )
        )
    })
}

/**
 * Go to followup appointment detail screen.
 * [followUpApptID] is the id of the followup appointment
 */
fun BaseFragment.gotoFollowUpAppointmentDetailWithId(followUpApptID: Long) {
    // Same as the activity version, but the intent is built from the fragment's context and
    // started by the fragment.
    startActivity(Intent(context, AppointmentDetailActivity::class.java).apply {
        putExtras(
            BundleBuilder.createAppointmentDetailBundle(
                followAppointmentID = followUpApptID
            )
        )
    })
}

/**
 * Go to followup appointment detail screen.
 * [followUpApptID] is the id of the followup appointment
 */
private fun Context.gotoFollowUpAppointmentDetailWithId(followUpApptID: Long) {
    startActivity(Intent(this, AppointmentDetailsActivity::class.java).apply {
        putExtras(
            Bundle().apply {
                putLong("followUpApptID", followUpApptID)
            }
        )
    })
}

/**
 * The sign-up screen is launched through the host activity with request code 8, so the result goes
 * to the activity, not to this fragment.
 */
fun BaseFragment.gotoSignUp(
    finishCurrent: Boolean = false,
    shouldReturnToPreviousActivity: Boolean? = false,
    phoneNumber: String?,
    phoneCountryID: Int?,
) {
    Intent(activity, SignUpActivity::class.java).apply {
        putExtras(
            BundleBuilder.createRegisterBundle(
                shouldReturnToPreviousActivity = shouldReturnToPreviousActivity,
                phoneNumber = phoneNumber,
                phoneCountryID = phoneCountryID,
            )
        )
        // With no host activity this call does nothing, yet the finishCurrent step below still
        // runs.
        activity?.startActivityForResult(this, 8)
    }

    // Finishing happens after the launch has been issued, so the new screen is already requested
    // when the current one closes.
    if (finishCurrent) finishActivity()
}

/**
 * Same launch path as gotoSignUp but marked as a Facebook registration; it uses the same request
 * code 8 and the same optional finishing.
 */
fun BaseFragment.goToSignUpWithFacebook(finishCurrent: Boolean = false) {
    Intent(activity, SignUpActivity::class.java).apply {
        putExtras(
            BundleBuilder.createRegisterWithFacebookBundle(
                isComingForFacebookRegister = true,
            )
        )
        activity?.startActivityForResult(this, 8)
    }

    if (finishCurrent) finishActivity()
}

/**
 * Works for any Activity, with no detached check. The reward credit summary is optional and
 * defaults to null; request code 14 is shared with goToMyPlanList.
 */
fun Activity.goToHealthPlanDetail(membershipID: String, patientID: Long, rewardCreditSummary: RewardCreditSummary? = null) {
    ActivityNavigator.startActivityForResult(this, Intent(this, HealthPlanActivity::class.java).apply {
        putExtras(
            BundleBuilder.createHealthPlanDetailBundle(
                membershipID = membershipID,
                patientID = patientID,
                rewardCreditSummary = rewardCreditSummary
            )
        )
    }, 14)
}

/**
 * The activity version always passes a null carePlanURL, while the fragment version can forward
 * one. Request code 16.
 */
fun BaseActivity.goToCarePlan(carePlanID: String) {
    ActivityNavigator.startActivityForResult(this, Intent(this, CarePlanActivity::class.java).apply {
        putExtras(
            BundleBuilder.createCarePlanBundle(
                carePlanID = carePlanID,
                carePlanURL = null,
            )
        )
    }, 16)
}

/**
 * Both the BaseFragment and the DialogFragment wrappers resolve their activity and hand off to the
 * top-level function, so the result returns to the activity.
 */
fun BaseFragment.gotoChatConversation(chatType: String? = null, chatItem: ChatItem? = null) {
    activity?.let { gotoChatConversation(it, chatType, chatItem) }
}

fun DialogFragment.gotoChatConversation(chatType: String? = null, chatItem: ChatItem? = null) {
    activity?.let { gotoChatConversation(it, chatType, chatItem) }
}

/**
 * The chat screen learns what to do from a ChatRequest stored under CHAT_ACTION; here it is a
 * new-chat request. Every chat launch in this file uses request code 12.
 */
fun gotoChatConversation(act: Activity, chatType: String? = null, chatItem: ChatItem? = null) {
    ActivityNavigator.startActivityForResult(
        act,
        Intent(act, ChatActivity::class.java).apply {
            TransferObjectCache.pushObject(
                TransferObjectCache.KEYS.CHAT_ACTION,
                ChatActivity.ChatRequest.RequestNewChat(chatType, chatItem)
            )
        },
        12
    )
}

/**
 * filterNotNull drops empty slots before the request is built; for example [a, null, b] becomes a
 * category list of [a, b].
 */
fun BaseFragment.gotoChatConversation(chatItems: MutableList<ChatItem?>) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(activity, ChatActivity::class.java).apply {
            TransferObjectCache.pushObject(
                TransferObjectCache.KEYS.CHAT_ACTION,
                ChatActivity.ChatRequest.SelectChatCategory(chatItems.filterNotNull())
            )
        },
        12
    )
}

/**
 * Accepts a nullable conversation, unlike the activity version, which requires one.
 */
fun BaseFragment.gotoChatConversationV2(
    conversation: Conversation?
) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(activity, ChatActivity::class.java).apply {
            TransferObjectCache.pushObject(
                TransferObjectCache.KEYS.CHAT_ACTION,
                ChatActivity.ChatRequest.ChatInConversationV2(conversation)
            )
        },
        12
    )
}

fun BaseActivity.gotoChatConversationV2(
    conversation: Conversation
) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(this, ChatActivity::class.java).apply {
            TransferObjectCache.pushObject(
                TransferObjectCache.KEYS.CHAT_ACTION,
                ChatActivity.ChatRequest.ChatInConversationV2(conversation)
            )
        },
        12
    )
}

/**
 * Opens a conversation by id alone. The named argument makes ChatInConversationV2 use its id
 * parameter instead of a conversation object.
 */
fun BaseFragment.gotoChatConversationV2(
    conversationId: Long
) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(activity, ChatActivity::class.java).apply {
            TransferObjectCache.pushObject(
                TransferObjectCache.KEYS.CHAT_ACTION,
                ChatActivity.ChatRequest.ChatInConversationV2(conversationId = conversationId)
            )
        },
        12
    )
}

fun BaseActivity.gotoChatConversationV2(conversationId: Long) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(this, ChatActivity::class.java).apply {
            TransferObjectCache.pushObject(
                TransferObjectCache.KEYS.CHAT_ACTION,
                ChatActivity.ChatRequest.ChatInConversationV2(conversationId = conversationId)
            )
        },
        12
    )
}

/**
 * Searching starts from the given conversations. The optional chat items are null-filtered, and
 * when the list itself is null, null is passed on.
 */
fun BaseFragment.gotoSearchConversationV2(
    conversations: ArrayList<Conversation>,
    chatItems: MutableList<ChatItem?>? = null
) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(activity, ChatActivity::class.java).apply {
            TransferObjectCache.pushObject(
                TransferObjectCache.KEYS.CHAT_ACTION,
                ChatActivity.ChatRequest.SearchConversation(conversations, chatItems?.filterNotNull())
            )
        },
        12
    )
}

/**
 * Asks the chat screen to take a photo, through a ChatTakePhoto request stored in the same cache
 * key as other chat requests.
 */
fun gotoChatTakePhoto(act: Activity) {
    ActivityNavigator.startActivityForResult(
        act,
        Intent(act, ChatActivity::class.java).apply {
            TransferObjectCache.pushObject(
                TransferObjectCache.KEYS.CHAT_ACTION,
                ChatActivity.ChatRequest.ChatTakePhoto()
            )
        },
        12
    )
}

/**
 * The public booking wrappers all resolve to the private gotoBooking helpers below. The booking
 * type becomes the intent action, and request code 3 is used.
 */
fun BaseActivity.gotoBooking(
    bookingType: String,
    selectedServiceCountryID: Int? = null,
    promotionCode: String? = null,
) {
    gotoBooking(this, bookingType, selectedServiceCountryID, promotionCode)
}

/**
 * Only the booking type is given, so the helper runs with a null service country id and a null
 * promotion code.
 */
fun BaseFragment.gotoBooking(bookingType: String) {
    activity?.let { gotoBooking(it, bookingType) }
}

fun BaseFragment.gotoBooking(bookingType: String, smartClinic: SmartClinic) {
    activity?.let { gotoBooking(it, bookingType, smartClinic) }
}

/**
 * Has the same shape as the smart-clinic booking wrapper but goes to the clinic-detail bundle; the
 * target activity is still BookingActivity.
 */
fun BaseFragment.gotoClinicDetail(bookingType: String, smartClinic: SmartClinic) {
    activity?.let { gotoClinicDetail(it, bookingType, smartClinic) }
}

fun BaseFragment.gotoBooking(
    bookingType: String,
    selectedServiceCountryID: Int? = null,
    promotionCode: String? = null,
) {
    activity?.let { gotoBooking(it, bookingType, selectedServiceCountryID, promotionCode) }
}

fun DialogFragment.gotoBooking(
    bookingType: String,
    selectedServiceCountryID: Int? = null,
    promotionCode: String? = null,
) {
    activity?.let { gotoBooking(it, bookingType, selectedServiceCountryID, promotionCode) }
}

/**
 * For a single preselected service: serviceCountryIDList is fixed to null here, while
 * gotoBookingWithSubListOfServices does the reverse.
 */
private fun gotoBooking(
    act: Activity,
    bookingType: String,
    selectedServiceCountryID: Int? = null,
    promotionCode: String? = null,
) {
    ActivityNavigator.startActivityForResult(
        act,
        Intent(act, BookingActivity::class.java).apply {
            // The booking type is carried as the intent action, not as an extra, so
            // BookingActivity has to read getAction to tell booking kinds apart.
            action = bookingType

            putExtras(
                BundleBuilder.createBookingBundle(
                    selectedServiceCountryID = selectedServiceCountryID,
                    serviceCountryIDList = null,
                    promotionCode = promotionCode,
                )
            )
        },
        3
    )
}

/**
 * Smart-clinic booking: only the clinic goes to the bundle builder, so the service and promotion
 * arguments keep that builder's defaults.
 */
private fun gotoBooking(
    act: Activity,
    bookingType: String,
    smartClinic: SmartClinic,
) {
    ActivityNavigator.startActivityForResult(
        act,
        Intent(act, BookingActivity::class.java).apply {
            action = bookingType

            putExtras(
                BundleBuilder.createBookingBundle(
                    smartClinic = smartClinic,
                )
            )
        },
        3
    )
}

/**
 * Differs from the smart-clinic gotoBooking only in the bundle builder, which makes
 * BookingActivity open on clinic details.
 */
private fun gotoClinicDetail(
    act: Activity,
    bookingType: String,
    smartClinic: SmartClinic,
) {
    ActivityNavigator.startActivityForResult(
        act,
        Intent(act, BookingActivity::class.java).apply {
            action = bookingType

            putExtras(
                BundleBuilder.createBookingClinicDetailBundle(
                    smartClinic = smartClinic,
                )
            )
        },
        3
    )
}

fun BaseFragment.gotoBookingWithSubListOfServices(
    bookingType: String,
    serviceCountryIDList: List<Int>? = null,
    promotionCode: String? = null,
) {
    activity?.let { gotoBookingWithSubListOfServices(it, bookingType, serviceCountryIDList, promotionCode) }
}

/**
 * Restricts booking to a list of service-country ids. selectedServiceCountryID is fixed to null so
 * that a single selection does not override the list.
 */
private fun gotoBookingWithSubListOfServices(
    act: Activity,
    bookingType: String,
    serviceCountryIDList: List<Int>? = null,
    promotionCode: String? = null,
) {
    ActivityNavigator.startActivityForResult(
        act,
        Intent(act, BookingActivity::class.java).apply {
            action = bookingType

            putExtras(
                BundleBuilder.createBookingBundle(
                    selectedServiceCountryID = null,
                    serviceCountryIDList = serviceCountryIDList,
                    promotionCode = promotionCode,
                )
            )
        },
        3
    )
}

fun BaseActivity.gotoCSBooking(selectedServiceCountryID: Int? = null, promotionCode: String? = null) {
    gotoCSBooking(this, selectedServiceCountryID, promotionCode)
}

fun BaseFragment.gotoCSBooking(selectedServiceCountryID: Int? = null, promotionCode: String? = null) {
    activity?.let { gotoCSBooking(it, selectedServiceCountryID, promotionCode) }
}

/**
 * Builds the same booking bundle as gotoBooking but opens CSBookingActivity with its own request
 * code 18 and sets no intent action.
 */
private fun gotoCSBooking(act: Activity, selectedServiceCountryID: Int? = null, promotionCode: String? = null) {
    ActivityNavigator.startActivityForResult(
        act,
        Intent(act, CSBookingActivity::class.java).apply {
            putExtras(
                BundleBuilder.createBookingBundle(
                    selectedServiceCountryID = selectedServiceCountryID,
                    serviceCountryIDList = null,
                    promotionCode = promotionCode,
                )
            )
        },
        18
    )
}

/**
 * Creating and editing dependents share CreateDependentActivity and request code 11. Create mode
 * writes nothing to USER_PROFILE, while edit mode stores the profile there.
 */
fun BaseFragment.gotoCreateDependentPage() {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(activity, CreateDependentActivity::class.java),
        11
    )
}

fun BaseFragment.gotoEditDependentPage(userProfile: UserProfile?) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(activity, CreateDependentActivity::class.java).apply {
            // The profile goes into the cache even when null, so the editor has to treat a null
            // entry as having nothing to prefill.
            TransferObjectCache.pushObject(TransferObjectCache.KEYS.USER_PROFILE, userProfile)
        },
        11
    )
}

/**
 * Fragment-side restart: it first clears the global phone country list, then finishes the host
 * activity and starts the splash screen with CLEAR_TOP and NEW_TASK.
 */
fun BaseFragment.restartApplication() {
    JioGlobalVariables.INSTANCE.setPhoneCountryList(null)

    val intent = Intent(context, SplashScreenActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // The host is finished before the splash start is issued; the start still goes through the
    // fragment's own startActivity.
    activity?.finish()
    startActivity(intent)
}

/**
 * The `!!` throws NullPointerException when the fragment has no context, so this must be called
 * while the fragment is attached. The crop result is delivered back to this fragment.
 */
fun BaseFragment.gotoImageCropper(imgUri: Uri) {
    // start cropping activity for the given image with a 1:1 aspect ratio
    CropImage.activity(imgUri)
        .setAspectRatio(1, 1)
        .start(context!!, this)
}

/**
 * The social-login result is written to the cache even when null, before the change-phone screen
 * opens with request code 13.
 */
fun BaseFragment.gotoChangePhone(result: SocialLoginResult? = null) {
    TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHONE_SOCIAL_RESULT_MODE, result)

    ActivityNavigator.startActivityForResult(this, Intent(activity, ChangePhoneActivity::class.java), 13)
}

/**
 * Null subscription entries are dropped before the bundle is built. The plan list reuses
 * HealthPlanActivity and request code 14 from goToHealthPlanDetail.
 */
fun BaseFragment.goToMyPlanList(subscriptionList: MutableList<SubscriptionInfosItem?>, patientID: Long) {
    ActivityNavigator.startActivityForResult(this, Intent(activity, HealthPlanActivity::class.java).apply {
        putExtras(
            BundleBuilder.createMyPlanListBundle(
                patientID = patientID,
                subscriptionInfos = subscriptionList.filterNotNull(),
            )
        )
    }, 14)
}

fun BaseFragment.gotoTransactions() {
    startActivity(Intent(activity, TransactionWrapperActivity::class.java))
}

fun BaseFragment.goToCarePlan(carePlanID: String, carePlanURL: String? = null) {
    ActivityNavigator.startActivityForResult(this, Intent(activity, CarePlanActivity::class.java).apply {
        putExtras(
            BundleBuilder.createCarePlanBundle(
                carePlanID = carePlanID,
                carePlanURL = carePlanURL,
            )
        )
    }, 16)
}

/**
 * Uses an implicit ACTION_VIEW intent. If no installed app can handle the parsed URI,
 * startActivity throws ActivityNotFoundException.
 */
fun BaseFragment.gotoLink(link: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}

fun BaseFragment.gotoProfileEditor() {
    startActivity(Intent(context, UserProfileEditorActivity::class.java))
}

/**
 * Delegates to the object's gotoMainPage, which finishes the fragment's host activity after the
 * launch.
 */
fun BaseFragment.gotoMainPage(action: String? = null) {
    ActivityNavigator.gotoMainPage(this.baseActivity, action)
}

/**
 * This group of profile and pharmacy launches uses requireContext, which throws
 * IllegalStateException when the fragment is not attached to a context.
 */
fun BaseFragment.goToListOfDependents(userId: Long) {
    startActivity(ListOfDependentsActivity.makeIntent(requireContext(), userId))
}

fun BaseFragment.goToUserReferral() {
    startActivity(UserReferralActivity.makeIntent(requireContext()))
}

fun BaseFragment.goToAllergiesReactions(grantList: List<GrantItem>, userId: Long) {
    startActivity(AllergiesReactionsActivity.makeIntent(requireContext(), grantList, userId))
}

fun BaseFragment.goToSettings() {
    startActivity(SettingsActivity.makeIntent(requireContext()))
}

/**
 * Calls the fragment's startActivityForResult directly, bypassing the isDetached guard; the result
 * arrives as 2001 in this fragment's onActivityResult.
 */
fun BaseFragment.goToSelectReward(screenType: SelectRewardFragment.ScreenType) {
    startActivityForResult(SelectRewardActivity.makeIntent(requireContext(), screenType), 2001)
}

fun BaseFragment.goToDocumentImage(userId: Long) {
    startActivity(DocumentImageActivity.makeIntent(requireContext(), userId))
}

fun BaseFragment.goToConditionsNotes(grantList: List<GrantItem>, userId: Long) {
    startActivity(ConditionsNotesActivity.makeIntent(requireContext(), grantList, userId))
}

/**
 * The appointments list returns its result under request code 2002, which is distinct from the
 * booking request code 3.
 */
fun BaseFragment.goToAppointments(userId: Long) {
    startActivityForResult(AppointmentsActivity.makeIntent(requireContext(), userId), 2002)
}

fun BaseFragment.goToMedRecords(tab: Int, preUserIdSelected: Long) {
    startActivity(MedRecordsActivity.makeIntent(requireContext(), tab, preUserIdSelected))
}

fun BaseFragment.goToMembershipCard() {
    startActivity(MembershipCardActivity.makeIntent(requireContext()))
}

fun BaseFragment.goToPharmacyHome() {
    startActivity(PharmacyHomeActivity.makeIntent(requireContext()))
}

/**
 * Uses the activity overload through requireActivity, so the result for request code 0 goes to the
 * host activity.
 */
fun BaseFragment.gotoCreatePrescription() {
    ActivityNavigator.gotoCreatePrescription(requireActivity())
}

/**
 * Opens the pharmacy history screen with the history action stored in the cache, reusing the
 * fragment overload of gotoPharmacy and its request code 4.
 */
fun BaseFragment.gotoMyPrescription() {
    ActivityNavigator.gotoPharmacy(this, PharmacyHistoryActivity.ACTION_PHARMACY_HISTORY)
}

fun BaseFragment.goToPharmacyLearnMore() {
    startActivity(PharmacyLearnMoreActivity.makeIntent(requireContext()))
}

fun BaseFragment.goToIntroPartnerPharmacy() {
    startActivity(IntroPartnerPharmacyActivity.makeIntent(requireContext()))
}

fun BaseFragment.goToNearestPartnerPharmacy() {
    startActivity(NearestPartnerPharmacyActivity.makeIntent(requireContext()))
}

/**
 * The notification data bundle is handed unchanged to CallingActivity's own intent factory.
 */
fun BaseActivity.gotoCallingActivity(info: Bundle) {
    startActivity(CallingActivity.newIntentFromNotification(this, info))
}

/**
 * The meeting screen gets either a preloaded call id under "PRE_LOAD_MEETING_ID" or a full call
 * response under "PRE_LOAD_MEETING_INFO". All four gotoMeeting variants use request code 19.
 */
fun BaseActivity.gotoMeeting(messagingCallID: Long) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(this, ZoomMeetingActivity::class.java).apply {
            putExtra("PRE_LOAD_MEETING_ID", messagingCallID)
        },
        19
    )
}

fun BaseActivity.gotoMeeting(messagingCallInfo: MeetingCallResponse) {
    ActivityNavigator.startActivityForResult(
        this,
        Intent(this, ZoomMeetingActivity::class.java).apply {
            putExtra("PRE_LOAD_MEETING_INFO", messagingCallInfo)
        },
        19
    )
}

/**
 * Launches from requireActivity, so the result goes to the host activity rather than this
 * fragment, and the call throws IllegalStateException if the fragment is detached.
 */
fun BaseFragment.gotoMeeting(messagingCallInfo: MeetingCallResponse) {
    ActivityNavigator.startActivityForResult(
        this.requireActivity(),
        Intent(this.requireContext(), ZoomMeetingActivity::class.java).apply {
            putExtra("PRE_LOAD_MEETING_INFO", messagingCallInfo)
        },
        19
    )
}

fun BaseFragment.gotoMeeting(messagingCallID: Long) {
    ActivityNavigator.startActivityForResult(
        this.requireActivity(),
        Intent(this.requireContext(), ZoomMeetingActivity::class.java).apply {
            putExtra("PRE_LOAD_MEETING_ID", messagingCallID)
        },
        19
    )
}

/**
 * putAll writes the shop keys into the caller's own bundle, so that bundle is changed, and keys
 * with the same name are overwritten by the shop values.
 */
fun BaseActivity.goToPharmacyShop(startingScreen: PharmacyShopActivity.StartingScreen? = null, bundle: Bundle) {
    val intent = Intent(this, PharmacyShopActivity::class.java)
    bundle.putAll(BundleBuilder.createPharmacyShopBundle(startingScreen = startingScreen))
    intent.putExtras(bundle)
    // Assignment replaces any earlier flags with CLEAR_TOP alone, so an existing
    // PharmacyShopActivity in the task comes back to the top and the activities above it are
    // cleared.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    ActivityNavigator.startActivityForResult(this, intent, 0)
}

/**
 * The payment type is passed as its value and the callback activity as its class name string, and
 * the navigation request name is fixed to PHARMACY_PAYMENT. Request code 20.
 */
fun BaseFragment.gotoOnePay(
    requestID: String,
    requestPaymentUrl: String,
    returnUrl: String,
    paymentType: SelectPaymentTypeEnum,
    callbackActivityClass: Class<*>
) {
    ActivityNavigator.startActivityForResult(
        this,
        OpPaymentActivity.getIntent(
            this.requireContext(),
            JioConstants.NavigationRequest.PHARMACY_PAYMENT.name,
            requestID = requestID,
            url = requestPaymentUrl,
            prefixReturnUrl = returnUrl,
            paymentType = paymentType.value,
            callbackActivityClass = callbackActivityClass.name
        ),
        20
    )
}

/**
 * Follows the same pattern as the bundle-taking goToPharmacyShop: the telemed booking keys are
 * merged into the caller's bundle, overwriting keys of the same name, and CLEAR_TOP replaces all
 * other flags.
 */
fun BaseActivity.gotoBookingTelemed(startingScreen: BookingActivity.StartingScreen? = null, bundle: Bundle) {
    val intent = Intent(this, BookingActivity::class.java)
    bundle.putAll(BundleBuilder.createTelemedBookingBundle(startingScreen = startingScreen))
    intent.putExtras(bundle)
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    ActivityNavigator.startActivityForResult(this, intent, 0)
}
