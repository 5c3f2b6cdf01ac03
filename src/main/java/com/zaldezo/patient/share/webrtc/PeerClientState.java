package com.zaldezo.patient.share.webrtc;

/** Peer's link to the signalling server. */
public enum PeerClientState {
    KPEERCLIENTSTATEDISCONNECTED,
    KPEERCLIENTSTATEDISCONNECTING,
    KPEERCLIENTSTATECONNECTED
}
