package com.zaldezo.patient.share.webrtc.jio;

/**
 * One side of a call: the user's id (which the call server addresses), name and avatar.
 */
public class JioPeerInfo {
    private final long peerId;
    private final String fullName;
    private final String imageURL;

    public JioPeerInfo(long peerId, String fullName, String imageURL) {
        this.peerId = peerId;
        this.fullName = fullName;
        this.imageURL = imageURL;
    }

    public long getPeerId() {
        return peerId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImageURL() {
        return imageURL;
    }
}
