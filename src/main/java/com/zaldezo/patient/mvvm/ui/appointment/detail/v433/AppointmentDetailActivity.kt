/*
 * Routes an incoming intent either to an appointment detail fragment or to a telemedicine
 * quick-action dialog. Both onCreate and onNewIntent pass the intent to handleIncomingIntent. That
 * method reads the appointment ID, follow-up ID, action and type from the extras through
 * BundleBuilder. It then switches a fragment on backStack, shows a popup or finishes. When the
 * extras carry no type, the view model fetches the appointment and a callback picks the fragment.
 * Every path clears the deeplink "action" and "id" entries in JioAppPreferences. A companion
 * timestamp limits the action popup to once per 30 seconds.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.jaeger.library.StatusBarUtil
import com.zaldezo.patient.R
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.gotoMeeting
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.appointment.AppointmentCancelReasonInputFragment
import com.zaldezo.patient.mvvm.ui.meeting.AppointmentTeleMedDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ActApptDetailViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import java.util.Calendar

class AppointmentDetailActivity : BaseLifecycleActivity<ActApptDetailViewModel>() {

    /**
     * Last intent routed, compared with == so that a repeat of the same intent only clears the
     * deeplink data and is not routed a second time.
     */
    var handledIntent: Intent? = null

    /**
     * Intents delivered to a running instance go through the same routing as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIncomingIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setTransparent(this)

        handleIncomingIntent(intent)
    }

    private fun handleIncomingIntent(intent: Intent) {
        if (handledIntent == intent) {
            JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
            return
        }
        handledIntent = intent

        when {
            // A regular appointment needs a non-null, positive ID. It takes priority over a
            // follow-up ID when both are present.
            BundleBuilder.getAppointmentID(intent.extras) != null && BundleBuilder.getAppointmentID(intent.extras)!! > 0 -> {
                val id = BundleBuilder.getAppointmentID(intent.extras)!!
                if (id > 0){
                    val action = BundleBuilder.getAppointmentTeleMedActions(intent.extras)
                    // A null or blank action means plain navigation to the detail screen, with no
                    // popup.
                    if (action.isNullOrBlank()) {
                        val appointmentType = BundleBuilder.getAppointmentType(intent.extras)
                        // Without a type in the extras, the appointment is fetched first and its
                        // type chooses the fragment. A null result leaves the screen unchanged.
                        if (appointmentType == null) viewModel.getAppointmentDetail(id) {
                            it?.apply { goToAppointmentDetail(appointmentBasic.appointmentType, id) }
                        } else {
                            goToAppointmentDetail(appointmentType, id)
                        }
                    } else {
                        // The time is stored before the popup is shown, so any intent within 30
                        // seconds skips it. For example, a popup at 100000 ms blocks an intent at
                        // 125000 ms but allows one at 131000 ms.
                        if (isAbleToReceiveCall()) {
                            showingPopupActions = Calendar.getInstance().timeInMillis
                            showActionsPopup(id, action)
                        }
                    }
                    JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
                } else {
                    finish()
                    JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
                }
            }
            BundleBuilder.getFollowAppointmentID(intent.extras) != null && BundleBuilder.getFollowAppointmentID(intent.extras)!! > 0 -> {
                val id = BundleBuilder.getFollowAppointmentID(intent.extras)!!
                // For a follow-up, a null result closes the activity. Otherwise the follow-up ID
                // goes to SmartClinicApptDetailFragment.
                if (id > 0) viewModel.getAppointmentFollowUpDetails(id) {
                    if (it == null) finish()
                    it?.apply { backStack.switchFragment(SmartClinicApptDetailFragment.newInstance(followUpAppointmentID = id)) }
                } else finish()
                JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
            }
            else -> {
                finish()
                JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
            }
        }
    }

    private fun showActionsPopup(appointmentId: Long, action: String?) {
        // The appointment is fetched again so the dialog reflects its current state. A null result
        // shows nothing.
        viewModel.getAppointmentDetail(appointmentId) {
            if (it == null) return@getAppointmentDetail
            // Actions other than the two matched strings show no dialog, even when the meeting can
            // be joined.
            if (it.canJoinMeeting() && it.messagingCall != null) {
                when (action) {
                    "APPOINTMENT_TELEMED_START" -> {
                        // Joining a meeting finishes the activity. A submitted cancel reason
                        // cancels the appointment and then finishes. Backing out of the reason
                        // dialog also finishes.
                        AppointmentTeleMedQuickActionsFragment.newInstance(
                            onGotoMeetingParam = {
                                gotoMeeting(it.messagingCall)
                                finish()
                            },
                            onGotoApptDetailParam = {
                                goToAppointmentDetail(it.appointmentBasic.appointmentType, appointmentId)
                            },
                            onCancelApptParam = {
                                val apptCancelReasonInputFragment = AppointmentCancelReasonInputFragment()
                                apptCancelReasonInputFragment.onSubmitConfirmed = { reason ->
                                    viewModel.cancelAppointment(appointmentId, reason) {
                                        finish()
                                    }
                                }
                                apptCancelReasonInputFragment.onCancelled = {
                                    finish()
                                }
                                apptCancelReasonInputFragment.show(supportFragmentManager, "cancel")
                            },
                            onDismissParam = {
                                if (backStack.fragmentManager.fragments.size <= 1) {
                                    finish()
                                }
                            }
                        ).show(this@AppointmentDetailActivity.supportFragmentManager, "meeting")
                    }
                    "APPOINTMENT_TELEMED_REMIND" -> {
                        AppointmentTeleMedDialogFragment.newInstance(
                            onMakeCall = {
                                gotoMeeting(it.messagingCall)
                                finish()
                            },
                            onViewDetails = {
                                goToAppointmentDetail(appointmentId, "TELEMED")
                            },
                            onDialogDismiss = {
                                if (backStack.fragmentManager.fragments.size <= 1) {
                                    finish()
                                }
                            }
                        ).show(supportFragmentManager, "APPOINTMENT_STARTED")
                    }
                }
            } else {
                // The meeting cannot be joined or has no call data, so an ended message is shown
                // and OK closes the activity.
                DialogFactory.createSimpleOkDialog(
                    this,
                    "",
                    getString(R.string.frag_call_complete_appointment_ended),
                    getString(R.string.dialog_ok)
                ) {
                    finish()
                }.show()
            }
        }
    }

    /**
     * TELEMED and CLINIC both use SmartClinicApptDetailFragment. Any other type switches nothing.
     */
    fun goToAppointmentDetail(apptType: String, apptID: Long) {
        when (apptType) {
            "TELEMED" -> {
                backStack.switchFragment(SmartClinicApptDetailFragment.newInstance(appointmentID = apptID))
            }
            "HOME" -> {
                backStack.switchFragment(HomeVisitApptDetailFragment.newInstance(appointmentID = apptID))
            }
            "CLINIC" -> {
                backStack.switchFragment(SmartClinicApptDetailFragment.newInstance(appointmentID = apptID))
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Every emission that carries a type also switches to the matching detail fragment,
        // alongside the callback-based routing above.
        viewModel.appointmentLiveData.observe(this, Observer {
            it?.apply {
                appointmentBasic?.appointmentType?.let { type ->
                    goToAppointmentDetail(type, appointmentBasic.appointmentID)
                }
            }
        })
    }

    override fun getViewModelClass() = ActApptDetailViewModel::class.java

    companion object {

        // Patients cannot receive the call again within 30 seconds
        var showingPopupActions = -1L

        /**
         * The check is true when no popup has been recorded, or when more than 30000 ms have
         * passed since the last one.
         */
        fun isAbleToReceiveCall() = showingPopupActions < 0 || Calendar.getInstance().timeInMillis - showingPopupActions > 30000
    }

}
