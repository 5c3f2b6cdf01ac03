// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

/** This user's audio in the open meeting: connecting it over VoIP, muting, and the loudspeaker. */
public class InMeetingAudioController {
    public static final int AUDIO_TYPE_NONE = 2;
    public static final int AUDIO_TYPE_VOIP = 0;

    private final InMeetingService service;
    private boolean loudSpeaker;

    InMeetingAudioController(InMeetingService service) {
        this.service = service;
    }

    public boolean isAudioConnected() {
        InMeetingUserInfo me = service.getMyUserInfo();
        return me != null && me.audioStatus.audioType == AUDIO_TYPE_VOIP;
    }

    public boolean connectAudioWithVoIP() {
        final InMeetingUserInfo me = service.getMyUserInfo();
        if (me == null) return false;
        if (me.audioStatus.audioType != AUDIO_TYPE_VOIP) {
            me.audioStatus.audioType = AUDIO_TYPE_VOIP;
            service.dispatch(new InMeetingService.Event() {
                @Override
                public void send(InMeetingServiceListener listener) {
                    listener.onUserAudioTypeChanged(me.getUserId());
                    listener.onMyAudioSourceTypeChanged(AUDIO_TYPE_VOIP);
                }
            });
        }
        return true;
    }

    public boolean isMyAudioMuted() {
        InMeetingUserInfo me = service.getMyUserInfo();
        return me == null || me.audioStatus.muted;
    }

    /** Audio can be unmuted once it is connected. */
    public boolean canUnmuteMyAudio() {
        return isAudioConnected();
    }

    /** Returns MEETING_ERROR_INVALID_STATUS when there is no connected audio to mute or unmute. */
    public int muteMyAudio(final boolean mute) {
        final InMeetingUserInfo me = service.getMyUserInfo();
        if (me == null || !isAudioConnected()) return MeetingError.MEETING_ERROR_INVALID_STATUS;
        if (me.audioStatus.muted != mute) {
            me.audioStatus.muted = mute;
            service.dispatch(new InMeetingService.Event() {
                @Override
                public void send(InMeetingServiceListener listener) {
                    listener.onUserAudioStatusChanged(me.getUserId(),
                            mute ? InMeetingServiceListener.AudioStatus.Audio_Muted : InMeetingServiceListener.AudioStatus.Audio_UnMuted);
                }
            });
        }
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }

    public void setLoudSpeakerStatus(boolean on) {
        loudSpeaker = on;
    }

    void reset() {
        loudSpeaker = false;
    }
}
