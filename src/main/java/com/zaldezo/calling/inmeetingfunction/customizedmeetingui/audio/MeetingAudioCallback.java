/*
 * Single shared dispatcher that registers one SDK listener with the in-meeting service and
 * forwards four audio events to every screen listener held by BaseCallback. Hooking into the SDK
 * happens lazily in addListener, once per distinct InMeetingService instance. If the service is
 * still null at that point, hooking waits for a later addListener. The audio status value is
 * dropped, so screens receive only the user id.
 */
package com.zaldezo.calling.inmeetingfunction.customizedmeetingui.audio;

import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.BaseCallback;
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.BaseEvent;
import com.zaldezo.calling.inmeetingfunction.customizedmeetingui.SimpleInMeetingListener;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * Passes the meeting's audio events to the screens listening for them. It hooks into the SDK when
 * the first listener is added after the SDK is initialized.
 */
public class MeetingAudioCallback extends BaseCallback<MeetingAudioCallback.AudioEvent> {

    public interface AudioEvent extends BaseEvent {
        void onUserAudioStatusChanged(long userId);

        void onUserAudioTypeChanged(long userId);

        void onMyAudioSourceTypeChanged(int type);

        void onPermissionRequested(String[] permissions);
    }

    /**
     * Created on the first getInstance call; getInstance is synchronized so two threads cannot
     * create two instances.
     */
    private static MeetingAudioCallback instance;

    /**
     * Remembers which service already holds sdkListener, so it is added only once per service; a
     * different service instance gets it added again.
     */
    private InMeetingService hookedService;

    private final SimpleInMeetingListener sdkListener = new SimpleInMeetingListener() {
        @Override
        public void onUserAudioStatusChanged(long userId, AudioStatus audioStatus) {
            // callbacks is a copy-on-write list, so a listener that removes itself inside this
            // loop does not disturb the iteration.
            for (AudioEvent event : callbacks) {
                event.onUserAudioStatusChanged(userId);
            }
        }

        @Override
        public void onUserAudioTypeChanged(long userId) {
            for (AudioEvent event : callbacks) {
                event.onUserAudioTypeChanged(userId);
            }
        }

        @Override
        public void onMyAudioSourceTypeChanged(int type) {
            for (AudioEvent event : callbacks) {
                event.onMyAudioSourceTypeChanged(type);
            }
        }

        @Override
        public void onPermissionRequested(String[] permissions) {
            for (AudioEvent event : callbacks) {
                event.onPermissionRequested(permissions);
            }
        }
    };

    private MeetingAudioCallback() {
    }

    public static synchronized MeetingAudioCallback getInstance() {
        if (instance == null) {
            instance = new MeetingAudioCallback();
        }
        return instance;
    }

    @Override
    public void addListener(AudioEvent listener) {
        InMeetingService service = ZoomSDK.getInstance().getInMeetingService();
        // Example: an addListener call made before the SDK is initialized sees null and only
        // stores the listener. A later addListener after initialization hooks the service, and
        // from then on every stored listener receives events.
        if (service != null && service != hookedService) {
            service.addListener(sdkListener);
            hookedService = service;
        }
        // BaseCallback drops null and duplicate listeners, but the hook above is still attempted
        // for them.
        super.addListener(listener);
    }
}
