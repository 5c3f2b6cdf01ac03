package com.zaldezo.patient.share.webrtc.jioexception;

/** Creating or applying a session description failed; the message is WebRTC's. */
public class SetSDPException extends Exception {
    public SetSDPException(String message) {
        super(message);
    }
}
