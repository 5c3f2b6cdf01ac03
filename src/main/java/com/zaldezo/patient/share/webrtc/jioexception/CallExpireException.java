package com.zaldezo.patient.share.webrtc.jioexception;

/** The other side did not connect before the call's wait ran out. */
public class CallExpireException extends Exception {
    public CallExpireException(String message) {
        super(message);
    }
}
