/*
 * Serves as the shared base for activities that own a ViewModel of type T. On creation it connects
 * the ViewModel's loading, error, inline-callback, login-required and notification LiveData to UI
 * reactions, and on destroy it cancels its coroutine scope. Incoming intents go through
 * handleIntent, which routes a referral deep link and push-notification extras, keyed by the
 * integer "ALERT", to the matching screen or popup. Appointment and goal popups reuse inherited
 * AlertDialog fields, so a repeated notification updates or skips an existing dialog instead of
 * stacking new ones. Four DialogFragment slots follow one init-then-show pattern: create and store
 * the fragment, observe its event, then show it in a transaction that first removes any fragment
 * with the same tag and is added to the back stack.
 */
package com.zaldezo.patient.mvvm.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoCallingActivity
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.gotoFollowUpAppointmentDetailWithId
import com.zaldezo.patient.goToHealthPlanDetail
import com.zaldezo.patient.goToCarePlan
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.showAlert
import com.zaldezo.patient.showAlertDialog
import com.zaldezo.patient._US.fragments.home.dialog.DialogSetGoalWeightFragment
import com.zaldezo.patient._US.fragments.home.weight.InsightWeightFragment
import com.zaldezo.patient.mvvm.model.home.popup.HomePopup
import com.zaldezo.patient.mvvm.model.marketing.MarketingCampaign
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.booking.SelectRewardFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.SelectAreaDialogFragment
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.MedRecordsFragment
import com.zaldezo.patient.mvvm.ui.home_v4.HomeDashboardTabFragment
import com.zaldezo.patient.mvvm.ui.home_v4.HomeDialogFragment
import com.zaldezo.patient.mvvm.ui.marketing.MarketingDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.location.select.PharmacySelectLocationDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyHistoryActivity
import com.zaldezo.patient.mvvm.ui.user.account.OptionalLoginDialogFragment
import com.zaldezo.patient.mvvm.ui.user.referral.UserReferralFragment
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.notification.NotificationLiveData
import com.zaldezo.patient.share.activity.ParseDeepLinkActivity
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.JioUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Subclasses name their ViewModel class. The activity is also a CoroutineScope, so coroutines
 * launched on it run on the main thread and are cancelled in onDestroy.
 */
abstract class BaseLifecycleActivity<T : BaseViewModel> : BaseLoggedUserActivity(), CoroutineScope {

    abstract fun getViewModelClass(): Class<T>

    /**
     * Created on first read through a ViewModelProvider scoped to this activity, so the same
     * instance survives configuration changes. The first read happens in onCreate through
     * observeLiveData, after super.onCreate has run.
     */
    val viewModel: T by unsafeLazy { ViewModelProvider(this).get(getViewModelClass()) }

    // one job per activity so that onDestroy cancels the coroutines launched in this scope
    private val job = SupervisorJob()
    /**
     * A getter, but it always combines the same job, so coroutineContext[Job] in onDestroy returns
     * that SupervisorJob. Because it is a SupervisorJob, one failing child coroutine does not
     * cancel its siblings.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * Holds the marketing dialog built by the most recent initMarketingDialogFragment call. If the
     * show conditions fail, it stays stored, so a later showMarketingDialogFragmentIfAny call can
     * still display it.
     */
    private var marketingDialogFragment: MarketingDialogFragment? = null

    /**
     * Same single-slot storage for the home popup. Each initHomeDialogFragment call overwrites it,
     * and showing it is gated on the home dashboard, like the marketing dialog.
     */
    private var homeDialogFragment: HomeDialogFragment? = null
    /**
     * Single slot for the select-area dialog, replaced on each init. Unlike the marketing and home
     * dialogs, its show is not gated on the current fragment.
     */
    private var selectAreaDialogFragment: SelectAreaDialogFragment? = null

