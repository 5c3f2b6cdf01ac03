package com.zaldezo.patient.share.webrtc;

/**
 * Handed to PeerCallBack.onCall with an incoming offer. prepareCall answers the offer, with local
 * media set up for a voice-only or a video call.
 */
public interface CallCallBack {
    void prepareCall(boolean isVoiceOnly);
}
