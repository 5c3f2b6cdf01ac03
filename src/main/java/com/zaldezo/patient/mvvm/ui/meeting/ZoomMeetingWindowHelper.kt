/*
 * Manages a small meeting window that is attached directly to the WindowManager, and it keeps the
 * call running while the full meeting screen is not shown. Callers usually enter through
 * showMiniMeetingWindowWithUserInfo, which stores the participant and call id and then shows the
 * window. Showing the window sets video visibility and loads the avatar, then registers three
 * listeners that hiddenMeetingWindow removes again. A single tap brings ZoomMeetingActivity back.
 * A leave event runs forceLeave, which ends the meeting, destroys the window and tells the user in
 * a dialog.
 */
package com.zaldezo.patient.mvvm.ui.meeting

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zaldezo.base.application.BaseApplication
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.SimpleInMeetingListener
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.user.MeetingUserCallback
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.video.MeetingVideoCallback
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.view.MeetingWindowHelper
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.meeting.ParticipantInfo
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import java.io.Serializable
import java.lang.ref.SoftReference
import us.zoom.sdk.InMeetingServiceListener
import us.zoom.sdk.MobileRTCVideoUnitRenderInfo
import us.zoom.sdk.MobileRTCVideoView
import us.zoom.sdk.ZoomSDK

class ZoomMeetingWindowHelper : MeetingWindowHelper() {
    var participantAvatar: ImageView? = null
    var participantInfo: ParticipantInfo? = null
    /**
     * Sent to ZoomMeetingActivity as the PRE_LOAD_MEETING_ID extra when the window is tapped, and
     * stays null if the window was shown without user info.
     */
    var messagingCallID: Long? = null
    /**
     * forceLeave resets this to 0 on the shared companion instance.
     */
    var timeCount: Long = 0L

    fun showMiniMeetingWindowWithUserInfo(context: Context, messagingCallID: Long, participant: ParticipantInfo) {
        participantInfo = participant
        this.messagingCallID = messagingCallID
        showMiniMeetingWindow(context)
    }

