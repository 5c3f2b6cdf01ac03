// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc;

/** Microphone audio shaped by the constraints it was made with. */
public class AudioSource extends MediaSource {
    private final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
