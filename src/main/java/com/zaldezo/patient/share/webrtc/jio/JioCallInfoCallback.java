/*
 * Receives call events from JioCallInfo: the state-change methods pass the JioCallInfo itself,
 * while the camera, speaker and video toggles pass only a flag or nothing.
 */
package com.zaldezo.patient.share.webrtc.jio;

public interface JioCallInfoCallback {
    void notifyVideoSessionChanged(boolean isIncoming);
    void toggleVideo(boolean visible);
    void onCallInfoSwitchVideoCall();
    void onCallInfoSwitchCamera();
    void onCallInfoDisconnect(JioCallInfo callInfo);
    void onCallInfoTerminalCall(JioCallInfo callInfo);
    void onCallInfoUserCloseCall(JioCallInfo callInfo);
    void onCallInfoToggleAudioMode(JioCallInfo callInfo);
    void onCallInfoExpired(JioCallInfo callInfo);
    void onCallInfoChangeSpeaker(boolean isEnabled);
}
