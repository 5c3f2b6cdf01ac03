/*
 * Holds the state of one two-peer WebRTC call (call state, appointment and price details, timing,
 * media tracks and audio/video toggles) and turns user and connection events into state changes.
 * Instances come from callInfoWithSource, which starts them in CONNECTING with zero duration. The
 * end-of-call methods each skip when a terminal state already holds, then report to the
 * JioCallInfoCallback and store the new state through setCallState, which fires the optional
 * CallStateChangedListener. The callback must be set before any of these methods or the toggles
 * run, since they call it with no null check.
 */
package com.zaldezo.patient.share.webrtc.jio;

import com.zaldezo.patient._US.fragments.home.webrtc.view.DraggableVideoPopup;

import java.lang.ref.WeakReference;

import org.webrtc.RTCStatsReport;
import org.webrtc.VideoTrack;

import timber.log.Timber;

public class JioCallInfo {
    public static final  String CALL_INFO_TYPE_VIDEO             = "VIDEO";
    public static final  String CALL_INFO_TYPE_VOICE             = "VOICE";
    public static final  String JIO_MESSAGE_CALL_END_REASON_HANGUP = "HANGUP";
    public static final  String JIO_MESSAGE_CALL_END_REASON_DISCONNECTED = "Disconnected";

    // true if current user call for the initiator
    private boolean isInitiator;

    /**
     * Every write in this class goes through setCallState, so a registered listener sees each
     * change, including one that repeats the current state.
     */
    private JioCallState callState;

    private long appointmentId;

    private int blockMins;

    private double blockPrice;
    private String currencyCode;
    private String promotionType;

    private long duration;

    /**
     * Wall-clock milliseconds, taken by startRecordDuration the first time the call becomes
     * CONNECTED.
     */
    private long connectedTime;

    /**
     * Zeroed by cleanup and expireCall; otherwise only setDurationTimer changes it.
     */
    private long durationTimer;

    // both peer info
    private JioPeerInfo source;
    private JioPeerInfo destination;

    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;

    private JioCallInfoCallback callback;

    private String type;


    /**
     * Only setAudio writes it, and only to true, so once set it stays set for this instance.
     */
    boolean isAudio = false;
    private boolean muteAudio;

    private boolean useExternalSpeaker;

    private boolean forceToEndAppointment;

    /**
     * A weak reference, so this object does not keep the popup from being garbage collected; it
     * stays null until a non-null popup is given.
     */
    WeakReference<DraggableVideoPopup> mDragableVideoPopup;
    boolean isMutedVideo = false;

    private CallStateChangedListener callStateChangedListener;
    private LocalVideoTrackChangedListener localVideoTrackChangedListener;
    private MuteAudioChangedListener muteAudioChangedListener;
    private PeerConnectionStatReportListener peerConnectionStatReportListener;
    private RemoteVideoTrackChangedListener remoteVideoTrackChangedListener;


    /**
     * The private constructor receives null, so no popup is attached until setFragment. The
     * CONNECTING state notifies no one here, because no listener can be registered on an object
     * that has just been created.
     */
    public static JioCallInfo callInfoWithSource(JioPeerInfo source, JioPeerInfo destination) {
        JioCallInfo info = new JioCallInfo(null);
        info.setSource(source);
        info.setDestination(destination);
        info.setDuration(0);
        info.setCallState(JioCallState.JIO_CALL_STATE_CONNECTING);
        return info;
    }

    /**
     * Passing null leaves any earlier popup reference in place rather than clearing it.
     */
    public void setFragment(DraggableVideoPopup dragableVideoPopup) {
        if (dragableVideoPopup != null) {
            this.mDragableVideoPopup = new WeakReference<DraggableVideoPopup>(dragableVideoPopup);
        }
    }

