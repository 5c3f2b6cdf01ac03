package com.zaldezo.calling.inmeetingfunction.customizedmeetingui.audio;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * This user's microphone and loudspeaker in the meeting. The screen asks for the microphone
 * permission through AudioCallBack and redraws its button when the audio state changes.
 */
public class MeetingAudioHelper {

    public interface AudioCallBack {
        /** Returns true when the microphone may be used now. */
        boolean requestAudioPermission();

        void updateAudioButton();
    }

    private final AudioCallBack callBack;

    public MeetingAudioHelper(AudioCallBack callBack) {
        this.callBack = callBack;
    }

    private InMeetingService service() {
        return ZoomSDK.getInstance().getInMeetingService();
    }

    private InMeetingAudioController controller() {
        InMeetingService service = service();
        return service == null ? null : service.getInMeetingAudioController();
    }

    public boolean isMyAudioMuted() {
        InMeetingAudioController controller = controller();
        return controller == null || controller.isMyAudioMuted();
    }

    public boolean canUnmuteMyAudio() {
        InMeetingAudioController controller = controller();
        return controller != null && controller.canUnmuteMyAudio();
    }

    public void muteMyAudio(boolean mute) {
        InMeetingAudioController controller = controller();
        if (controller != null) {
            controller.muteMyAudio(mute);
        }
    }

    public void connectAudioWithVoIP() {
        InMeetingAudioController controller = controller();
        if (controller != null) {
            controller.connectAudioWithVoIP();
        }
    }

    /**
     * Connects the audio first if it is not connected yet; otherwise mutes or unmutes. Unmuting
     * needs the microphone permission.
     */
    public void switchAudio() {
        InMeetingAudioController controller = controller();
        if (controller == null) {
            return;
        }
        if (!controller.isAudioConnected()) {
            if (callBack.requestAudioPermission()) {
                controller.connectAudioWithVoIP();
            }
        } else if (controller.isMyAudioMuted()) {
            if (controller.canUnmuteMyAudio() && callBack.requestAudioPermission()) {
                controller.muteMyAudio(false);
            }
        } else {
            controller.muteMyAudio(true);
        }
    }

    /** Turns the loudspeaker on when it is off and off when it is on. */
    public void switchLoudSpeaker() {
        InMeetingAudioController controller = controller();
        if (controller != null) {
            controller.setLoudSpeakerStatus(!controller.getLoudSpeakerStatus());
        }
    }

    public boolean getLoudSpeakerStatus() {
        InMeetingAudioController controller = controller();
        return controller != null && controller.getLoudSpeakerStatus();
    }

    public void onUserAudioStatusChanged(long userId) {
        if (isMe(userId)) {
            callBack.updateAudioButton();
        }
    }

    public void onUserAudioTypeChanged(long userId) {
        if (isMe(userId)) {
            callBack.updateAudioButton();
        }
    }

    public void onMyAudioSourceTypeChanged(int type) {
        callBack.updateAudioButton();
    }

    private boolean isMe(long userId) {
        InMeetingService service = service();
        return service != null && service.getMyUserID() == userId;
    }
}
