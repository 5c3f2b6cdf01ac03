// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc;

/** Sends one local track; a video sender has one encoding whose bitrate can be capped. */
public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    public MediaStreamTrack track() {
        return track;
    }

    public RtpParameters getParameters() {
        RtpParameters copy = new RtpParameters();
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            RtpParameters.Encoding e = new RtpParameters.Encoding();
            e.active = encoding.active;
            e.maxBitrateBps = encoding.maxBitrateBps;
            copy.encodings.add(e);
        }
        return copy;
    }

    public boolean setParameters(RtpParameters parameters) {
        if (parameters == null || parameters.encodings.size() != this.parameters.encodings.size()) {
            return false;
        }
        this.parameters = parameters;
        return true;
    }
}
