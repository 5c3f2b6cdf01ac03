package com.zaldezo.patient.mvvm.ui.meeting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.calling.initsdk.AuthConstants
import com.zaldezo.calling.initsdk.InitAuthSDKCallback
import com.zaldezo.calling.initsdk.InitAuthSDKHelper
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.common.NetworkChangedEvent
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.model.meeting.ParticipantInfo
import com.zaldezo.patient.mvvm.model.meeting.TrackingInfo
import com.zaldezo.patient.mvvm.model.meeting.ZoomJwtAuthHeader
import com.zaldezo.patient.mvvm.model.meeting.ZoomJwtPayload
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.utils.JwtUtils
import com.zaldezo.patient.mvvm.viewModel.meeting.ZoomMeetingStatus
import com.zaldezo.patient.mvvm.viewModel.meeting.ZoomMeetingViewModel
import com.zaldezo.patient.showAlertDialog
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingError
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomError
import us.zoom.sdk.ZoomSDK

/**
 * Hosts a Zoom video consultation. It loads the call info (from the "PRE_LOAD_MEETING_INFO" or
 * "PRE_LOAD_MEETING_ID" extra), initializes the SDK with a JWT, joins, and switches between the
 * waiting screen and MeetingFragment as the meeting status changes. Minimizing shows
 * ZoomMeetingWindowHelper's floating window; a tap on it comes back here with
 * "BACK_FROM_MINIMIZED".
 */
class ZoomMeetingActivity : BaseLifecycleActivity<ZoomMeetingViewModel>(), InitAuthSDKCallback, MeetingServiceListener {

    companion object {
        /** When the other side first joined; the elapsed-call label counts from here. */
        var meetingStartTimeStamp: Long? = null
        var meetingEndTimeStamp: Long? = null

        /** The messaging call of the meeting being held, or null when there is none. */
        var currentMeetingID: Long? = null

        private const val JWT_LIFETIME_SECONDS = 2 * 60 * 60L
    }

    private var pendingJoinParams: JoinMeetingParams? = null
    /** null before any screen, then whether MeetingFragment (true) or the waiting screen is up. */
    private var showingMeetingScreen: Boolean? = null

    private val minimizedObserver = Observer<Boolean> { minimized ->
        if (minimized == true) showMiniWindow() else ZoomMeetingWindowHelper.instance.hiddenMeetingWindow(false)
    }

    // meetingParams only follows the call info while observed; observed forever so the join
    // params are ready however early the call info arrives.
    private val meetingParamsObserver = Observer<JoinMeetingParams?> { }

    override fun getViewModelClass(): Class<ZoomMeetingViewModel> = ZoomMeetingViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.meetingParams.observeForever(meetingParamsObserver)
        viewModel.isMinizedWindow.observeForever(minimizedObserver)
        viewModel.leaveMeeting.observe(this) { if (it == true) finishMeeting() }
        readExtras(intent)

        val sdk = ZoomSDK.getInstance()
        val meetingNo = viewModel.meetingCallInfoLiveData.value?.zoomMeetingInfo?.id?.toString()
        if (sdk.isInitialized && sdk.meetingService?.meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING
            && (meetingNo == null || sdk.inMeetingService?.currentMeetingID == meetingNo)) {
            // The meeting is still running (opened again from a notification or the mini window).
            viewModel.isBackedFromMinimized = true
            ZoomMeetingWindowHelper.instance.hiddenMeetingWindow(false)
            sdk.meetingService.addListener(this)
            if (viewModel.meetingCallInfoLiveData.value == null && viewModel.messagingCallID != null) viewModel.startMeeting()
            showStatus(MeetingStatus.MEETING_STATUS_INMEETING)
            return
        }

