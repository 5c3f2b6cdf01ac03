// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc.voiceengine;

/**
 * Which echo canceller and noise suppressor calls use. The stand-in has no audio hardware, so no
 * hardware effect is reported as supported; the use* calls switch to WebRTC's software effect and
 * return true once it is in use.
 */
public final class WebRtcAudioUtils {
    private static boolean webRtcBasedAcousticEchoCanceler;
    private static boolean webRtcBasedNoiseSuppressor;

    private WebRtcAudioUtils() {
    }

    public static synchronized boolean useWebRtcBasedAcousticEchoCanceler() {
        webRtcBasedAcousticEchoCanceler = true;
        return webRtcBasedAcousticEchoCanceler;
    }

    public static synchronized boolean useWebRtcBasedNoiseSuppressor() {
        webRtcBasedNoiseSuppressor = true;
        return webRtcBasedNoiseSuppressor;
    }

    public static boolean isAcousticEchoCancelerSupported() {
        return false;
    }

    public static boolean isNoiseSuppressorSupported() {
        return false;
    }
}
