/*
 * Fans two SDK listener objects out to every registered CommonEvent. statusListener receives
 * status changes from MeetingService, and sdkListener receives in-meeting events from
 * InMeetingService. Each passes the call on unchanged to every entry of the inherited callbacks
 * collection. addListener is the only place either SDK listener gets attached, so a screen must
 * register through it. The two hooked fields record which service instances already carry a
 * listener. getInstance hands out one shared object, so every screen shares the same set of
 * listeners.
 */
package com.zaldezo.calling.inmeetingfunction.customizedmeetingui.other;

import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.BaseCallback;
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.BaseEvent;
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.SimpleInMeetingListener;

import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * Passes the meeting's own events (status changes, failure, leave, questions the meeting asks) to
 * the screens listening for them. A FAILED status is also reported as onMeetingFail. It hooks into
 * the SDK when the first listener is added after the SDK is initialized.
 */
public class MeetingCommonCallback extends BaseCallback<MeetingCommonCallback.CommonEvent> {

    public interface CommonEvent extends BaseEvent {
        void onMeetingFail(int errorCode, int internalErrorCode);

        void onMeetingLeaveComplete(long ret);

        void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);

        void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);

        void onWebinarNeedRegister(String registerUrl);

        void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);

        void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);

        void onFreeMeetingReminder(boolean isOrignalHost, boolean canUpgrade, boolean isFirstGift);
    }

    private static MeetingCommonCallback instance;

    /**
     * These are the service instances that currently have sdkListener and statusListener attached.
     * Comparing against them lets a repeated addListener call skip re-adding, while a different
     * instance returned later by the SDK gets its own registration.
     */
    private InMeetingService hookedInMeetingService;
    private MeetingService hookedMeetingService;

    private final MeetingServiceListener statusListener = new MeetingServiceListener() {
        @Override
        public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
            // Every listener gets the status change before any listener gets onMeetingFail. For
            // MEETING_STATUS_FAILED with errorCode 3, each listener first sees
            // onMeetingStatusChanged(FAILED, 3, internalErrorCode) in this loop, then
            // onMeetingFail(3, internalErrorCode) in the loop below.
            for (CommonEvent event : callbacks) {
                event.onMeetingStatusChanged(meetingStatus, errorCode, internalErrorCode);
            }
            if (meetingStatus == MeetingStatus.MEETING_STATUS_FAILED) {
                for (CommonEvent event : callbacks) {
                    event.onMeetingFail(errorCode, internalErrorCode);
                }
            }
        }
    };

    private final SimpleInMeetingListener sdkListener = new SimpleInMeetingListener() {
        @Override
        public void onMeetingFail(int errorCode, int internalErrorCode) {
            for (CommonEvent event : callbacks) {
                event.onMeetingFail(errorCode, internalErrorCode);
            }
        }

        @Override
        public void onMeetingLeaveComplete(long ret) {
            for (CommonEvent event : callbacks) {
                event.onMeetingLeaveComplete(ret);
            }
        }

        @Override
        public void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler) {
            for (CommonEvent event : callbacks) {
                event.onMeetingNeedPasswordOrDisplayName(needPassword, needDisplayName, handler);
            }
        }

        @Override
        public void onWebinarNeedRegister(String registerUrl) {
            for (CommonEvent event : callbacks) {
                event.onWebinarNeedRegister(registerUrl);
            }
        }

        @Override
        public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler) {
            for (CommonEvent event : callbacks) {
                event.onJoinWebinarNeedUserNameAndEmail(handler);
            }
        }

        @Override
        public void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler handler) {
            for (CommonEvent event : callbacks) {
                // The SDK's onMeetingNeedCloseOtherMeeting arrives here and goes out under the
                // interface's name onMeetingNeedColseOtherMeeting, which is the method
                // implementers must override.
                event.onMeetingNeedColseOtherMeeting(handler);
            }
        }

        @Override
        public void onFreeMeetingReminder(boolean isOrignalHost, boolean canUpgrade, boolean isFirstGift) {
            for (CommonEvent event : callbacks) {
                event.onFreeMeetingReminder(isOrignalHost, canUpgrade, isFirstGift);
            }
        }
    };

    private MeetingCommonCallback() {
    }

    /**
     * Synchronized so two threads calling for the first time at once cannot create two instances,
     * each attaching its own SDK listeners.
     */
    public static synchronized MeetingCommonCallback getInstance() {
        if (instance == null) {
            instance = new MeetingCommonCallback();
        }
        return instance;
    }

    @Override
    public void addListener(CommonEvent listener) {
        ZoomSDK sdk = ZoomSDK.getInstance();
        InMeetingService inMeetingService = sdk.getInMeetingService();
        // A null service means the SDK has none to give yet. The listener is still registered
        // below, but it receives no in-meeting events until a later addListener finds the service
        // and attaches sdkListener.
        if (inMeetingService != null && inMeetingService != hookedInMeetingService) {
            inMeetingService.addListener(sdkListener);
            hookedInMeetingService = inMeetingService;
        }
        // This is checked separately from the in-meeting service, so one can be hooked while the
        // other is still null.
        MeetingService meetingService = sdk.getMeetingService();
        if (meetingService != null && meetingService != hookedMeetingService) {
            meetingService.addListener(statusListener);
            hookedMeetingService = meetingService;
        }
        super.addListener(listener);
    }
}
