// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open meeting: its number, its participants and this user's audio and video. Events reach the
 * listeners on the main thread.
 */
public class InMeetingService {
    private static final long MY_USER_ID = 16778240L;

    private final ZoomSDK sdk;
    private MeetingService meetingService;
    private final List<InMeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Long, InMeetingUserInfo> users = new LinkedHashMap<>();
    private final InMeetingAudioController audioController = new InMeetingAudioController(this);
    private final InMeetingVideoController videoController = new InMeetingVideoController(this);
    private String meetingNumber;

    InMeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    void attach(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    public void addListener(InMeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** The meeting number, or "" when no meeting is open. */
    public String getCurrentMeetingID() {
        return meetingNumber == null ? "" : meetingNumber;
    }

    public List<Long> getInMeetingUserList() {
        synchronized (users) {
            return new ArrayList<>(users.keySet());
        }
    }

    public long getMyUserID() {
        return meetingNumber == null ? 0L : MY_USER_ID;
    }

    public InMeetingUserInfo getMyUserInfo() {
        return getUserInfoById(MY_USER_ID);
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        synchronized (users) {
            return users.get(userId);
        }
    }

    public boolean isWebinarMeeting() {
        // This stub always returns false, whereas the Zoom SDK reports whether the open meeting is
        // a webinar.
        return false;
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audioController;
    }

    public InMeetingVideoController getInMeetingVideoController() {
        return videoController;
    }

    /** Leaves the open meeting; the listeners hear onMeetingLeaveComplete and the status goes back to IDLE. */
    public void leaveCurrentMeeting(boolean endMeeting) {
        // The endMeeting argument is ignored in this stub. In the Zoom SDK, a host passing true
        // ends the meeting for all participants instead of only leaving it.
        if (meetingNumber == null) {
            return;
        }
        final long leftMeeting = Long.parseLong(meetingNumber);
        meetingService.setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        meetingNumber = null;
        synchronized (users) {
            users.clear();
        }
        audioController.reset();
        videoController.reset();
        meetingService.setStatus(MeetingStatus.MEETING_STATUS_IDLE, MeetingError.MEETING_ERROR_SUCCESS);
        dispatch(new Event() {
            @Override
            public void send(InMeetingServiceListener listener) {
                listener.onMeetingLeaveComplete(leftMeeting);
            }
        });
    }

    void open(JoinMeetingParams params) {
        meetingNumber = params.meetingNo;
        InMeetingUserInfo me = new InMeetingUserInfo(MY_USER_ID,
                params.displayName == null ? "" : params.displayName,
                InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE);
        synchronized (users) {
            users.clear();
            users.put(MY_USER_ID, me);
        }
    }

    void announceSelfJoined() {
        final List<Long> joined = Collections.singletonList(MY_USER_ID);
        dispatch(new Event() {
            @Override
            public void send(InMeetingServiceListener listener) {
                listener.onMeetingUserJoin(joined);
            }
        });
    }

    boolean isInMeeting() {
        return meetingNumber != null;
    }

    interface Event {
        void send(InMeetingServiceListener listener);
    }

    void dispatch(final Event event) {
        sdk.post(new Runnable() {
            @Override
            public void run() {
                for (InMeetingServiceListener listener : listeners) {
                    event.send(listener);
                }
            }
        });
    }
}