    /**
     * Single slot for the pharmacy location dialog, replaced on each init. Its show is gated only
     * on it not being visible already.
     */
    private var pharmacySelectLocationDialogFragment: PharmacySelectLocationDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered once per activity instance and bound to its lifecycle. A
        // subclass override of observeLiveData that skips super loses all base observers.
        observeLiveData()
    }

    override fun onDestroy() {
        // super.onDestroy runs first, then the job is cancelled. Because the getter always reuses
        // this job, any later launch in this scope starts already cancelled.
        super.onDestroy()
        // xóa tất cả các coroutine đang thực thi
        coroutineContext[Job]?.cancel()
    }

    open fun observeLiveData() {
        // Wires loading, error and inline-callback handling for this activity's own ViewModel
        // before the login and notification observers below.
        obserBaseViewModel(viewModel)
        viewModel.isRequiredLoginLiveData().observe(this) {
            // A non-null value is a pending action that needs an account. The login dialog is
            // asked to report its result, and that result arrives in onActivityResult.
            if (it != null) {
                val optionalLoginDialogFragment = OptionalLoginDialogFragment.newInstance(isAccountRequestResultNeeded = true)
                optionalLoginDialogFragment.safeShow(fragmentManager)
                // The pending action stays set until onActivityResult runs it and clears it.
            }
        }

        // Routes three kinds of notification data: a marketing campaign opens a dialog, an alive
        // call goes to handleAliveCall, and an exception goes to onErrorHandle.
        viewModel.getNotificationLiveData().observe(this) { notificationData ->
            when (notificationData) {
                is NotificationLiveData.NotificationData.MarketingCampaign -> {
                    notificationData.let {
                        // Only non-empty message text triggers the alert first, and the campaign
                        // dialog then opens from the alert's callback. A null or empty message
                        // skips the alert and opens the campaign directly.
                        if (it.marketingCampaignData.message?.message?.isNotEmpty() == true) {
                            showAlertDialog(message = it.marketingCampaignData.message?.message ?: "") {
                                initAndShowMarketingDialogFragment(notificationData)
                            }.show()
                        } else {
                            initAndShowMarketingDialogFragment(it)
                        }
                    }
                }
                is NotificationLiveData.NotificationData.AliveCalling -> {
                    // A null messagingCall is ignored. The call is handed to handleAliveCall with
                    // its appointment id, and the base implementation does nothing with it.
                    notificationData.messagingCall?.let { messagingCall ->
                        handleAliveCall(messagingCall, messagingCall.apptID)
                    }

                }
                is NotificationLiveData.NotificationData.Exception -> {
                    // Exceptions from the notification source share onErrorHandle with ViewModel
                    // errors, so one override changes both paths.
                    onErrorHandle(notificationData.errorResponse)
                }
            }
        }
    }

    /**
     * Works on any BaseViewModel passed in, not only viewModel. All three observers are tied to
     * this activity's lifecycle.
     */
    fun obserBaseViewModel(pviewModel: BaseViewModel){
        pviewModel.getInlineCallback().observe(this) {
            if (it != null){
                // The callback runs once, and the value is then cleared. LiveData redelivers its
                // current value to new or restarted observers, so clearing it stops the same
                // callback from running again.
                it.invoke()
                viewModel.getInlineCallback().value = null
            }
        }
        // A null value is ignored. true shows the loader and false hides it through the
        // overridable onUpdateLoadingUI.
        pviewModel.isLoadingLiveData().observe(this) {
            if (it != null){
                onUpdateLoadingUI(it)
            }
        }
        pviewModel.getErrorLiveData().observe(this) {
            if (it != null){
                onErrorHandle(it)
            }
        }
    }

    // hàm này để xử lý loading state
    open fun onUpdateLoadingUI(isShowLoader: Boolean) {
        // showLoading and hideLoading are inherited. Subclasses can override this method to show
        // loading inside their own layout instead.
        if (isShowLoader) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    open fun onErrorHandle(errorResponse: ErrorResponse) {
        // Default error display. Both ViewModel errors and notification exceptions arrive here.
        showAlert(errorResponse)
    }

    /**
     * A subclass returning false turns off both broadcast receiver registration and the alive-call
     * check below.
     */
    open fun enableUserListener() = true

    override fun registerBroadcastReceiver() {
        // The inherited registration runs only when the user listener is enabled.
        if (enableUserListener()) super.registerBroadcastReceiver()
    }

    /**
     * No-op hook. Subclasses that handle incoming calls override it to react to an active meeting.
     */
    protected open fun handleAliveCall(it: MeetingCallResponse, apptID: Long?) {

    }

    override fun checkInWebRtcCalling() {
        // The alive-call query runs only when a profile exists and is not anonymous. The !! is
        // reached only after the null check in the same condition.
        if (enableUserListener() && JioGlobalVariables.INSTANCE.userProfile != null && !JioGlobalVariables.INSTANCE.userProfile!!.anonymous) {
            viewModel.getNotificationLiveData().loadAliveCalling()
        }
    }


//--------------------------------------------------------------

    /**
     * Runs the pending login-required action when the login screen
     * (request code 7) returns successfully, then clears it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any request code clears a pending action once one is present, not only code 7. For
        // example, code 7 with RESULT_CANCELED drops the action without running it.
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing happens here when no login-required action is pending.
        viewModel.isRequiredLoginLiveData().value?.let {
            when (requestCode) {
                7 -> {
                    if (resultCode == Activity.RESULT_OK) it.invoke(Unit)
                }
            }
            viewModel.isRequiredLoginLiveData().value = null
        }
    }

    // khoi tao bien lastHandledIntent the hien intent cuoi cung da duoc sử lý
    internal var lastHandledIntent: Intent? = null

    override fun handleIntent(intent: Intent?): Boolean {
        // kiểm tra có phải là intent hay khôn
        intent?.let {
            // An Intent object handed in again is skipped, so re-delivery does not repeat
            // navigation. The field is updated before any routing, so an intent counts as handled
            // even if routing below throws.
            if (lastHandledIntent == null || lastHandledIntent != intent) {
                lastHandledIntent = intent

                // Notification launches add window flags so the activity shows over the lock
                // screen, turns the screen on and keeps it on.
                if (it.getBooleanExtra("ON_NOTIFICATION", false)) {
                    window.addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    )
                }

                if (it.data != null) {
                    // The referral deep link is consumed even for an anonymous or missing profile.
                    // Only a non-anonymous user is moved to the reward screen, which slides in
                    // from the bottom.
                    if (it.data?.path == ParseDeepLinkActivity.APP_REFERRAL_PAGE_DEEP_LINK) {
                        if (JioGlobalVariables.INSTANCE.userProfile?.anonymous == false) {
                            backStack.switchFragment(
                                SelectRewardFragment.newInstance(
                                    SelectRewardFragment.ScreenType.USER_PROFILE, null, null
                                ), true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT
                            )
                        }
                        // This is the only path that returns true. Notification extras are not
                        // examined for a referral deep link.
                        return true
                    }
                }



                //handle notification at here
                it.extras?.let { notificationExtras ->
                    when (notificationExtras.getInt("ALERT")) {
                        // chat conversation
                        JioConstants.typeNotification.CODE_ALERT, JioConstants.typeNotification.CODE_INVITED_ALERT,
                        JioConstants.typeNotification.CODE_CONVERSATION_MESSAGE, JioConstants.typeNotification.CODE_NURSES_CHAT -> {
                            // Four chat-related alert codes share this branch and read the
                            // conversation id as a string.
                            val conversationId =
                                notificationExtras.getString("conversationID", null)
                            // If the current screen is a ChatActivity, it finishes itself before
                            // the conversation opens, so two chat screens do not stack.
                            if (this is ChatActivity) finish()
                            gotoChatConversationV2(java.lang.Long.valueOf(conversationId))
                        }

                        // calling
                        JioConstants.typeNotification.CODE_CALLING -> {
                            // The whole extras bundle is passed through to the calling screen.
                            gotoCallingActivity(notificationExtras)
                        }
                        JioConstants.typeNotification.CODE_CLINICAL_NOTE -> {
                            // A missing or non-numeric value falls back to -1 instead of throwing.
                            // The same rule applies to the note id below.
                            val userId = try {
                                it.extras?.getString("userID")?.toLong() ?: -1L
                            } catch (ex: Exception) {
                                -1L
                            }

                            val clinicalNoteId = try {
                                it.extras?.getString("eUserClinicalNoteID")?.toLong() ?: -1L
                            } catch (ex: Exception) {
                                -1L
                            }

                            // Example: eUserClinicalNoteID "42" opens note 42. If it is absent or
                            // "abc", the id becomes -1, and the medical records open on the
                            // clinical-note tab for userId, which may itself be -1.
                            if (clinicalNoteId != -1L) {
                                ActivityNavigator.goToClinicalNoteDetail(this, clinicalNoteId)
                            } else {
                                ActivityNavigator.goToMedRecords(
                                    this,
                                    MedRecordsFragment.TAB_CLINICAL_NOTE,
                                    userId
                                )
                            }
                        }
                        // các appointment
                        JioConstants.typeNotification.CODE_APPOINTMENT_STATUS_UPDATE -> {
                            // Status updates and status endings share one popup. The extras check
                            // guards the !! reads inside showPopUpAppointmentType.
                            if (it.extras != null) showPopUpAppointmentType(it)
                        }
                        JioConstants.typeNotification.CODE_APPOINTMENT_STATUS_END -> {
                            if (it.extras != null) showPopUpAppointmentType(it)
                        }
                        JioConstants.typeNotification.CODE_APPOINTMENT_CANCEL -> {
                            // The cancellation popup reads its names from extras and reads
                            // appointmentID only when the user confirms.
                            if (it.extras != null) showPopUpAppointmentCancel(it)
                        }
                        // đi tới màn hình phần thưởng
                        JioConstants.typeNotification.CODE_REFERRAL_CODE_PROGRAM -> {
                            val voucherId = (it.extras?.get("voucherID") as? String)?.toLongOrNull()
                            // Opens the reward screen with default arguments and without the
                            // bottom animation used by the referral deep link.
                            fragmentBackStack.switchFragment(
                                SelectRewardFragment.newInstance(
                                    SelectRewardFragment.ScreenType.USER_PROFILE, null, null
                                )
                            )
                        }

                        JioConstants.typeNotification.CODE_MEDICAL_TEST_RESULT_PUBLISHED -> {
                            try {
                                val medicalTestResultId = notificationExtras.getString("medicalTestResultID", null)
                                // A null or empty id is skipped. A non-numeric id throws inside
                                // the try and is only logged.
                                if (!medicalTestResultId.isNullOrEmpty()) ActivityNavigator.gotoMedicalTestResultDetail(this, medicalTestResultId.toLong())
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        JioConstants.typeNotification.CODE_ALL_USERS, JioConstants.typeNotification.CODE_MARKETING_MESSAGE -> {
                            // A missing message or title becomes an empty string, so the marketing
                            // screen always gets two non-null strings.
                            ActivityNavigator.goToNotificationMarketing(
                                this,
                                notificationExtras.getString("message") ?: "",
                                notificationExtras.getString("title") ?: ""
                            )
                        }

                        // goi tói pharmacy
                        JioConstants.typeNotification.CODE_PHARMACY_ORDER -> {
                            try {
                                // A missing key, a non-string value or a non-numeric string all
                                // throw here. Each is caught, and no pharmacy screen opens.
                                val epOrderID = (it.extras!!.get("epOrderID") as String).toLong()
                                ActivityNavigator.gotoPharmacy(this, PharmacyHistoryActivity.ACTION_ORDER, epOrderID)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        }

                        // go toi prescription
                        JioConstants.typeNotification.CODE_PHARMACY_PRESCRIPTION -> {
                            // Parsing and its failures are handled in
                            // showPrescriptionDetailIfPossible.
                            showPrescriptionDetailIfPossible(it)
                        }

                        // goi toi follow up
                        JioConstants.typeNotification.CODE_APPOINTMENT_FOLLOW_UP_NEW -> {
                            try {
                                // If the key is absent, the null value becomes the text "null",
                                // whose toLong throws. The exception is caught, so nothing opens.
                                val followUpApptId =
                                    it.extras?.get("followUpApptID")
                                        .toString().toLong()
                                gotoFollowUpAppointmentDetailWithId(followUpApptId)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }

                        // view man hinh health plan detail
                        JioConstants.typeNotification.CODE_SUBSCRIPTION_REGISTERED -> {
                            if (it.extras != null) {
                                // A missing memberID becomes an empty string and is paired with
                                // the stored user id.
                                goToHealthPlanDetail(
                                    it.extras!!.getString("memberID") ?: "",
                                    JioAppPreferences.INSTANCE.userId
                                )
                            }
                        }
                        // view man hinh carPlan
                        JioConstants.typeNotification.CODE_CARE_PLAN_PUBLISHED -> {
                            if (it.extras != null) {
                                // A missing carePlanID becomes an empty string.
                                goToCarePlan(
                                    it.extras?.getString("carePlanID") ?: ""
                                )
                            }
                        }
                        // view man hinh campaign detail
                        JioConstants.typeNotification.CODE_CTA_CAMPAIGN_NOTIFICATION -> {
                            try {
                                // The campaign id must be a numeric string. Any cast or parse
                                // failure is caught and logged.
                                val campaignID = notificationExtras["campaignID"] as String
                                ActivityNavigator.goToCTACampaignInfo(this, campaignID.toLong())
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        JioConstants.typeNotification.CODE_APPOINTMENT_TELEMED_START -> {
                            // Both telemed codes open the appointment detail with type "TELEMED"
                            // and a string naming the notification kind. The appointmentID extra
                            // must be present as a numeric string.
                            goToAppointmentDetail(
                                (it.extras!!["appointmentID"] as String).toLong(), "TELEMED", "APPOINTMENT_TELEMED_START"
                            )
                        }
                        JioConstants.typeNotification.CODE_APPOINTMENT_TELEMED_REMIND -> {
                            goToAppointmentDetail(
                                (it.extras!!["appointmentID"] as String).toLong(), "TELEMED", "APPOINTMENT_TELEMED_REMIND"
                            )
                        }
                        JioConstants.typeNotification.CODE_EXAM_DETAIL -> {
                            var examId = -1L
                            try {
                                // A missing or unparseable corporateCheckUpID leaves examId at -1,
                                // and the detail screen still opens with that value.
                                examId = notificationExtras.getString("corporateCheckUpID")?.toLong() ?: -1L
                            } catch (e: Exception) {
                            }
                            ActivityNavigator.goToMedicalExamDetail(this, examId)
                        }
                        JioConstants.typeNotification.CODE_VITALS -> {
                            var deviceCheckUpId = -1L
                            try {
                                deviceCheckUpId = notificationExtras.getString("corporateCheckUpID")?.toLong() ?: -1L
                            } catch (e: Exception) {
                            }
                            var eUserApptID = -1L
                            try {
                                // Same fallback rule: a missing or non-numeric eUserApptID stays
                                // -1.
                                eUserApptID = notificationExtras.getString("eUserApptID")?.toLong() ?: -1L
                            } catch (e: Exception) {
                            }
                            // The vitals detail opens with the appointment id parsed above.
                            ActivityNavigator.goToMedicalVitalsDetail(this, eUserApptID)

                        }
                        else -> {
                        }
                    }
                }
            }
        }
        // Reached for a null intent, a repeated intent and every notification route, so only the
        // referral deep link reports true.
        return false
    }

    /**
     * Marketing Dialog
     */
    private fun initAndShowMarketingDialogFragment(data: NotificationLiveData.NotificationData.MarketingCampaign) {
        // A campaign that is null leaves the stored dialog untouched and shows nothing.
        data.marketingCampaignData.campaign?.let {
            initMarketingDialogFragment(it)
            showMarketingDialogFragmentIfAny()
        }
    }

    private fun initMarketingDialogFragment(marketingCampaign: MarketingCampaign) {
        // Replaces the stored fragment. A previously stored instance is not dismissed here.
        marketingDialogFragment = MarketingDialogFragment(marketingCampaign)
        // When the dialog fires its referral event, a one-shot listener waits for the next
        // back-stack change, such as the pop when the dialog shown with addToBackStack is
        // dismissed.
        marketingDialogFragment?.openReferralEvent?.observe(this) {
            fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    // The listener removes itself first, so it runs once. It then opens the
                    // referral screen in the current fragment's parent stack.
                    fragmentManager.removeOnBackStackChangedListener(this)

                    fragmentBackStack.currentFragment?.parentStack?.switchFragment(
                        UserReferralFragment.newInstance(), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                    )
                }
            })
        }
    }

    fun showMarketingDialogFragmentIfAny() {
        // Shows only when a dialog is stored, it is not already visible and the home dashboard is
        // the current fragment. If any condition fails, nothing is shown and the field is kept.
        if (marketingDialogFragment != null && !isMarketingDialogFragmentVisible() && fragmentBackStack.currentFragment is HomeDashboardTabFragment) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            val existedDialog = fragmentManager.findFragmentByTag("MarketingDialogFragment")
            // Any fragment still tagged "MarketingDialogFragment" is removed in the same
            // transaction, so at most one stays attached.
            if (existedDialog != null) fragmentTransaction.remove(existedDialog)
            // The back-stack entry lets back navigation or dismissal pop the dialog, which also
            // triggers the referral listener above.
            fragmentTransaction.addToBackStack(null)
            marketingDialogFragment?.show(fragmentTransaction, "MarketingDialogFragment")
        }
    }

    fun hideMarketingDialogFragment() {
        // Dismisses only a dialog that is currently showing. Otherwise nothing happens.
        if (isMarketingDialogFragmentVisible()) marketingDialogFragment?.dismiss()
    }

    private fun isMarketingDialogFragmentVisible(): Boolean {
        val dialog = marketingDialogFragment?.dialog
        // Counts as visible only when the dialog exists, is showing and its fragment is not being
        // removed.
        return marketingDialogFragment != null && dialog != null && dialog.isShowing && marketingDialogFragment?.isRemoving == false
    }

    private fun showPrescriptionDetailIfPossible(intent: Intent) {
        try {
            // A missing extra makes the !! throw, and a non-numeric one makes toLong throw. Both
            // are caught, and no screen opens.
            val prescriptionId = intent.getStringExtra("eUserPrescriptionID")!!.toLong()
            ActivityNavigator.goToPrescriptionDetail(this, prescriptionId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // notification popup
    protected fun showPopUpAppointmentCancel(intent: Intent) {
        val userTitle = intent.extras!!.getString("userTitle")
        val ecpName = intent.extras!!.getString("ecpName")
        val patientName = intent.extras!!.getString("patientName")
        // The care provider name is built from the title and name extras and is placed in the
        // message text.
        val mCarePrivider: String = JioUtils.getCareProviderName(userTitle, ecpName, null)
        // The appointment id and type are read only when the positive button is pressed. Other
        // buttons do nothing here.
        val alertDialogCallBack: DialogUtils.DialogCallBack = DialogUtils.DialogCallBack { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog?.dismiss()
                val appointmentId = intent.extras!!.getString("appointmentID")!!.toLong()
                val appointmentType = intent.extras!!["appointmentType"] as String?
                showAppointmentInfoDetail(appointmentId, appointmentType)
            }
        }
        // The first call builds the dialog. Later calls update its message and callback in place,
        // so the most recent cancellation's appointment is the one opened.
        if (mAlertDialogCancel == null) {
            mAlertDialogCancel = DialogUtils.getAlertDialog(
                this,
                getString(R.string.message_appointment_status_cancel_new, patientName, mCarePrivider),
                R.string.notify_message_see_appointment,
                R.string.dialog_dismiss,
                alertDialogCallBack
            )
        } else {
            mAlertDialogCancel?.setMessage(getString(R.string.message_appointment_status_cancel_new, patientName, mCarePrivider))
            DialogUtils.updateDialogCallBack(mAlertDialogCancel!!, alertDialogCallBack)
        }
        // Not shown while the activity is finishing or while it is already showing. A showing
        // dialog has already had its text and callback replaced above.
        if (!isFinishing && mAlertDialogCancel?.isShowing != true) {
            mAlertDialogCancel?.setCanceledOnTouchOutside(false)
            mAlertDialogCancel?.show()
        }
    }

    // notification popup
    protected fun showPopUpAppointmentType(intent: Intent) {
        val statusType = intent.extras!!.getString("statusType")
        // The appointment id is read as soon as the popup is built, and the extra must hold a
        // numeric string.
        val appointmentId = (intent.extras!!["appointmentID"] as String).toLong()
        val appointmentType = intent.extras!!["appointmentType"] as String?
        val userTitle = intent.extras!!.getString("userTitle")
        val ecpName = intent.extras!!.getString("ecpName")
        val mCarePrivider: String = JioUtils.getCareProviderName(userTitle, ecpName, null)
        val alertDialogCallBack: DialogUtils.DialogCallBack = DialogUtils.DialogCallBack { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog?.dismiss()
                showAppointmentInfoDetail(appointmentId, appointmentType)
            }
        }
        // Matching ignores case, so "on_my_way" and "ON_MY_WAY" both pick this branch.
        if (statusType != null && statusType.equals("ON_MY_WAY", ignoreCase = true)) {
            // A new dialog is built only when no on-my-way dialog is showing, so a second
            // notification while one is visible is ignored.
            if (!isFinishing && mAlertDialogOnMyWay?.isShowing != true) {
                mAlertDialogOnMyWay = DialogUtils.getAlertDialog(
                    this,
                    getString(R.string.message_appointment_status_type_on_my_way, mCarePrivider),
                    R.string.dialog_view_details,
                    R.string.dialog_dismiss,
                    alertDialogCallBack
                )
                mAlertDialogOnMyWay?.setCanceledOnTouchOutside(false)
                mAlertDialogOnMyWay?.show()
            }
        } else if (statusType != null && statusType.equals("STARTED", ignoreCase = true)) {
            // Same rule for "STARTED": a new dialog is built only when no started dialog is
            // showing.
            if (!isFinishing && mAlertDialogStarted?.isShowing != true) {
                mAlertDialogStarted = DialogUtils.getAlertDialog(
                    this,
                    getString(R.string.message_appointment_status_type_started, mCarePrivider),
                    R.string.dialog_view_details,
                    R.string.dialog_dismiss,
                    alertDialogCallBack
                )
                mAlertDialogStarted?.setCanceledOnTouchOutside(false)
                mAlertDialogStarted?.show()
            }
        } else {
            // Any other or missing status shows the notification's own "message" text with the
            // view-details button.
            if (!isFinishing && mAlertDialogOnMyWay?.isShowing != true) {
                mAlertDialogStarted = DialogUtils.getAlertDialog(
                    this,
                    intent.extras!!.getString("message"),
                    R.string.dialog_view_details,
                    R.string.dialog_dismiss,
                    alertDialogCallBack
                )
                mAlertDialogStarted?.setCanceledOnTouchOutside(false)
                mAlertDialogStarted?.show()
            }
        }
    }

    // notification popup
    private fun showAppointmentInfoDetail(appointmentId: Long, appointmentType: String?) {
        // Maps the notification type to the name used by the detail screen. Example: "HOMEVISIT"
        // becomes "HOME", and an unknown or null type becomes null.
        val type = when (appointmentType) {
            "TELEMEDICINE" -> "TELEMED"
            "HOMEVISIT" -> "HOME"
            "CLINIC" -> "CLINIC"
            else -> null
        }
        // If no current fragment exists, nothing opens.
        fragmentBackStack.currentFragment?.let {
            // Navigator
            it.goToAppointmentDetail(appointmentId, type)
        }



    }

    //------------------------------------------------------------------------

    fun callSetGoalWeightFragment(baseFragment: BaseFragment) {
        // An InsightWeightFragment opens the goal flow itself. Any other fragment gets a new
        // goal-weight dialog through supportFragmentManager.
        when (baseFragment) {
            is InsightWeightFragment -> {
                baseFragment.transferFragmentSetGoalWeight()
            }
            else -> {
                val dialogSetGoal = DialogSetGoalWeightFragment.newInstance()
                dialogSetGoal.show(supportFragmentManager, "DialogSetGoalWeightFragment")
            }

        }

    }

    protected fun showGoalAlertDialog() {
        // Every button dismisses the dialog, and only the positive one starts the goal flow.
        val alertDialogCallBack: DialogUtils.DialogCallBack = DialogUtils.DialogCallBack { dialog, which ->
            dialog.dismiss()
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The current fragment is read when the button is clicked, not when the dialog was
                // built.
                val fragment = fragmentBackStack.currentFragment
                fragment?.let { callSetGoalWeightFragment(it) }
            }
        }
        // The dialog is built once and then reused. Later calls swap in the new callback and reset
        // the message.
        if (mAlertDialog == null) {
            mAlertDialog = DialogUtils.getYesNoAlertDialog(
                this,
                R.string.dialog_success_weight_content,
                alertDialogCallBack
            )
        } else {
            DialogUtils.updateDialogCallBack(mAlertDialog!!, alertDialogCallBack)
            mAlertDialog?.setMessage(getString(R.string.dialog_success_weight_content))
        }
        // Not shown while finishing or while already showing.
        if (!isFinishing && mAlertDialog?.isShowing != true) {
            mAlertDialog?.setCanceledOnTouchOutside(false)
            mAlertDialog?.show()
        }

    }


    //--------------------------------------------------------------------------
    /** Home Dialog ở trang chủ  */


    fun initAndShowHomeDialogFragment(
        homePopup: HomePopup,
        onLearnMoreClicked: () -> Unit,
        onCloseClicked: () -> Unit
    ) {
        // The show step may skip silently when the home dashboard is not current, but the fragment
        // stays stored.
        initHomeDialogFragment(homePopup, onLearnMoreClicked, onCloseClicked)
        showHomeDialogFragmentIfAny()
    }

    private fun initHomeDialogFragment(
        homePopup: HomePopup,
        onLearnMoreClicked: () -> Unit,
        onCloseClicked: () -> Unit
    ) {
        // The two callbacks are handed to the fragment, which decides when to call them.
        homeDialogFragment = HomeDialogFragment.newInstance(
            homePopup,
            onLearnMoreClicked,
            onCloseClicked
        )
        // On the open-home event, a listener is added that removes itself on the next back-stack
        // change and takes no other action.
        homeDialogFragment?.openHomeEvent?.observe(this) {
            fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    fragmentManager.removeOnBackStackChangedListener(this)
                }
            })
        }
    }

    private fun showHomeDialogFragmentIfAny() {
        // Same three conditions as the marketing dialog, including the home dashboard check.
        if (homeDialogFragment != null && !isHomeDialogFragmentVisible() && fragmentBackStack.currentFragment is HomeDashboardTabFragment) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            val existedDialog = fragmentManager.findFragmentByTag(
                "HomeDialogFragment"
            )
            // Clears any stale fragment with this tag in the same transaction before adding the
            // new one to the back stack.
            if (existedDialog != null) fragmentTransaction.remove(existedDialog)
            fragmentTransaction.addToBackStack(null)
            homeDialogFragment?.show(fragmentTransaction, "HomeDialogFragment")
        }
    }

    fun hideHomeDialogFragment() {
        // Dismisses only when the home dialog is showing and not being removed.
        if (isHomeDialogFragmentVisible()) homeDialogFragment?.dismiss()
    }

    private fun isHomeDialogFragmentVisible(): Boolean {
        val dialog = homeDialogFragment?.dialog
        // Same visibility rule as the marketing dialog.
        return homeDialogFragment != null && dialog != null && dialog.isShowing && homeDialogFragment?.isRemoving == false
    }
