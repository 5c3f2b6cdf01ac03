package com.zaldezo.patient.share.webrtc;

import org.json.JSONObject;
import org.webrtc.RTCStatsReport;
import org.webrtc.VideoTrack;

/**
 * What happens to a Peer: the signalling server opened or closed, an offer or answer came in, the
 * other side left or the call expired, tracks arrived, and the connection was disposed.
 */
public interface PeerCallBack {
    void onOpen(String id);

    void onCall(JSONObject metadata, CallCallBack callBack);

    void onAnswer();

    void onClose();

    void onPeerConnectionCompletelyDisposed();

    void onCloseCall();

    void onError(Exception error);

    void onLeave(JSONObject metadata);

    void onExpire();

    void onReceiveRemoteVideoTrack(VideoTrack remoteVideoTrack);

    void onReceiveLocalVideoTrack(VideoTrack localVideoTrack);

    void onPeerConnectionStatReceived(RTCStatsReport rtcStatsReport);
}
