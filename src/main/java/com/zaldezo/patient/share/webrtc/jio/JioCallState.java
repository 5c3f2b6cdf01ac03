/*
 * Call lifecycle states; JioCallSession compares CONNECTING and CONNECTED to choose between cancel
 * and end requests on close.
 */
package com.zaldezo.patient.share.webrtc.jio;

public enum JioCallState {
    JIO_CALL_STATE_CONNECTING,
    JIO_CALL_STATE_CONNECTED,
    JIO_CALL_STATE_DISCONNECTED,
    JIO_CALL_STATE_TERMINATED,
    JIO_CALL_STATE_HANGUP,
    JIO_CALL_STATE_EXPIRE,
    JIO_CALL_STATE_ERROR,
    JIO_CALL_STATE_PEER_CONNECTION_COMPLETELY_DISPOSED

}
