/*
 * Runs the in-call screen of a Zoom SDK video meeting. onViewCreated subscribes four SDK callback
 * singletons, and onDestroy unsubscribes them. Meeting-status, user and video events all end in
 * checkShowVideoLayout. That method picks a layout type from the meeting status and user count,
 * undoes the previous layout and builds the new one, with currentLayoutType as the shared state
 * between calls. A callingTimer shows elapsed call time measured from a timestamp kept on
 * ZoomMeetingActivity's companion, while a countDownTimer counts down to the appointment while the
 * user waits. Camera and microphone permissions go through PermissionsDispatcher wrappers started
 * in onStart, and connectivity LiveData swaps a disconnected layout in and out.
 */
package com.zaldezo.patient.mvvm.ui.meeting

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.audio.MeetingAudioCallback
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.audio.MeetingAudioHelper
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.other.MeetingCommonCallback
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.user.MeetingUserCallback
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.video.MeetingVideoCallback
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.video.MeetingVideoHelper
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.view.MeetingWindowHelper
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.meeting.ParticipantInfo
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.showView
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.meeting.ZoomMeetingViewModel
import com.zaldezo.patient.share.utils.PausableCountDownTimer
import com.zaldezo.patient.share.utils.dialogs.JioDialogUtil

import java.util.Calendar

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import us.zoom.sdk.InMeetingEventHandler
import us.zoom.sdk.InMeetingNotificationHandle
import us.zoom.sdk.InMeetingService
import us.zoom.sdk.InMeetingServiceListener
import us.zoom.sdk.InMeetingUserInfo
import us.zoom.sdk.MeetingService
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.MobileRTCVideoUnitRenderInfo
import us.zoom.sdk.MobileRTCVideoView
import us.zoom.sdk.MobileRTCVideoViewManager
import us.zoom.sdk.ZoomSDK

/**
 * PermissionsDispatcher generates the *WithPermissionCheck wrappers and the two-argument
 * onRequestPermissionsResult used below from the annotated methods of this class. The ViewModel is
 * scoped to the host activity, so call state such as isParticipantLeft and isBackedFromMinimized
 * survives this fragment.
 */
@RuntimePermissions
class MeetingFragment : BaseLifeCycleFragment<ZoomMeetingViewModel>() {

    companion object {
        private const val TAG = "Zoom MeetingFragment"
        const val JOIN_FROM_UNLOGIN = 1

        const val JOIN_FROM_APIUSER = 2
        const val JOIN_FROM_LOGIN = 3
        /**
         * getNewVideoMeetingLayout returns only PREVIEW, WAITHOST, IN_WAIT_ROOM, ONLY_MYSELF,
         * LIST_VIDEO and WEBINAR_ATTENDEE. The other values are only compared against or reset
         * here. None of them is -1, which currentLayoutType uses to mean that no layout is built.
         */
        private const val LAYOUT_TYPE_PREVIEW = 0
        private const val LAYOUT_TYPE_WAITHOST = 1
        private const val LAYOUT_TYPE_IN_WAIT_ROOM = 2
        private const val LAYOUT_TYPE_ONLY_MYSELF = 3
        private const val LAYOUT_TYPE_ONETOONE = 4
        private const val LAYOUT_TYPE_LIST_VIDEO = 5
        private const val LAYOUT_TYPE_VIEW_SHARE = 6
        private const val LAYOUT_TYPE_SHARING_VIEW = 7
        private const val LAYOUT_TYPE_WEBINAR_ATTENDEE = 8


    }

    /**
     * Both services are fetched from the ZoomSDK singleton on first access and then reused for the
     * life of the fragment.
     */
    val mMeetingService: MeetingService by unsafeLazy { ZoomSDK.getInstance().meetingService }
    val mInMeetingService: InMeetingService by unsafeLazy { ZoomSDK.getInstance().inMeetingService }

    /**
     * The helpers are lazy so that audioCallBack and videoCallBack, declared further down, are
     * initialised before a helper captures them. The video helper calls requireActivity(), so it
     * must not be touched before the fragment is attached.
     */
    val meetingAudioHelper: MeetingAudioHelper by unsafeLazy { MeetingAudioHelper(audioCallBack) }
    val meetingVideoHelper: MeetingVideoHelper by unsafeLazy { MeetingVideoHelper(requireActivity(), videoCallBack) }

    /**
     * Callback the video helper uses to reach this fragment's UI. It keeps the video button state
     * in step with the helper after a camera change or a permission check.
     */
    private val videoCallBack = object : MeetingVideoHelper.VideoCallBack {
        override fun showCameraList(popupWindow: PopupWindow) {
            requireView().findViewById<ImageButton>(R.id.btn_enable_video).isSelected =
                meetingVideoHelper.isMyVideoMuted
        }

        // Returns false and starts a CAMERA request when the permission is missing, and the answer
        // comes back through onRequestPermissionsResult below. Once granted, it refreshes the
        // video button and returns true so the helper can go on.
        override fun requestVideoPermission(): Boolean {
            if (ContextCompat.checkSelfPermission(
                    this@MeetingFragment.requireContext(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this@MeetingFragment.requireActivity(),
                    arrayOf(Manifest.permission.CAMERA),
                    1010
                )
                return false
            }
            requireView().findViewById<ImageButton>(R.id.btn_enable_video).isSelected =
                meetingVideoHelper.isMyVideoMuted
            return true
        }
    }

    /**
     * For the local user, it syncs the video and switch-camera buttons and hides the self-preview
     * card while the own video is muted. For anyone else, the remote area follows that user's
     * status: Video_ON shows the live video, and any other status falls back to the avatar.
     */
    private val videoEventCallback = MeetingVideoCallback.VideoEvent { userId, status ->
        if (userId == mInMeetingService.myUserID) {
            requireView().findViewById<ImageButton>(R.id.btn_enable_video)
                .isSelected = !meetingVideoHelper.isMyVideoMuted
            requireView().findViewById<ImageButton>(R.id.btn_switch_camera)
                .isEnabled = !meetingVideoHelper.isMyVideoMuted
            if (meetingVideoHelper.isMyVideoMuted) {
                requireView().findViewById<CardView>(R.id.cvSelfLayout).visibility =
                    View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.cvSelfLayout).visibility =
                    View.VISIBLE
            }
        }else{
            if(status==InMeetingServiceListener.VideoStatus.Video_ON){
                showVideoParticipantLayout()
            }else{
                hideParticipantVideo()
            }

        }
    }

