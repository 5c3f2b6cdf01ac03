// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

/** This user's camera in the open meeting: on/off, which camera, and the rotation it is sent with. */
public class InMeetingVideoController {
    private final InMeetingService service;
    private int cameraIndex;
    private int rotation;

    InMeetingVideoController(InMeetingService service) {
        this.service = service;
    }

    public boolean isMyVideoMuted() {
        InMeetingUserInfo me = service.getMyUserInfo();
        return me == null || !me.videoStatus.sending;
    }

    public boolean canUnmuteMyVideo() {
        return service.isInMeeting();
    }

    /** Returns MEETING_ERROR_INVALID_STATUS outside a meeting. */
    public int muteMyVideo(final boolean mute) {
        final InMeetingUserInfo me = service.getMyUserInfo();
        if (me == null) return MeetingError.MEETING_ERROR_INVALID_STATUS;
        if (me.videoStatus.sending == mute) {
            me.videoStatus.sending = !mute;
            service.dispatch(new InMeetingService.Event() {
                @Override
                public void send(InMeetingServiceListener listener) {
                    listener.onUserVideoStatusChanged(me.getUserId(),
                            mute ? InMeetingServiceListener.VideoStatus.Video_OFF : InMeetingServiceListener.VideoStatus.Video_ON);
                }
            });
        }
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    /** Two cameras: index 0 faces the user, index 1 faces away. */
    public boolean switchToNextCamera() {
        if (!service.isInMeeting()) return false;
        cameraIndex = (cameraIndex + 1) % 2;
        return true;
    }

    public boolean isFrontCamera() {
        return cameraIndex == 0;
    }

    /** rotation is 0, 90, 180 or 270. */
    public boolean rotateMyVideo(int rotation) {
        if (rotation % 90 != 0) return false;
        this.rotation = ((rotation % 360) + 360) % 360;
        return true;
    }

    void reset() {
        cameraIndex = 0;
        rotation = 0;
    }
}
