// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc;

/** A rendering context shared by renderers and codecs; here it only tracks whether it is released. */
public class EglBase {
    /** The handle renderers and codec factories are given. */
    public static class Context {
        private final EglBase owner;

        Context(EglBase owner) {
            this.owner = owner;
        }
    }

    private final Context context = new Context(this);
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        released = true;
    }
}