    /**
     * Callback the audio helper uses to redraw the mute button and to ask whether it may use the
     * microphone.
     */
    private val audioCallBack = object : MeetingAudioHelper.AudioCallBack {
        override fun updateAudioButton() {
            requireView().findViewById<ImageButton>(R.id.btn_mute_microphone)
                .isSelected = meetingAudioHelper.isMyAudioMuted
        }

        // Same pattern as the camera check: returns false while RECORD_AUDIO is being requested,
        // and true when it is already granted.
        override fun requestAudioPermission(): Boolean {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1011
                )
                return false
            }
            return true
        }

    }

    /**
     * A notification handle whose lambda returns true for every notification it is given.
     */
    var handle = InMeetingNotificationHandle { _, _ ->
        true
    }

    /**
     * Forwards every audio event from the SDK callback singleton to the helper, which updates its
     * own state and then calls audioCallBack.
     */
    private val audioEventCallback = object : MeetingAudioCallback.AudioEvent {
        override fun onUserAudioStatusChanged(userId: Long) {
            meetingAudioHelper.onUserAudioStatusChanged(userId)
        }

        override fun onUserAudioTypeChanged(userId: Long) {
            meetingAudioHelper.onUserAudioTypeChanged(userId)
        }

        override fun onMyAudioSourceTypeChanged(type: Int) {
            meetingAudioHelper.onMyAudioSourceTypeChanged(type)
        }

        override fun onPermissionRequested(permissions: Array<String>?) {
        }

    }


    /**
     * Reacts to people joining or leaving. Both paths rebuild the layout and then start or pause
     * the elapsed-time display.
     */
    private val userEventCallBack = object : MeetingUserCallback.UserEvent {
        override fun onMeetingUserJoin(userList: List<Long>) {
            checkShowVideoLayout()
            onUserPresentChanged(userList, true)
        }

        override fun onMeetingUserLeave(userList: List<Long>) {
            // In a direct call, a user list of size one or less means only the local user is left,
            // so the call is ended. The OK button of the notice dialog triggers the leave. If
            // building the dialog throws, for example because requireContext fails once the
            // fragment is detached, the call is left at once.
            if(viewModel.isDirectCall()&&mInMeetingService.inMeetingUserList.size<=1){
                try{
                    DialogFactory.createSimpleOkDialog(
                        requireContext(),
                        getString(R.string.payment_method_please_note),
                        String.format(getString(R.string.meeting_end_message),
                            viewModel.getPartnerUserInfo()?.fullName?:""),
                        getString(R.string.button_ok),
                    ) {
                        leave(true)
                    }.show()
                }catch (e:java.lang.Exception){
                    leave(true)
                }

            }else {
                // The flag makes showOnlyMeLayout show the "waiting for participant to come back"
                // text. It also stops onUserPresentChanged from resetting the start timestamp when
                // the partner rejoins, so the elapsed time keeps counting from the first start.
                viewModel.isParticipantLeft = true
                checkShowVideoLayout()
                onUserPresentChanged(userList, false)
            }
        }

        override fun onSilentModeChanged(inSilentMode: Boolean) {
        }
    }

    private fun updateAttendeeVideos(userlist: List<Long>, action: Int) {

    }

    /**
     * Handles meeting-level SDK events. The failure path and the leave-complete path coordinate
     * through mMeetingFailed.
     */
    private val commonEvenCallBack = object : MeetingCommonCallback.CommonEvent {
        override fun onFreeMeetingReminder(
            isOrignalHost: Boolean,
            canUpgrade: Boolean,
            isFirstGift: Boolean
        ) {

        }

        override fun onMeetingNeedColseOtherMeeting(inMeetingEventHandler: InMeetingEventHandler) {
            showEndOtherMeetingDialog(inMeetingEventHandler)
        }

        override fun onJoinWebinarNeedUserNameAndEmail(inMeetingEventHandler: InMeetingEventHandler?) {

        }

        // Marks the meeting as failed before the leave completes, so onMeetingLeaveComplete keeps
        // the activity open. The error dialog stays visible, the video container is hidden and the
        // loading state is cleared.
        override fun onMeetingFail(errorCode: Int, internalErrorCode: Int) {
            mMeetingFailed = true
            requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility =
                View.GONE
            viewModel.isLoadingLiveData.postValue(false)
            showJoinFailDialog(errorCode)
        }

        override fun onWebinarNeedRegister(registerUrl: String?) {
        }

        override fun onMeetingNeedPasswordOrDisplayName(
            needPassword: Boolean,
            needDisplayName: Boolean,
            handler: InMeetingEventHandler
        ) {

            showPsswordDialog(needPassword, needDisplayName, handler)
        }

        // Closes the host activity after a normal leave. After a failure the activity stays, so
        // the failure dialog is not torn down with it.
        override fun onMeetingLeaveComplete(ret: Long) {
            if (!mMeetingFailed)
                requireActivity().finish()
        }

        // Every status change re-evaluates the layout. For example, going from waiting-for-host to
        // in-meeting replaces the waiting text with the video layout.
        override fun onMeetingStatusChanged(
            meetingStatus: MeetingStatus?,
            errorCode: Int,
            internalErrorCode: Int
        ) {
            checkShowVideoLayout()

        }

    }


    /**
     * Set only by onMeetingFail and never cleared here, so once a join fails, later leave
     * completions do not finish the activity.
     */
    private var mMeetingFailed = false

    override fun getViewModelClass(): Class<ZoomMeetingViewModel> {
        return ZoomMeetingViewModel::class.java
    }

    /**
     * Scoping the ViewModel to the activity makes this fragment share one instance with its host
     * and anything else attached to the same activity.
     */
    override fun initViewModel(): ZoomMeetingViewModel {
        return ViewModelProvider(
            requireActivity()
        ).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_meeting_layout, container, false)
    }

    /**
     * Makes the window full-screen, keeps the screen on and lets the layout extend beyond the
     * window limits. Listeners are registered before the views are wired, and they are removed in
     * onDestroy rather than onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        registerListener()
        initViews()
        showParticipantInfo(viewModel.getPartnerUserInfo())


    }

    /**
     * Wires the call controls to the audio and video helpers and sets the stacking order of the
     * two video surfaces.
     */
    fun initViews() {
        requireView().findViewById<ImageView>(R.id.btn_minimize).setOnClickListener {
            onClickMiniWindow()

        }
        requireView().findViewById<ImageButton>(R.id.btn_enable_video).setOnClickListener {
            meetingVideoHelper.switchVideo()
        }
        requireView().findViewById<ImageButton>(R.id.btn_mute_microphone).setOnClickListener {
            meetingAudioHelper.switchAudio()
        }

        // After switching cameras, the button fades from 0 to 1 alpha over 50 ms. It is not
        // selected on the front camera and selected on the back camera, so its look tracks which
        // camera is active.
        requireView().findViewById<ImageButton>(R.id.btn_switch_camera).setOnClickListener {
            meetingVideoHelper.switchToNextCamera()
            if (meetingVideoHelper.isFrontCamera()) {
                requireView().findViewById<ImageButton>(R.id.btn_switch_camera).alpha = 0f
                requireView().findViewById<ImageButton>(R.id.btn_switch_camera).animate()
                    .alpha(1f)
                    .setStartDelay(0)
                    .setDuration(50)
                requireView().findViewById<ImageButton>(R.id.btn_switch_camera).isSelected = false
            } else {
                requireView().findViewById<ImageButton>(R.id.btn_switch_camera).alpha = 0f
                requireView().findViewById<ImageButton>(R.id.btn_switch_camera).animate()
                    .alpha(1f)
                    .setStartDelay(0)
                    .setDuration(50)
                requireView().findViewById<ImageButton>(R.id.btn_switch_camera).isSelected = true
            }
        }
        requireView().findViewById<TextView>(R.id.btn_end_call).setOnClickListener {
            showLeaveMeetingDialog()
        }
        // Toggles the loudspeaker, then reads the helper's resulting status back into the button,
        // so the button never drifts from the real route.
        requireView().findViewById<AppCompatImageView>(R.id.btn_speaker).setOnClickListener {
            meetingAudioHelper.switchLoudSpeaker()
            requireView().findViewById<AppCompatImageView>(R.id.btn_speaker)
                .isSelected = meetingAudioHelper.loudSpeakerStatus

        }
        // Both video surfaces are placed on top of the window. Only selfVideoView is also marked
        // as a media overlay, which layers the self preview over the remote video.
        requireView().findViewById<MobileRTCVideoView>(R.id.videoView).setZOrderOnTop(true)
        requireView().findViewById<MobileRTCVideoView>(R.id.videoView).setZOrderMediaOverlay(false)

        requireView().findViewById<MobileRTCVideoView>(R.id.selfVideoView).setZOrderOnTop(true)
        requireView().findViewById<MobileRTCVideoView>(R.id.selfVideoView).setZOrderMediaOverlay(true)
    }


    /**
     * Minimising is allowed only during an active meeting with at least two users. For example, a
     * user list of size 1, or a status other than in-meeting, opens the leave dialog instead. A
     * shown share unit is removed first, and the layout type is reset so the next check rebuilds
     * from scratch.
     */
    private fun onClickMiniWindow() {

        if (mMeetingService.meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
            if (currentLayoutType == LAYOUT_TYPE_VIEW_SHARE) {
                mDefaultVideoViewMgr?.removeShareVideoUnit()
                currentLayoutType = -1
            }
            val userlist = ZoomSDK.getInstance().inMeetingService.inMeetingUserList
            if (userlist == null || userlist.size < 2) {
                showLeaveMeetingDialog()
                return
            }
            minimizeWindowWithPermissionCheck()
        } else {
            showLeaveMeetingDialog()
        }
    }

    /**
     * The generated minimizeWindowWithPermissionCheck wrapper runs this only once overlay
     * permission is granted. onStop calls it directly, without the wrapper.
     */
    @NeedsPermission(
        Manifest.permission.SYSTEM_ALERT_WINDOW
    )
    fun minimizeWindow() {
        viewModel.minimizeWindow(true)
    }


    /**
     * Does the same as minimizeWindow but without any permission annotation or check.
     */
    fun showMainActivity() {
        viewModel.minimizeWindow(true)

    }

    /**
     * The ViewModel performs the leave and, in its completion callback, posts leaveMeeting = true
     * for observers. The elapsed-time timer is paused straight away, not stopped. The end argument
     * is not read.
     */
    internal fun leave(end: Boolean) {
            viewModel.leaveCall{
                viewModel.leaveMeeting.postValue(true)
            }
        callingTimer?.pauseCountDown()
    }

    /**
     * Fetches the video manager from videoView on every call, so the field always refers to the
     * current view. A layout is rebuilt only when the computed type differs from
     * currentLayoutType, which is why resetting it to -1 forces a rebuild. WEBINAR_ATTENDEE is
     * rebuilt every time, even when the type is unchanged. Example: WAITHOST becomes LIST_VIDEO,
     * so the wait text is hidden, the video is shown and showInMeetingLayout runs.
     */
    private fun checkShowVideoLayout() {
        mDefaultVideoViewMgr =
            requireView().findViewById<MobileRTCVideoView>(R.id.videoView).videoViewManager

        mDefaultVideoViewMgr?.let {
            val newLayoutType =
                getNewVideoMeetingLayout()
            if (currentLayoutType != newLayoutType||newLayoutType==LAYOUT_TYPE_WEBINAR_ATTENDEE) {
                removeOldLayout(currentLayoutType)
                currentLayoutType = newLayoutType
                addNewLayout(newLayoutType)

            }
        }
    }

    /**
     * Set to -1 in onClickMiniWindow, clearSubscribe and on regained connectivity, so the next
     * checkShowVideoLayout always rebuilds.
     */
    private var currentLayoutType = -1
    /**
     * Created once by startCountingTime and later only paused or resumed, until onDestroyView
     * stops it.
     */
    private var callingTimer: PausableCountDownTimer? = null
    /**
     * Replaced each time showOnlyMeLayout starts a new appointment countdown. The old timer is
     * stopped first.
     */
    private var countDownTimer: PausableCountDownTimer? = null
    private var mDefaultVideoViewMgr: MobileRTCVideoViewManager? = null
    /**
     * Undoes only what addNewLayout built for the given type. WEBINAR_ATTENDEE, SHARING_VIEW and
     * -1 match no branch, so nothing is removed for them.
     */
    private fun removeOldLayout(currentLayoutType: Int) {
        when (currentLayoutType) {
            LAYOUT_TYPE_LIST_VIDEO, LAYOUT_TYPE_VIEW_SHARE -> {
                this.mDefaultVideoViewMgr?.removeAllVideoUnits()
                requireView().findViewById<MobileRTCVideoView>(R.id.videoView)
                    .setGestureDetectorEnabled(false)
            }
            LAYOUT_TYPE_WAITHOST -> {
                requireView().findViewById<TextView>(R.id.waitJoinView).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility =
                    View.VISIBLE
            }
            LAYOUT_TYPE_IN_WAIT_ROOM -> {
                requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility =
                    View.VISIBLE
            }
            LAYOUT_TYPE_ONETOONE -> {
                this.mDefaultVideoViewMgr?.removeAllVideoUnits()
            }
            LAYOUT_TYPE_ONLY_MYSELF -> {
                this.mDefaultVideoViewMgr?.removeAllVideoUnits()
            }
            LAYOUT_TYPE_PREVIEW -> {
                this.mDefaultVideoViewMgr?.removeAllVideoUnits()
            }

        }
    }

    /**
     * When someone leaves, the timer text is hidden and the timer paused. When someone joins, the
     * start timestamp is reset only if no participant has left before. For example, after the
     * partner drops and rejoins, the display continues from the original start and does not
     * restart at 00:00.
     */
    private fun onUserPresentChanged(userList: List<Long>, present: Boolean) {
        if (!present) {
            requireView().findViewById<TextView>(R.id.text_timer).hideView()
            callingTimer?.pauseCountDown()
        } else {
            if (!viewModel.isParticipantLeft)
                ZoomMeetingActivity.meetingStartTimeStamp=Calendar.getInstance().timeInMillis
            startCountingTime()
        }

    }

    /**
     * The first call builds the timer with a length of getMeetingDuration minutes; for example, 30
     * gives 1,800,000 ms with a 1000 ms tick. Later calls only resume the timer when it is paused.
     * The shown time is the wall-clock difference from meetingStartTimeStamp, not what the timer
     * has left.
     */
    private fun startCountingTime() {
        if (callingTimer == null) {
            requireView().findViewById<TextView>(R.id.text_timer).text = "00:00"
            ZoomMeetingActivity.meetingEndTimeStamp = viewModel.getAppointmentEndingTime()
            // The start timestamp is set here only when none exists yet and another user is
            // already present, so waiting alone does not start the clock.
            if(ZoomMeetingActivity.meetingStartTimeStamp==null&& mInMeetingService.inMeetingUserList.size>1){
                ZoomMeetingActivity.meetingStartTimeStamp=Calendar.getInstance().timeInMillis
            }
            val duration = viewModel.getMeetingDuration()
            callingTimer = PausableCountDownTimer(duration * 60 * 1000L, 1000, { _ ->
                runOnUiThread {
                    // Without a start timestamp, the fallback is "now", so the difference is 0 and
                    // the display stays at 00:00. Example: 125,000 ms gives 125,000/60000 = 2 and
                    // (125,000/1000)%60 = 5, shown as "02:05". Minutes are not capped, so 75
                    // minutes shows as "75:xx".
                    val msTime = Calendar.getInstance().timeInMillis - (ZoomMeetingActivity.meetingStartTimeStamp?: Calendar.getInstance().timeInMillis)
                    requireView().findViewById<TextView>(R.id.text_timer)?.let {
                        it.text = String.format("%02d", msTime / 60000) + ":" + String.format(
                            "%02d",
                            (msTime / 1000) % 60
                        )
                    }

                }
            }, {
            }).apply {
                startCountDown()
            }
        } else if (callingTimer != null&&callingTimer?.isRunning()==false) {
            callingTimer?.resumeCountDown()
        }

        requireView().findViewById<TextView>(R.id.text_timer).showView()
    }

    /**
     * Both timers are stopped before the view goes away, since their tick and finish callbacks
     * look up views through requireView.
     */
    override fun onDestroyView() {
        this.callingTimer?.stopCountDown()
        this.countDownTimer?.stopCountDown()
        super.onDestroyView()
    }

    /**
     * PREVIEW, ONLY_MYSELF and WEBINAR_ATTENDEE share the alone layout, and ONETOONE and
     * LIST_VIDEO share the in-meeting layout. For types without a branch, nothing is built.
     */
    private fun addNewLayout(newLayoutType: Int) {
        when (newLayoutType) {
            LAYOUT_TYPE_PREVIEW -> {
                showOnlyMeLayout()
            }
            LAYOUT_TYPE_WAITHOST -> {
                requireView().findViewById<TextView>(R.id.waitJoinView).visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility =
                    View.GONE
            }
            LAYOUT_TYPE_IN_WAIT_ROOM -> {
                requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility =
                    View.GONE
            }
            LAYOUT_TYPE_ONETOONE -> {
                showInMeetingLayout()
            }
            LAYOUT_TYPE_ONLY_MYSELF, LAYOUT_TYPE_WEBINAR_ATTENDEE -> {
                showOnlyMeLayout()
            }
            LAYOUT_TYPE_LIST_VIDEO -> {
                showInMeetingLayout()
            }

        }
    }

    /**
     * Removes any existing preview unit before adding one, so selfVideoView never holds two
     * previews.
     */
    private fun showPreviewLayout() {
        requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.cvSelfLayout).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.avatarLayout).visibility = View.VISIBLE

        requireView().findViewById<MobileRTCVideoView>(R.id.selfVideoView).videoViewManager?.removePreviewVideoUnit()
        requireView().findViewById<MobileRTCVideoView>(R.id.selfVideoView).videoViewManager?.addPreviewVideoUnit(
            getRenderInfo()
        )
    }

    /**
     * Shows the partner's avatar in place of the remote video and clears the waiting text.
     */
    private fun hideParticipantVideo() {
        requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.avatarLayout).showView()
        requireView().findViewById<TextView>(R.id.waitJoinView).visibility = View.GONE

    }

    /**
     * Builds a new render info on each call with the fixed geometry and aspect mode shown. The
     * background colour comes from resources, so callers never share one mutable instance.
     */
    private fun getRenderInfo(): MobileRTCVideoUnitRenderInfo {
        val videoUnitRenderInfo: MobileRTCVideoUnitRenderInfo =
            MobileRTCVideoUnitRenderInfo(0, 0, 100, 100)
        videoUnitRenderInfo.aspect_mode = 3
        videoUnitRenderInfo.backgroud_color = requireContext().getColor(R.color.transparentGray)

        return videoUnitRenderInfo

    }

    /**
     * Shows the avatar and waiting text while the local user is alone. The text depends on whether
     * the partner left or the appointment time has not been reached yet.
     */
    private fun showOnlyMeLayout() {
        requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.avatarLayout).showView()
        requireView().findViewById<TextView>(R.id.waitJoinView).apply {
            showView()
        }
        requireView().findViewById<TextView>(R.id.waitTillApptCount).let {
            it.showView()
            it.text = ""
        }
        // After the partner has left, the appointment countdown no longer applies, so it is
        // stopped and its text hidden.
        if(viewModel.isParticipantLeft){
            requireView().findViewById<TextView>(R.id.waitJoinView).setText(
                getString(
                    R.string.meeting_waiting_participant_back,
                    viewModel.getPartnerUserInfo()?.fullName?:""
                ))
            requireView().findViewById<TextView>(R.id.waitTillApptCount).visibility = View.GONE
            countDownTimer?.stopCountDown()
        }else {
            // appointmentTime is treated as epoch milliseconds, because it is subtracted from
            // Date.time. If there is no appointment, the wait text keeps whatever it last held.
            viewModel.appointment?.appointmentBasic?.let { appointment ->
                val waitTillAppointmentMs =
                    appointment.appointmentTime - Calendar.getInstance().time.time
                // A positive wait starts a countdown. Each tick value is formatted as mm:ss, so
                // 330,000 becomes "05:30". When the countdown finishes, the text switches to
                // "waiting for doctor". A wait of zero or less shows that message at once.
                if (waitTillAppointmentMs > 0) {
                    requireView().findViewById<TextView>(R.id.waitJoinView).setText(R.string.meeting_waiting_till_appt)
                    // The old countdown is stopped before it is replaced, so two timers never
                    // write into the same TextView.
                    countDownTimer?.stopCountDown()
                    countDownTimer = PausableCountDownTimer(waitTillAppointmentMs, 1000, { ms ->
                        runOnUiThread {
                            requireView().findViewById<TextView>(R.id.waitTillApptCount).let {
                                it.text = String.format("%02d", ms / 60000) + ":" + String.format(
                                    "%02d",
                                    (ms / 1000) % 60
                                )
                            }

                        }
                    }, {
                        requireView().findViewById<TextView>(R.id.waitTillApptCount).hideView()
                        requireView().findViewById<TextView>(R.id.waitJoinView).setText(R.string.meeting_waiting_dr)
                    }).apply {
                        startCountDown()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.waitTillApptCount).hideView()
                    requireView().findViewById<TextView>(R.id.waitJoinView).setText(R.string.meeting_waiting_dr)
                }
            }
        }
        // The self-preview card is shown only while the local user's video is sending. A null user
        // info hides it.
        val mySelf = mInMeetingService.myUserInfo

        if(mySelf?.videoStatus?.isSending==true){
            requireView().findViewById<CardView>(R.id.cvSelfLayout).visibility = View.VISIBLE
        }else{
            requireView().findViewById<CardView>(R.id.cvSelfLayout).visibility = View.GONE
        }

    }

    /**
     * True between a loss of connectivity and the next rebuild on reconnect. It lets the
     * connectivity observer tell the disconnected layout apart from normal ones.
     */
    private var showingDisconnectedLayout=false
    /**
     * Ends the waiting state, starts or resumes the elapsed-time display, then chooses between
     * video and avatar for the first user who is not the local user. If no such user is in the
     * list, the remote area is left as it was.
     */
    private fun showInMeetingLayout() {
        requireView().findViewById<TextView>(R.id.waitJoinView).hideView()
        requireView().findViewById<TextView>(R.id.waitTillApptCount).hideView()
        countDownTimer?.stopCountDown()
        startCountingTime()
        val participant = mInMeetingService.inMeetingUserList?.firstOrNull { id -> id!=mInMeetingService.myUserID }



        participant?.let {
            val user = mInMeetingService.getUserInfoById(it)
            if (user.videoStatus.isSending) {
                showVideoParticipantLayout()
            } else {
                hideParticipantVideo()
            }

        }
        val mySelf = mInMeetingService.myUserInfo
        if(mySelf?.videoStatus?.isSending==true){
            requireView().findViewById<CardView>(R.id.cvSelfLayout).visibility = View.VISIBLE
        }else{
            requireView().findViewById<CardView>(R.id.cvSelfLayout).visibility = View.GONE
        }


    }

    /**
     * Removes the active video unit before adding a fresh one, so repeated Video_ON events never
     * stack units.
     */
    private fun showVideoParticipantLayout() {
        requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.avatarLayout).visibility = View.GONE
        mDefaultVideoViewMgr?.removeActiveVideoUnit()
        mDefaultVideoViewMgr?.addActiveVideoUnit(getRenderInfo())


    }

    /**
     * Adds an active unit and passes the full user list to updateAttendeeVideos with action 0.
     */
    private fun showVideoListLayout() {
        mDefaultVideoViewMgr?.addActiveVideoUnit(getRenderInfo())
        var data = mInMeetingService.inMeetingUserList

        updateAttendeeVideos(data, 0)
    }

    /**
     * Checks run in order: waiting for host, then waiting room, then the local user as a webinar
     * attendee, then the user count. A null list counts as 0 users and gives PREVIEW. In a webinar
     * with more than one user, attendees are subtracted. For example, 3 users of whom 2 are
     * attendees gives 1, so ONLY_MYSELF.
     */
    private fun getNewVideoMeetingLayout(): Int {
        if (mMeetingService.meetingStatus == MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
            return LAYOUT_TYPE_WAITHOST
        }
        if (mMeetingService.meetingStatus == MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM) {
            return LAYOUT_TYPE_IN_WAIT_ROOM
        }
        if(mInMeetingService.isWebinarMeeting&&isMySelfWebinarAttendee()){
            return LAYOUT_TYPE_WEBINAR_ATTENDEE
        }
        var nMeetingUserCount = 0
        var userlist = mInMeetingService.inMeetingUserList

        userlist?.let {
            nMeetingUserCount = userlist.size
        }
        if (nMeetingUserCount > 1) {
            if (mInMeetingService.isWebinarMeeting) {
                for (index in 0 until nMeetingUserCount) {
                    val userId = userlist?.get(index)
                    if (userId != null) {
                        val userInfo = mInMeetingService.getUserInfoById(userId)
                        if (userInfo != null
                            && userInfo.inMeetingUserRole == InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE
                        ) {
                            nMeetingUserCount--
                        }
                    }
                }
            }

        }

        when (nMeetingUserCount) {
            0 -> return LAYOUT_TYPE_PREVIEW

            1 -> return LAYOUT_TYPE_ONLY_MYSELF

            else ->
                return LAYOUT_TYPE_LIST_VIDEO
        }
    }

    /**
     * True only when the local user info exists, the meeting is a webinar and the user's role is
     * attendee. Every other case returns false.
     */
    private fun isMySelfWebinarAttendee(): Boolean {
        var isWebinarAttendee = false
        val self = mInMeetingService.myUserInfo
        if (self != null && mInMeetingService.isWebinarMeeting && InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE == self.inMeetingUserRole) {
            isWebinarAttendee =
                self.inMeetingUserRole === InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE
        }
        return isWebinarAttendee
    }

    /**
     * Observers are bound to the fragment's lifecycle. Call info refreshes the partner header and,
     * when cloud recording is on, shows the recorded notice. Android queues the three identical
     * long toasts one after another, so the notice stays up for three long toast durations.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.meetingCallInfoLiveData.observe(this,{
            showParticipantInfo(viewModel.getPartnerUserInfo())
            it.zoomMeetingInfo?.let {
                if(it.cloudRecord==true){
                    val toast = Toast.makeText(requireContext(), R.string.meeting_recorded_notice, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.BOTTOM, 0, resources.getDimensionPixelOffset(R.dimen.space_120))
                    toast.show()
                    val toast2 = Toast.makeText(requireContext(), R.string.meeting_recorded_notice, Toast.LENGTH_LONG)
                    toast2.setGravity(Gravity.BOTTOM, 0, resources.getDimensionPixelOffset(R.dimen.space_120))

                    toast2.show()
                    val toast3 = Toast.makeText(requireContext(), R.string.meeting_recorded_notice, Toast.LENGTH_LONG)
                    toast3.setGravity(Gravity.BOTTOM, 0, resources.getDimensionPixelOffset(R.dimen.space_120))

                    toast3.show()

                }
            }

        })

        // Each false value shows the disconnected layout again. A true value is acted on only
        // after a disconnect, as described below.
        viewModel.hasConnectivity.observe(this) {
            if (it)
            {
                // Rebuilds the layout for the current meeting state only if the disconnected
                // layout was shown, so regained connectivity does not disturb a normal layout.
                if(showingDisconnectedLayout) {
                    // The disconnected layout changed views without changing currentLayoutType.
                    // Without this reset, checkShowVideoLayout would see the same type and skip
                    // the rebuild.
                    currentLayoutType = -1
                    checkShowVideoLayout()
                    showingDisconnectedLayout=false
                }

            }
            else
                showDisconnectedLayout()
        }
    }

    /**
     * A null ParticipantInfo leaves the header as it is. Otherwise it sets the name and loads a
     * round avatar from the file URL and gender.
     */
    private fun showParticipantInfo(info: ParticipantInfo?) {
        info?.let {
            requireView().findViewById<TextView>(R.id.text_doctor_name).text = it.fullName
            requireView().findViewById<ImageView>(R.id.img_doctor_pic)
                .loadCircleDoctorAvatar(it.avatar?.fileURL, it.gender)


        }

    }

    /**
     * Explains to the user why overlay permission is needed for the minimised window, then
     * proceeds or cancels from the dialog.
     */
    @OnShowRationale(Manifest.permission.SYSTEM_ALERT_WINDOW)
    fun systemAlertWindowOnShowRationale(request: PermissionRequest) {
        showPermissionDialog(
            baseActivity as Activity,
            request,
            R.string.ask_call_permission_pip
        )

    }

    /**
     * Minimising does not happen when overlay permission is refused. Only a short toast is shown.
     */
    @OnPermissionDenied(Manifest.permission.SYSTEM_ALERT_WINDOW)
    fun systemAlertWindowOnPermissionDenied() {
        Toast.makeText(context, getString(R.string.not_grant_permission), Toast.LENGTH_SHORT)
            .show()
    }

    @NeedsPermission(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )
    /**
     * Runs only once both permissions are granted, through the wrapper called in onStart. When
     * returning from the minimised window, mute and speaker state are left alone so the user's
     * choices survive. Otherwise, it connects VoIP audio, unmutes if allowed, starts video and
     * turns the loudspeaker on. The self video unit is rebuilt on every start, removing all units
     * before adding one.
     */
    fun enableMeetingHardware() {
        if(!viewModel.isBackedFromMinimized) {
            meetingAudioHelper.connectAudioWithVoIP()
            if (meetingAudioHelper.canUnmuteMyAudio() && meetingAudioHelper.isMyAudioMuted) {
                meetingAudioHelper.muteMyAudio(false)
            }
            meetingVideoHelper.muteMyVideo(false)
            if (!meetingAudioHelper.loudSpeakerStatus) {
                meetingAudioHelper.switchLoudSpeaker()
            }
            requireView().findViewById<AppCompatImageView>(R.id.btn_speaker)
                .isSelected = meetingAudioHelper.loudSpeakerStatus
        }
        requireView().findViewById<MobileRTCVideoView>(R.id.selfVideoView).videoViewManager?.removeAllAttendeeVideoUnit()
        requireView().findViewById<MobileRTCVideoView>(R.id.selfVideoView).videoViewManager?.addAttendeeVideoUnit(
            mInMeetingService.myUserID,
            getRenderInfo()
        )
    }

    /**
     * Shared rationale for the camera and microphone pair requested by enableMeetingHardware.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    fun showRationale(request: PermissionRequest) {
        showPermissionDialog(baseActivity as Activity, request, R.string.ask_call_permission)

    }

    /**
     * Refusing leaves audio and video as they were. enableMeetingHardware does not run for this
     * start.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    fun showDenied() {
        Toast.makeText(context, getString(R.string.not_grant_permission), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * After "never ask again", each later onStart lands here, and only a toast is shown.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    fun showNeverAsk() {
        Toast.makeText(context, getString(R.string.not_grant_permission), Toast.LENGTH_SHORT)
            .show()
    }


    /**
     * Holds the last permission dialog so its button handler can dismiss it.
     */
    private var mAlertDialog: AlertDialog? = null
    /**
     * The positive button resumes the pending PermissionsDispatcher request and the negative
     * button cancels it. The dialog is dismissed after either button.
     */
    fun showPermissionDialog(
        activity: Activity,
        request: PermissionRequest,
        permissionMessageResId: Int
    ) {
        val leaveDialog = JioDialogUtil.getAlertDialog(
            activity,
            activity.resources.getString(R.string.app_name),
            activity.resources.getString(permissionMessageResId),
            activity.resources.getString(R.string.allow_permission),
            activity.resources.getString(R.string.deny_permission),
            DialogUtils.FLAG_RESOURCE_NULL,
            { dialog: DialogInterface?, which: Int ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE ->
                        request.proceed()

                    DialogInterface.BUTTON_NEGATIVE ->
                        request.cancel()
                }
                mAlertDialog?.dismiss()
            }
        )

        leaveDialog.setCancelable(true)
        leaveDialog.show()
        mAlertDialog = leaveDialog
    }

    /**
     * Rebuilds the layout, checks video rotation, resumes the remote video surface and resumes the
     * appointment countdown paused in onPause. Because onStop resets currentLayoutType, the
     * rebuild here is always complete after the fragment returns from being stopped.
     */
    override fun onResume() {
        super.onResume()
        if (mMeetingService != null && mInMeetingService != null) {
            MeetingWindowHelper.getInstance().hiddenMeetingWindow(false)

            checkShowVideoLayout()
            meetingVideoHelper.checkVideoRotation(requireContext())
            requireView().findViewById<MobileRTCVideoView>(R.id.videoView).onResume()
            countDownTimer?.resumeCountDown()
        }
    }

    /**
     * Pauses the remote video surface and the appointment countdown. The elapsed-time timer keeps
     * running.
     */
    override fun onPause() {
        super.onPause()
        if (mMeetingService != null && mInMeetingService != null) {
            requireView().findViewById<MobileRTCVideoView>(R.id.videoView).onPause()
            countDownTimer?.pauseCountDown()
        }

    }

    /**
     * Camera and microphone are requested, and the hardware enabled, on every start. The generated
     * wrapper does this, so it runs only after the permissions are granted.
     */
    override fun onStart() {
        super.onStart()
        enableMeetingHardwareWithPermissionCheck()

    }

    /**
     * Minimises the call through the ViewModel unless it is already minimised, then drops the
     * active video unit and resets the layout state for the next onResume.
     */
    override fun onStop() {
        super.onStop()
        if (mMeetingService != null && mInMeetingService != null) {
            if (ZoomSDK.getInstance().inMeetingService != null && viewModel.isMinizedWindow.value != true) {
                minimizeWindow()
            }
            clearSubscribe()
        }
    }

    /**
     * Removes the active video unit and sets currentLayoutType to -1, so the next
     * checkShowVideoLayout builds a fresh layout.
     */
    internal fun clearSubscribe() {
        mDefaultVideoViewMgr?.let {
            mDefaultVideoViewMgr?.removeActiveVideoUnit()
        }

        currentLayoutType = -1
    }

    /**
     * Listeners are removed here rather than in onDestroyView, so they stay registered for the
     * fragment's whole life.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterListener()
    }

    private fun registerListener() {
        MeetingAudioCallback.getInstance().addListener(audioEventCallback)
        MeetingVideoCallback.getInstance().addListener(videoEventCallback)
        MeetingUserCallback.getInstance().addListener(userEventCallBack)
        MeetingCommonCallback.getInstance().addListener(commonEvenCallBack)

    }

    /**
     * Any exception raised while removing the listeners is caught and discarded.
     */
    private fun unRegisterListener() {
        try {
            MeetingAudioCallback.getInstance().removeListener(audioEventCallback)
            MeetingVideoCallback.getInstance().removeListener(videoEventCallback)
            MeetingUserCallback.getInstance().removeListener(userEventCallBack)
            MeetingCommonCallback.getInstance().removeListener(commonEvenCallBack)
        } catch (ex: Exception) {

        }
    }


    /**
     * Hands the results to the PermissionsDispatcher-generated handler. Requests started directly
     * by the audio and video callbacks above also arrive here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The flag lets the connectivity observer rebuild the layout for the current meeting state
     * later. Both timers pause while disconnected.
     */
    private fun showDisconnectedLayout() {
        showingDisconnectedLayout=true
        requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.avatarLayout).visibility = View.VISIBLE

        // waitJoinView is reused for the connecting message, overwriting any countdown text. The
        // rebuild on reconnect sets the proper text again.
        requireView().findViewById<TextView>(R.id.waitJoinView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.waitJoinView).text =
            getString(R.string.web_rtc_voice_video_call_connecting)
        requireView().findViewById<TextView>(R.id.waitTillApptCount).visibility = View.GONE
        countDownTimer?.pauseCountDown()
        callingTimer?.pauseCountDown()
        requireView().findViewById<TextView>(R.id.text_timer)?.hideView()
        requireView().findViewById<MobileRTCVideoView>(R.id.selfVideoView).visibility = View.VISIBLE

    }
    /**
     * Shows the video container again, clears the waiting text, shows the countdown text and
     * resumes both timers.
     */
    private fun showResumeNetworkLayout(){
        requireView().findViewById<FrameLayout>(R.id.meetingVideoView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.waitJoinView).text = ""
        requireView().findViewById<TextView>(R.id.waitJoinView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.waitTillApptCount).visibility = View.VISIBLE
        countDownTimer?.resumeCountDown()
        callingTimer?.resumeCountDown()

        requireView().findViewById<MobileRTCVideoView>(R.id.selfVideoView).visibility = View.VISIBLE

    }

}