//---------------------------------------------------------------------------------------------------
// SelectAreaDialog

    fun initAndShowSelectAreaDialogFragment(
        onSelectLocationClicked: () -> Unit,
        onCloseClicked: () -> Unit
    ) {
        // The show step has no home dashboard check, so it runs from any current fragment.
        initSelectAreaDialogFragment(onSelectLocationClicked, onCloseClicked)
        showSelectAreaDialogFragmentIfAny()
    }

    private fun initSelectAreaDialogFragment(
        onSelectLocationClicked: () -> Unit,
        onCloseClicked: () -> Unit
    ) {
        // Each call builds a new fragment with the given callbacks and replaces the stored one.
        selectAreaDialogFragment = SelectAreaDialogFragment.newInstance(
            onSelectLocationClicked, onCloseClicked
        )
        // The event only registers a listener that removes itself on the next back-stack change.
        selectAreaDialogFragment?.openPharmacySelectLocationEvent?.observe(this) {
            fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    fragmentManager.removeOnBackStackChangedListener(this)
                }
            })
        }
    }

    private fun showSelectAreaDialogFragmentIfAny() {
        // Shows when a dialog is stored and not already visible.
        if (selectAreaDialogFragment != null && !isSelectAreaDialogFragmentVisible()) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            val existedDialog = fragmentManager.findFragmentByTag(
                "SelectAreaDialogFragment"
            )
            // A lingering fragment with the same tag is removed in the same transaction.
            if (existedDialog != null) fragmentTransaction.remove(existedDialog)
            fragmentTransaction.addToBackStack(null)
            selectAreaDialogFragment?.show(
                fragmentTransaction,
                "SelectAreaDialogFragment"
            )
        }
    }

    fun hideSelectAreaDialogFragment() {
        // Dismisses only a visible select-area dialog.
        if (isSelectAreaDialogFragmentVisible()) selectAreaDialogFragment?.dismiss()
    }

    private fun isSelectAreaDialogFragmentVisible(): Boolean {
        val dialog = selectAreaDialogFragment?.dialog
        // Visible means created, showing and not being removed.
        return selectAreaDialogFragment != null && dialog != null && dialog.isShowing && selectAreaDialogFragment?.isRemoving == false
    }

