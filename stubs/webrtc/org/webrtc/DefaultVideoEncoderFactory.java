// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final EglBase.Context sharedContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.sharedContext = sharedContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
