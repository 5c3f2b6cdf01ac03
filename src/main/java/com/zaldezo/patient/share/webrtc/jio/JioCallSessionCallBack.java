/*
 * Listener through which JioCallSession reports disconnects, flagging expiry, as well as ends,
 * errors and switches to video.
 */
package com.zaldezo.patient.share.webrtc.jio;

public interface JioCallSessionCallBack {
    void onCallSessionDisconnect(JioCallSession session, boolean isExpired);

    void onCallSessionEnd(JioCallSession session);

    void onCallSessionError(Exception error);

    void onCallSessionSwitchVideoCall(JioCallSession session);
}