    override fun showMiniMeetingWindow(context: Context) {
        // The context is held softly, so the window does not keep it alive. If the context has
        // been collected, a tap still returns true but opens nothing.
        refContext = SoftReference(context)
        if (null == mWindowManager) {
            mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        if (null == windowView) {
            windowView = LayoutInflater.from(context).inflate(R.layout.layout_meeting_mini_window, null)
            mobileRTCVideoView = windowView?.findViewById<MobileRTCVideoView>(R.id.active_video_view)
            participantAvatar = windowView?.findViewById<ImageView>(R.id.iv_doctor_pic)
            windowView?.setOnTouchListener(onTouchListener)

            renderInfo = MobileRTCVideoUnitRenderInfo(0, 0, 100, 100).apply {
                is_border_visible = true
            }

            // A single tap on the mini window reopens the full meeting screen
            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    refContext?.get()?.let {
                        hiddenMeetingWindow(false)
                        val backIntent = Intent(context, ZoomMeetingActivity::class.java).apply {
                            // REORDER_TO_FRONT brings an existing ZoomMeetingActivity forward
                            // instead of stacking a new one. BACK_FROM_MINIMIZED tells it the
                            // return came from this window.
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            putExtra("PRE_LOAD_MEETING_ID", messagingCallID as Serializable?)
                            putExtra("BACK_FROM_MINIMIZED", true)
                        }
                        it.startActivity(backIntent)
                    }
                    return true
                }
            })
        } else {
            mWindowManager?.removeView(windowView)
        }

        mWindowManager?.addView(windowView, getLayoutParams(context))
        windowView?.visibility = View.VISIBLE

        // With no participant set, the video view is always shown. Otherwise it follows the
        // participant's isVideoEnabled flag, and later the videoEventCallback keeps it in step.
        participantInfo?.let {
            if (!it.isVideoEnabled) {
                mobileRTCVideoView?.visibility = View.GONE
            } else {
                mobileRTCVideoView?.visibility = View.VISIBLE
            }
        } ?: mobileRTCVideoView?.let { it.visibility = View.VISIBLE }

        // The avatar loads only when a participant, an avatar and a fileURL are all present. A
        // failed load shows the default circle drawable.
        if (participantAvatar != null) {
            participantInfo?.let {
                it.avatar?.let { avatar ->
                    avatar.fileURL?.let { url ->
                        Glide.with(context)
                            .asDrawable()
                            .load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(
                                RequestOptions.circleCropTransform()
                                    .error(R.drawable.ic_avatar_default_circle)
                            )
                            .into(object : CustomTarget<Drawable>() {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: Transition<in Drawable>?
                                ) {
                                    participantAvatar?.setImageDrawable(resource)
                                }

                                // Nothing is cleared here, so the last drawable stays on the
                                // ImageView.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                }
            }
        }

        // Add the video unit into video container.
        mbAddedView = true
        // mbAddedView is set before the video unit is added.
        addVideoUnit()
        // Each show registers these three listeners. The matching removals are in
        // hiddenMeetingWindow, so a show should be paired with a hide.
        MeetingVideoCallback.getInstance().addListener(videoEventCallback)
        MeetingUserCallback.getInstance().addListener(userEventCallBack)
        ZoomSDK.getInstance().inMeetingService.addListener(userListener)
    }

    override fun hiddenMeetingWindow(destroy: Boolean) {
        // The base class hides or destroys the window first, and then the listeners are detached.
        super.hiddenMeetingWindow(destroy)
        MeetingVideoCallback.getInstance().removeListener(videoEventCallback)
        MeetingUserCallback.getInstance().removeListener(userEventCallBack)
        ZoomSDK.getInstance().inMeetingService.removeListener(userListener)
    }

    /**
     * Only events for the stored participant's zoomUserID count. Any status other than Video_ON
     * hides the video, for example Video_OFF.
     */
    val videoEventCallback = MeetingVideoCallback.VideoEvent { userId, status ->
        participantInfo?.zoomUserID?.let {
            if (it == userId) {
                if (status == InMeetingServiceListener.VideoStatus.Video_ON) {
                    mobileRTCVideoView?.visibility = View.VISIBLE
                } else {
                    mobileRTCVideoView?.visibility = View.GONE
                }
            }
        }
    }

    val userEventCallBack = object : MeetingUserCallback.UserEvent {
        override fun onMeetingUserJoin(userList: MutableList<Long>) {
        }

        // Any user leaving ends the meeting, whichever user it is.
        override fun onMeetingUserLeave(userList: MutableList<Long>) {
            forceLeave()
        }

        override fun onSilentModeChanged(inSilentMode: Boolean) {
        }
    }


    /**
     * The steps run in order: reset the timer, leave the meeting, destroy the window, then show a
     * notice naming the participant, or an empty name if none is known. Any exception from
     * building or showing the dialog is caught, so the earlier steps stand.
     */
    private fun forceLeave() {
        instance.timeCount = 0
        ZoomSDK.getInstance().inMeetingService.leaveCurrentMeeting(true)
        hiddenMeetingWindow(true)
        try {
            DialogFactory.createSimpleOkDialog(
                BaseApplication.getContext(),
                BaseApplication.getContext().getString(R.string.payment_method_please_note),
                String.format(
                    BaseApplication.getContext().getString(R.string.meeting_end_message),
                    participantInfo?.fullName ?: ""
                ),
                BaseApplication.getContext().getString(R.string.button_ok)
            ) {}.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Both callbacks below call forceLeave. One meeting ending can therefore run it more than
     * once.
     */
    var userListener: SimpleInMeetingListener = object : SimpleInMeetingListener() {
        override fun onSilentModeChanged(inSilentMode: Boolean) {
        }

        override fun onMeetingUserLeave(list: MutableList<Long>) {
            forceLeave()
        }

        override fun onMeetingLeaveComplete(meetingId: Long) {
            forceLeave()
        }
    }

    companion object {
        /**
         * A shared instance is created on first access. forceLeave resets timeCount on this
         * object, even when it runs on a different helper.
         */
        val instance: ZoomMeetingWindowHelper by unsafeLazy {
            ZoomMeetingWindowHelper()
        }
    }
}
