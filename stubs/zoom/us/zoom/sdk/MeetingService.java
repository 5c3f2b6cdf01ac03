// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joining opens the meeting in this process: the status goes CONNECTING, then INMEETING with this
 * user as the only participant. Status changes reach the listeners on the main thread.
 */
public class MeetingService {
    private final ZoomSDK sdk;
    private final InMeetingService inMeetingService;
    private final List<MeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;

    MeetingService(ZoomSDK sdk, InMeetingService inMeetingService) {
        this.sdk = sdk;
        this.inMeetingService = inMeetingService;
        inMeetingService.attach(this);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public void addListener(MeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns MEETING_ERROR_SUCCESS when the join has started. The meeting number must be digits;
     * joining while another meeting is open is refused.
     */
    public int joinMeetingWithParams(Context context, final JoinMeetingParams params) {
        if (context == null || params == null || params.meetingNo == null || !params.meetingNo.matches("\\d{1,18}")) {
            return MeetingError.MEETING_ERROR_INCORRECT_MEETING_NUMBER;
        }
        if (status != MeetingStatus.MEETING_STATUS_IDLE && status != MeetingStatus.MEETING_STATUS_FAILED) {
            return MeetingError.MEETING_ERROR_INVALID_STATUS;
        }
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        sdk.post(new Runnable() {
            @Override
            public void run() {
                inMeetingService.open(params);
                setStatus(MeetingStatus.MEETING_STATUS_INMEETING, MeetingError.MEETING_ERROR_SUCCESS);
                inMeetingService.announceSelfJoined();
            }
        });
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    void setStatus(final MeetingStatus newStatus, final int errorCode) {
        status = newStatus;
        sdk.post(new Runnable() {
            @Override
            public void run() {
                for (MeetingServiceListener listener : listeners) {
                    listener.onMeetingStatusChanged(newStatus, errorCode, 0);
                }
            }
        });
    }
}