    private JioCallInfo(DraggableVideoPopup dragableVideoPopup) {
        if (dragableVideoPopup != null) {
            this.mDragableVideoPopup = new WeakReference<DraggableVideoPopup>(dragableVideoPopup);
        }
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public boolean isForceToEndAppointment() {
        return forceToEndAppointment;
    }

    public void setForceToEndAppointment(boolean forceToEndAppointment) {
        this.forceToEndAppointment = forceToEndAppointment;
    }

    public JioPeerInfo getSource() {
        return source;
    }

    public void setSource(JioPeerInfo source) {
        this.source = source;
    }

    public JioPeerInfo getDestination() {
        return destination;
    }

    public void setDestination(JioPeerInfo destination) {
        this.destination = destination;
    }

    public boolean isInitiator() {
        return isInitiator;
    }

    public void setIsInitiator(boolean initiator) {
        isInitiator = initiator;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public int getBlockMins() {
        return blockMins;
    }

    public void setBlockMins(int blockMins) {
        this.blockMins = blockMins;
    }

    public double getBlockPrice() {
        return blockPrice;
    }

    public void setBlockPrice(double blockPrice) {
        this.blockPrice = blockPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public VideoTrack getRemoteVideoTrack() {
        return remoteVideoTrack;
    }

    /**
     * The listener gets (old, new) before the field is updated, so getRemoteVideoTrack still
     * returns the old track while the listener runs.
     */
    public void setRemoteVideoTrack(VideoTrack remoteVideoTrack) {
        if (remoteVideoTrackChangedListener != null) {
            remoteVideoTrackChangedListener.onChanged(this.remoteVideoTrack, remoteVideoTrack);
        }
        this.remoteVideoTrack = remoteVideoTrack;
    }

    public VideoTrack getLocalVideoTrack() {
        return localVideoTrack;
    }

    /**
     * Same order as the remote setter: the listener sees (old, new) while the field still holds
     * the old track.
     */
    public void setLocalVideoTrack(VideoTrack localVideoTrack) {
        if (localVideoTrackChangedListener != null) {
            localVideoTrackChangedListener.onChanged(this.localVideoTrack, localVideoTrack);
        }
        this.localVideoTrack = localVideoTrack;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {  // CALL_INFO_TYPE_VIDEO, CALL_INFO_TYPE_VOICE
        this.type = type;
    }

    public JioCallInfoCallback getCallback() {
        return callback;
    }

    public void setCallback(JioCallInfoCallback callback) {
        this.callback = callback;
    }

    public long getDurationTimer() {
        return durationTimer;
    }

    public void setDurationTimer(long durationTimer) {
        this.durationTimer = durationTimer;
    }

    public JioCallState getCallState() {
        return callState;
    }

    /**
     * Unlike the track setters, the field is stored first, so a listener that calls getCallState
     * reads the new value.
     */
    public void setCallState(JioCallState callState) {
        this.callState = callState;
        if (callStateChangedListener != null) {
            callStateChangedListener.onChanged(callState);
        }
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    /**
     * Only this setter notifies MuteAudioChangedListener. toggleMuteMode flips the field directly
     * and skips the listener.
     */
    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
        if (muteAudioChangedListener != null) {
            muteAudioChangedListener.onChanged(muteAudio);
        }
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio() {
        this.isAudio = true;
    }

    public boolean isUseExternalSpeaker() {
        return useExternalSpeaker;
    }

    public void setUseExternalSpeaker(boolean useExternalSpeaker) {
        this.useExternalSpeaker = useExternalSpeaker;
    }

    /**
     * Returns early when already CONNECTED, so a repeated connect event does not move
     * connectedTime and the first connect time is kept.
     */
    public void startRecordDuration() {
        if (this.callState == JioCallState.JIO_CALL_STATE_CONNECTED)
            return;

        this.connectedTime = System.currentTimeMillis();
        this.setCallState(JioCallState.JIO_CALL_STATE_CONNECTED);
    }

    /**
     * The tracks are cleared through their setters, so each track listener receives
     * (previousTrack, null).
     */
    public void cleanup() {
        durationTimer = 0L;
        setLocalVideoTrack(null);
        setRemoteVideoTrack(null);
    }

    /**
     * The callback runs after the state becomes DISCONNECTED but before cleanup, so it can still
     * read both video tracks.
     */
    public void callDisconnected() {
        if (this.callState == JioCallState.JIO_CALL_STATE_DISCONNECTED
                || this.callState == JioCallState.JIO_CALL_STATE_HANGUP
                || this.callState == JioCallState.JIO_CALL_STATE_TERMINATED) {
            return;
        }
        this.setCallState(JioCallState.JIO_CALL_STATE_DISCONNECTED);

        this.callback.onCallInfoDisconnect(this);

        this.cleanup();
    }

    /**
     * The callback runs before the state becomes HANGUP, so it sees the previous state.
     * DISCONNECTED is not in the guard, which means a hang-up after a disconnect is still
     * reported.
     */
    public void hangupCall() {
        if (this.callState == JioCallState.JIO_CALL_STATE_TERMINATED
                || this.callState == JioCallState.JIO_CALL_STATE_HANGUP) {
            return;
        }
        Timber.d("hangupCall(): DEBUG_WebRTC");
        this.callback.onCallInfoUserCloseCall(this);
        this.setCallState(JioCallState.JIO_CALL_STATE_HANGUP);
    }

    /**
     * Only TERMINATED is guarded, so a call already in HANGUP or DISCONNECTED can still be
     * terminated. The callback runs before the state changes.
     */
    public void terminateCall() {
        if (this.callState == JioCallState.JIO_CALL_STATE_TERMINATED)
            return;

        this.callback.onCallInfoTerminalCall(this);

        this.setCallState(JioCallState.JIO_CALL_STATE_TERMINATED);
    }

    /**
     * Reports nothing to the callback; it only moves to the disposed state and then releases the
     * tracks.
     */
    public void hideCallInterface() {
        if (this.callState == JioCallState.JIO_CALL_STATE_PEER_CONNECTION_COMPLETELY_DISPOSED)
            return;
        Timber.d("hideCallInterface(): DEBUG_WebRTC");
        this.setCallState(JioCallState.JIO_CALL_STATE_PEER_CONNECTION_COMPLETELY_DISPOSED);
        this.cleanup();
    }

    /**
     * The stats listener must be registered before the first report, because it is called with no
     * null check.
     */
    public void sentPeerConnectionStatReport(RTCStatsReport statsReport) {
        peerConnectionStatReportListener.onReceived(statsReport);
    }

    /**
     * The state changes before the callback runs, the reverse of hangupCall. The timer is zeroed,
     * but the video tracks are kept.
     */
    public void expireCall() {
        if (this.callState == JioCallState.JIO_CALL_STATE_EXPIRE)
            return;

        this.setCallState(JioCallState.JIO_CALL_STATE_EXPIRE);

        this.callback.onCallInfoExpired(this);

        durationTimer = 0L;
    }

    /**
     * Returns the far side from this user's point of view: with isInitiator true it gives
     * destination, otherwise source.
     */
    public JioPeerInfo otherPeerInfo() {
        return this.isInitiator ? destination : source;
    }

    /**
     * The callback can read the flipped value through isMuteAudio.
     */
    public void toggleMuteMode() {
        muteAudio = !muteAudio;
        this.callback.onCallInfoToggleAudioMode(this);
    }

    public void switchCamera() {
        this.callback.onCallInfoSwitchCamera();
    }

    /**
     * Keeps the track and the callback in step. When isMutedVideo becomes true, the track is
     * disabled and toggleVideo receives false.
     */
    public void toggleMuteVideo() {
        isMutedVideo = !isMutedVideo;
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(!isMutedVideo);
        }
        this.callback.toggleVideo(!isMutedVideo);
    }

    public boolean isVideoMuted() {
        return isMutedVideo;
    }

    /**
     * Stores the flag directly, with no listener, and then hands the same value to the callback.
     */
    public void changeSpeaker(boolean isEnabled) {
        this.useExternalSpeaker = isEnabled;
        this.callback.onCallInfoChangeSpeaker(isEnabled);
    }

    /**
     * Does nothing when no popup was attached or the popup has been collected.
     */
    public void notifyVideoStreamChanged(boolean isReceiveFrame) {
        DraggableVideoPopup popup = mDragableVideoPopup != null ? mDragableVideoPopup.get() : null;
        if (popup != null) {
            popup.onNotifyVideoStreamChanged(isReceiveFrame);
        }
    }

    /**
     * Each listener slot holds at most one listener; registering again replaces the earlier one.
     */
    public interface RemoteVideoTrackChangedListener {
        void onChanged(VideoTrack previous, VideoTrack current);
    }

    public interface LocalVideoTrackChangedListener {
        void onChanged(VideoTrack previous, VideoTrack current);
    }

    public interface CallStateChangedListener {
        void onChanged(JioCallState callState);
    }

    public interface MuteAudioChangedListener {
        void onChanged(boolean isMute);
    }

    public interface PeerConnectionStatReportListener {
        void onReceived(RTCStatsReport statsReport);
    }

    public void setCallStateListener(CallStateChangedListener callStateChangedListener) {
        this.callStateChangedListener = callStateChangedListener;
    }

    public void setLocalVideoTrackChangedListener(LocalVideoTrackChangedListener localVideoTrackChangedListener) {
        this.localVideoTrackChangedListener = localVideoTrackChangedListener;
    }

    public void setRemoteVideoTrackChangedListener(RemoteVideoTrackChangedListener remoteVideoTrackChangedListener) {
        this.remoteVideoTrackChangedListener = remoteVideoTrackChangedListener;
    }

    public void setMuteAudioChangedListener(MuteAudioChangedListener muteAudioChangedListener) {
        this.muteAudioChangedListener = muteAudioChangedListener;
    }

    public void setPeerConnectionStatReportListener(PeerConnectionStatReportListener peerConnectionStatReportListener) {
        this.peerConnectionStatReportListener = peerConnectionStatReportListener;
    }
}
