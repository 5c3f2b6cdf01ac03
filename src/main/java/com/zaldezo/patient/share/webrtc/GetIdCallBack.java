package com.zaldezo.patient.share.webrtc;

/** Told when Peer has fetched its id from the signalling server. */
public interface GetIdCallBack {
    void onGetIdSuccess();
}