        showStatus(MeetingStatus.MEETING_STATUS_CONNECTING)
        viewModel.initUserInfo { params ->
            if (params == null) {
                showAlertDialog(message = getString(R.string.meeting_join_failed), negativeButton = "") { finishMeeting() }.show()
            } else {
                pendingJoinParams = params
                initSdkThenJoin()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readExtras(intent)
    }

    private fun readExtras(intent: Intent?) {
        val extras = intent?.extras ?: return
        (extras.getParcelable<MeetingCallResponse>("PRE_LOAD_MEETING_INFO"))?.let {
            viewModel.preloadMessagingCallInfo(it)
        }
        (extras.get("PRE_LOAD_MEETING_ID") as? Long)?.let { viewModel.messagingCallID = it }
        if (extras.getBoolean("BACK_FROM_MINIMIZED", false)) {
            viewModel.isBackedFromMinimized = true
            viewModel.isMinizedWindow.value = false
        }
    }

    private fun initSdkThenJoin() {
        val sdk = ZoomSDK.getInstance()
        if (sdk.isInitialized) {
            joinMeeting()
            return
        }
        val issuedAt = System.currentTimeMillis() / 1000 - 30
        val expiresAt = issuedAt + JWT_LIFETIME_SECONDS
        val jwt = JwtUtils.generateJwt(
            ZoomJwtAuthHeader("JWT", "HS256"),
            ZoomJwtPayload(AuthConstants.appKey, expiresAt, expiresAt, issuedAt),
            AuthConstants.appSecret
        )
        InitAuthSDKHelper.getInstance().initSDK(this, this, jwt)
    }

    override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
        if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
            viewModel.sendTrackingInfo(this, TrackingInfo.Auth())
            joinMeeting()
        } else {
            viewModel.sendTrackingInfo(this, TrackingInfo.Auth("$errorCode - authentication failed ($internalErrorCode)"))
            showAlertDialog(message = getString(R.string.meeting_join_failed), negativeButton = "") { finishMeeting() }.show()
        }
    }

    override fun onZoomAuthIdentityExpired() {
        viewModel.sendTrackingInfo(this, TrackingInfo.Auth("Authentication identity expired"))
    }

    private fun joinMeeting() {
        val params = pendingJoinParams ?: return
        pendingJoinParams = null
        val meetingService = ZoomSDK.getInstance().meetingService ?: return
        meetingService.addListener(this)
        val result = meetingService.joinMeetingWithParams(this, params)
        viewModel.sendTrackingInfo(this, TrackingInfo.MeetingStatus("$result - join requested"))
        if (result != MeetingError.MEETING_ERROR_SUCCESS) {
            meetingService.removeListener(this)
            showAlertDialog(message = getString(R.string.meeting_join_failed), negativeButton = "") { finishMeeting() }.show()
        }
    }

    override fun onMeetingStatusChanged(meetingStatus: MeetingStatus, errorCode: Int, internalErrorCode: Int) {
        viewModel.updateMeetingStatus(ZoomMeetingStatus(meetingStatus, errorCode, internalErrorCode))
        viewModel.sendTrackingInfo(this, TrackingInfo.MeetingStateChanged("${meetingStatus.name} - $errorCode"))
        when (meetingStatus) {
            MeetingStatus.MEETING_STATUS_INMEETING -> currentMeetingID = viewModel.messagingCallID
            MeetingStatus.MEETING_STATUS_IDLE -> currentMeetingID = null
            else -> {}
        }
        if (!isFinishing) showStatus(meetingStatus)
    }

    /**
     * Waiting for the host and the meeting itself show MeetingFragment; connecting and the waiting
     * room show InWaitingRoomFragment. A failure before the meeting screen is up ends here; once it
     * is up, MeetingFragment shows the failure.
     */
    private fun showStatus(status: MeetingStatus) {
        when (status) {
            MeetingStatus.MEETING_STATUS_INMEETING, MeetingStatus.MEETING_STATUS_WAITINGFORHOST ->
                if (showingMeetingScreen != true) {
                    showingMeetingScreen = true
                    backStack.clearAllAndGoToFragment(MeetingFragment(), false, FragmentBackStack.ANIMATION_NONE)
                }
            MeetingStatus.MEETING_STATUS_CONNECTING, MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM ->
                if (showingMeetingScreen != false) {
                    showingMeetingScreen = false
                    backStack.clearAllAndGoToFragment(InWaitingRoomFragment(), false, FragmentBackStack.ANIMATION_NONE)
                }
            MeetingStatus.MEETING_STATUS_FAILED ->
                if (showingMeetingScreen != true) {
                    showAlertDialog(message = getString(R.string.meeting_join_failed), negativeButton = "") { finishMeeting() }.show()
                }
            else -> {}
        }
    }

    /**
     * Needs the overlay permission; without it the meeting just keeps running behind. When the user
     * minimized from the meeting screen, the app's main screen comes to the front.
     */
    private fun showMiniWindow() {
        if (!Settings.canDrawOverlays(this)) return
        ZoomMeetingWindowHelper.instance.showMiniMeetingWindowWithUserInfo(
            this,
            viewModel.messagingCallID ?: 0L,
            viewModel.getPartnerUserInfo() ?: ParticipantInfo()
        )
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            startActivity(Intent(this, MainTabsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }

    override fun handleNetworkChanged(event: NetworkChangedEvent) {
        viewModel.hasConnectivity.postValue(event.isOnline)
    }

    /** Back minimizes a running meeting; before it runs, it leaves. */
    override fun onBackPressed() {
        if (ZoomSDK.getInstance().meetingService?.meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
            viewModel.minimizeWindow(true)
        } else {
            viewModel.leaveCall { finishMeeting() }
        }
    }

    private fun finishMeeting() {
        ZoomSDK.getInstance().inMeetingService?.leaveCurrentMeeting(true)
        meetingStartTimeStamp = null
        meetingEndTimeStamp = null
        currentMeetingID = null
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        viewModel.meetingParams.removeObserver(meetingParamsObserver)
        viewModel.isMinizedWindow.removeObserver(minimizedObserver)
        ZoomSDK.getInstance().meetingService?.removeListener(this)
        if (isFinishing) ZoomMeetingWindowHelper.instance.hiddenMeetingWindow(true)
        super.onDestroy()
    }
}
