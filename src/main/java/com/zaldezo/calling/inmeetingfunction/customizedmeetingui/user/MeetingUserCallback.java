/*
 * Relays participant join and leave lists and silent-mode changes from InMeetingService to every
 * registered UserEvent through one shared sdkListener. addListener attaches that listener to the
 * current service instance, remembers it in hookedService and then registers the screen.
 * getInstance returns the single shared relay.
 */
package com.zaldezo.calling.inmeetingfunction.customizedmeetingui.user;

import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.BaseCallback;
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.BaseEvent;
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.SimpleInMeetingListener;

import java.util.List;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * Passes participants joining and leaving, and silent mode, to the screens listening for them. It
 * hooks into the SDK when the first listener is added after the SDK is initialized.
 */
public class MeetingUserCallback extends BaseCallback<MeetingUserCallback.UserEvent> {

    public interface UserEvent extends BaseEvent {
        void onMeetingUserJoin(List<Long> userList);

        void onMeetingUserLeave(List<Long> userList);

        void onSilentModeChanged(boolean inSilentMode);
    }

    private static MeetingUserCallback instance;

    /**
     * This is the service that already carries sdkListener. A call that finds the same instance
     * does not attach it again; one that finds a different instance attaches it there as well.
     */
    private InMeetingService hookedService;

    private final SimpleInMeetingListener sdkListener = new SimpleInMeetingListener() {
        @Override
        public void onMeetingUserJoin(List<Long> userList) {
            for (UserEvent event : callbacks) {
                // The same List object goes to each listener in turn, so if one listener modifies
                // a mutable list, the later listeners see the change.
                event.onMeetingUserJoin(userList);
            }
        }

        @Override
        public void onMeetingUserLeave(List<Long> userList) {
            for (UserEvent event : callbacks) {
                event.onMeetingUserLeave(userList);
            }
        }

        @Override
        public void onSilentModeChanged(boolean inSilentMode) {
            for (UserEvent event : callbacks) {
                event.onSilentModeChanged(inSilentMode);
            }
        }
    };

    private MeetingUserCallback() {
    }

    public static synchronized MeetingUserCallback getInstance() {
        if (instance == null) {
            instance = new MeetingUserCallback();
        }
        return instance;
    }

    @Override
    public void addListener(UserEvent listener) {
        InMeetingService service = ZoomSDK.getInstance().getInMeetingService();
        // With no service yet, the screen is registered but gets no events until a later
        // addListener hooks the service.
        if (service != null && service != hookedService) {
            service.addListener(sdkListener);
            hookedService = service;
        }
        super.addListener(listener);
    }
}
