/*
 * Relays each participant's video status changes from InMeetingService to every registered
 * VideoEvent, passing the user id and the SDK's VideoStatus unchanged. Registration goes through
 * addListener, which attaches the single sdkListener to whichever service instance the SDK
 * currently returns, then adds the screen.
 */
package com.zaldezo.calling.inmeetingfunction.customizedmeetingui.video;

import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.BaseCallback;
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.BaseEvent;
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.SimpleInMeetingListener;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;

/**
 * Passes each participant's video on/off changes to the screens listening for them. It hooks into
 * the SDK when the first listener is added after the SDK is initialized.
 */
public class MeetingVideoCallback extends BaseCallback<MeetingVideoCallback.VideoEvent> {

    public interface VideoEvent extends BaseEvent {
        void onUserVideoStatusChanged(long userId, InMeetingServiceListener.VideoStatus status);
    }

    private static MeetingVideoCallback instance;

    /**
     * Compared by identity in addListener, so sdkListener is attached once per service instance.
     */
    private InMeetingService hookedService;

    private final SimpleInMeetingListener sdkListener = new SimpleInMeetingListener() {
        @Override
        public void onUserVideoStatusChanged(long userId, VideoStatus status) {
            for (VideoEvent event : callbacks) {
                event.onUserVideoStatusChanged(userId, status);
            }
        }
    };

    private MeetingVideoCallback() {
    }

    public static synchronized MeetingVideoCallback getInstance() {
        if (instance == null) {
            instance = new MeetingVideoCallback();
        }
        return instance;
    }

    @Override
    public void addListener(VideoEvent listener) {
        InMeetingService service = ZoomSDK.getInstance().getInMeetingService();
        // If the SDK has no in-meeting service yet, nothing is attached. The screen still
        // registers and starts receiving events once a later addListener finds the service.
        if (service != null && service != hookedService) {
            service.addListener(sdkListener);
            hookedService = service;
        }
        super.addListener(listener);
    }
}
