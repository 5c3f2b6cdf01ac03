// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

/** Results of MeetingService.joinMeetingWithParams and the error codes of a failed meeting. */
public final class MeetingError {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INCORRECT_MEETING_NUMBER = 1;
    public static final int MEETING_ERROR_INVALID_STATUS = 4;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;

    private MeetingError() {
    }
}