//-------------------------------------------------------------------------------------------
// Pharmacy Select Location Dialog Fragment
    fun initAndShowPharmacySelectLocationDialogFragment(
        onSelectLocationClicked: () -> Unit,
        onCloseClicked: () -> Unit
    ) {
        // Same flow as the select-area dialog, with its own slot and tag.
        initPharmacySelectLocationDialogFragment(onSelectLocationClicked, onCloseClicked)
        showPharmacySelectLocationDialogFragmentIfAny()
    }

    private fun initPharmacySelectLocationDialogFragment(
        onSelectLocationClicked: () -> Unit,
        onCloseClicked: () -> Unit
    ) {
        // Builds a new fragment with the callbacks and replaces any stored one.
        pharmacySelectLocationDialogFragment = PharmacySelectLocationDialogFragment.newInstance(
            onSelectLocationClicked, onCloseClicked
        )
        // The event only registers a listener that removes itself on the next back-stack change.
        pharmacySelectLocationDialogFragment?.openPharmacySelectLocationEvent?.observe(this) {
            fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    fragmentManager.removeOnBackStackChangedListener(this)
                }
            })
        }
    }

    private fun showPharmacySelectLocationDialogFragmentIfAny() {
        // Like the select-area dialog, it has no current-fragment check.
        if (pharmacySelectLocationDialogFragment != null && !isPharmacySelectLocationDialogFragmentVisible()) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            val existedDialog = fragmentManager.findFragmentByTag(
                "PharmacySelectLocationDialogFragment"
            )
            // Removes a stale fragment with this tag before showing the new one with a back-stack
            // entry.
            if (existedDialog != null) fragmentTransaction.remove(existedDialog)
            fragmentTransaction.addToBackStack(null)
            pharmacySelectLocationDialogFragment?.show(
                fragmentTransaction,
                "PharmacySelectLocationDialogFragment"
            )
        }
    }

    fun hidePharmacySelectLocationDialogFragment() {
        // Dismisses only when the pharmacy location dialog is showing.
        if (isPharmacySelectLocationDialogFragmentVisible()) pharmacySelectLocationDialogFragment?.dismiss()
    }

    private fun isPharmacySelectLocationDialogFragmentVisible(): Boolean {
        val dialog = pharmacySelectLocationDialogFragment?.dialog
        // Same visibility rule as the other three dialog slots.
        return pharmacySelectLocationDialogFragment != null && dialog != null && dialog.isShowing && pharmacySelectLocationDialogFragment?.isRemoving == false
    }


}
