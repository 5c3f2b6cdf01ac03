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

/**
 * Stateless helpers that build intents for patient screens and start them from an activity, a
 * fragment or a context.
 */
object ActivityNavigator {
    fun startActivityForResult(baseFragment: BaseLifeCycleDialogFragment<*>, intent: Intent, requestCode: Int) {
        // A detached fragment cannot start an activity, so the call is dropped silently and no
        // result will ever arrive for this request code.
        if (baseFragment.isDetached) return
        baseFragment.startActivityForResult(intent, requestCode)
    }

    fun startActivityForResult(baseFragment: BaseFragment, intent: Intent, requestCode: Int) {
        if (baseFragment.isDetached) return
        baseFragment.startActivityForResult(intent, requestCode)
    }

    /**
     * This has no attachment guard; it gives the activity-based pharmacy and prescription paths
     * the same entry point as the fragment ones.
     */
    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }

    fun goToForceLogin(baseActivity: BaseActivity) {
        val intent = Intent(baseActivity, RequestAccountActivity::class.java)
        intent.putExtras(BundleBuilder.createForceLoginBundle())
        baseActivity.startActivity(intent)
        // Finishing after the start removes the current screen from the back stack, so Back does
        // not return to it.
        baseActivity.finish()
    }

    fun goToEnterPhoneFromOptionalLogin(baseActivity: BaseActivity, flow: LoginFlow, shouldReturnToPreviousActivity: Boolean?,
                                        isAccountRequestResultNeeded: Boolean?) {
        val intent = Intent(baseActivity, RequestAccountActivity::class.java)
        // The third bundle argument is always false on this path.
        intent.putExtras(BundleBuilder.createEnterPhoneBundle(flow, shouldReturnToPreviousActivity, false))
        // The flag is nullable, so only an explicit true asks for a result with request code 7;
        // null and false start it plainly.
        if (isAccountRequestResultNeeded == true) baseActivity.startActivityForResult(intent, 7)
        else baseActivity.startActivity(intent)
    }

    fun goToEnterPhoneFromMembershipLogonDeeplink(baseActivity: BaseActivity, membershipReferralCode: String?) {
        val intent = Intent(baseActivity, RequestAccountActivity::class.java)
        intent.putExtras(BundleBuilder.createEnterPhoneBundle2(LoginFlow.LOGIN, membershipReferralCode))
        baseActivity.startActivity(intent)
    }

    fun gotoPhoneActivation(baseFragment: BaseFragment, mode: Int = 0) {
        val intent = Intent(baseFragment.baseActivity, UserPhoneActivationActivity::class.java)
        // Assigning flags replaces any flags already on the intent rather than adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        // The mode travels through TransferObjectCache rather than the intent extras, so it has to
        // be pushed before the activity starts.
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHONE_ACTION, mode)
        // Every phone-activation launch uses request code 6, so onActivityResult cannot tell the
        // fragment, Facebook and activity variants apart by code.
        startActivityForResult(baseFragment, intent, 6)
    }

    fun goToPhoneActivationForFacebookRegister(baseFragment: BaseFragment) {
        val intent = Intent(baseFragment.baseActivity, UserPhoneActivationActivity::class.java)
        // Unlike the other phone-activation paths, this one pushes no mode to the cache and sets
        // no no-animation flag.
        intent.putExtras(BundleBuilder.createRegisterWithFacebookBundle(true))
        startActivityForResult(baseFragment, intent, 6)
    }

    fun gotoPhoneActivation(act: Activity?, mode: Int = 0,
                            forceUpdate: Boolean? = false) {
        if (act == null) return
        val intent = Intent(act, UserPhoneActivationActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHONE_ACTION, mode)
        // forceUpdate is nullable, so null can be pushed into the cache here.
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.FORCE_UPDATE_PHONE, forceUpdate)
        act.startActivityForResult(intent, 6)
    }

    fun gotoMainPageAfterRegistration(baseFragment: BaseFragment) {
        val intent = Intent(baseFragment.baseActivity, MainTabsActivity::class.java)
        intent.putExtras(BundleBuilder.createComingFromRegistrationBundle())
        // Nothing starts when the fragment has no activity at this moment.
        baseFragment.activity?.startActivity(intent)
    }

    fun gotoMainPage(baseActivity: BaseActivity, action: String? = null) {
        val intent = Intent(baseActivity, MainTabsActivity::class.java)
        if (action != null) {
            // When an action is given it is carried twice, as an extra under the HOME_ACTION key
            // and as the intent action.
            intent.putExtra(TransferObjectCache.KEYS.HOME_ACTION.toString(), action)
            intent.action = action
        }
        baseActivity.startActivityForResult(intent, 2)
        baseActivity.finish()
    }

    fun gotoMainPage(baseActivity: BaseActivity, intent: Intent, action: String? = null) {
        intent.setClass(baseActivity, MainTabsActivity::class.java)
        intent.putExtra(TransferObjectCache.KEYS.HOME_ACTION.toString(), action)
        // Unlike the other overload, this one always writes the action: with a null action the
        // extra holds null and action.toString() yields the text "null".
        intent.action = action.toString()
        baseActivity.startActivity(intent)
        baseActivity.finish()
    }

    fun gotoActivity(baseActivity: BaseActivity, intent: Intent, gotoActivity: BaseActivity) {
        // Only the runtime class of gotoActivity is used; the instance itself is never started or
        // touched.
        intent.setClass(baseActivity, gotoActivity::class.java)
        baseActivity.startActivity(intent)
    }

    fun gotoPharmacy(activity: Activity, action: Int) {
        // The pharmacy action, and the order id where given, go through TransferObjectCache, not
        // the intent, and are pushed before the launch.
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ACTION, action)
        val intent = Intent(activity, PharmacyHistoryActivity::class.java)
        startActivityForResult(activity, intent, 4)
    }

    fun gotoPharmacy(baseFragment: BaseFragment, action: Int) {
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ACTION, action)
        val intent = Intent(baseFragment.baseActivity, PharmacyHistoryActivity::class.java)
        startActivityForResult(baseFragment, intent, 4)
    }

    fun gotoPharmacy(baseFragment: BaseFragment, action: Int, orderId: Long) {
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ACTION, action)
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ORDER_ID, orderId)
        val intent = Intent(baseFragment.baseActivity, PharmacyHistoryActivity::class.java)
        startActivityForResult(baseFragment, intent, 4)
    }

    fun gotoPharmacy(baseActivity: Activity, action: Int, orderId: Long) {
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ACTION, action)
        TransferObjectCache.pushObject(TransferObjectCache.KEYS.PHARMACY_ORDER_ID, orderId)
        val intent = Intent(baseActivity, PharmacyHistoryActivity::class.java)
        baseActivity.startActivityForResult(intent, 4)
    }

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

    fun gotoMedicalTestResultDetail(baseFragment: BaseFragment, medicalTestResultID: Long) {
        // This delegates to the activity overload, so the launch goes through the host activity
        // rather than the fragment.
        gotoMedicalTestResultDetail(baseFragment.baseActivity, medicalTestResultID)
    }

    fun gotoMedicalTestResultDetail(baseActivity: BaseActivity, medicalTestResultID: Long) {
        val intent = Intent(baseActivity, MedicalTestResultDetailActivity::class.java)
        val bundle = BundleBuilder.createMedicalTestResultDetailBundle(medicalTestResultID)
        // The bundle may be null, in which case the activity starts with no extras.
        if (bundle != null) intent.putExtras(bundle)
        baseActivity.startActivity(intent)
    }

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

    fun goToMedicalExamDetail(baseActivity: BaseActivity, corporateCheckUpUserID: Long) {
        // Clinical notes, exams and vitals all open ClinicalNoteDetailActivity; only the bundle
        // decides which content is shown.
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

    fun goToPrescriptionDetail(context: Context, prescriptionID: Long) {
        val intent = Intent(context, PrescriptionDetailActivity::class.java)
        intent.putExtras(BundleBuilder.createPrescriptionDetailBundle(prescriptionID))
        context.startActivity(intent)
    }

    /**
     * An empty title is passed on when the caller gives none.
     */
    fun goToCTACampaignInfo(context: Context, campaignID: Long, title: String = "") {
        context.startActivity(CTACampaignInfoActivity.makeIntent(context, campaignID, title))
    }

    fun goToNotificationMarketing(context: Context, content: String, title: String) {
        context.startActivity(NotificationMarketingActivity.makeIntent(context, content, title))
    }

    fun goToMedRecords(context: Context, tab: Int, preUserIdSelected: Long) {
        context.startActivity(MedRecordsActivity.makeIntent(context, tab, preUserIdSelected))

    }

    // Sign in nav mode
    object SignInMode {
        /**
         * The values 0 to 2 are fixed; any stored or compared mode must keep these numbers.
         */
        val NAV_FORCE = 0
        val NAV_SKIP = 1
        val NAV_BACK = 2
    }

    private const val IS_NOT_FORCED = "PHONE_REQUIRED_MODE"
}
