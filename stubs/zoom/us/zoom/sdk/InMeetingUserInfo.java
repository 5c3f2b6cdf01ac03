// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

/** One participant: id, name, role, and whether their camera and microphone are on. */
public class InMeetingUserInfo {
    public enum InMeetingUserRole {
        USERROLE_NONE,
        USERROLE_HOST,
        USERROLE_COHOST,
        USERROLE_PANELIST,
        USERROLE_ATTENDEE
    }

    /** Whether the user sends video. */
    public static class VideoStatus {
        boolean sending;

        public boolean isSending() {
            return sending;
        }
    }

    /** Whether the user's microphone is muted, and how the audio is connected. */
    public static class AudioStatus {
        boolean muted = true;
        int audioType = InMeetingAudioController.AUDIO_TYPE_NONE;

        public boolean isMuted() {
            return muted;
        }

        public int getAudioType() {
            return audioType;
        }
    }

    private final long userId;
    private final String userName;
    private final InMeetingUserRole role;
    final VideoStatus videoStatus = new VideoStatus();
    final AudioStatus audioStatus = new AudioStatus();

    InMeetingUserInfo(long userId, String userName, InMeetingUserRole role) {
        this.userId = userId;
        this.userName = userName;
        this.role = role;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public InMeetingUserRole getInMeetingUserRole() {
        return role;
    }

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    public AudioStatus getAudioStatus() {
        return audioStatus;
    }
}
