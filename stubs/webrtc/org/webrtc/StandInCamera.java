// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc;

import android.content.Context;

/**
 * The device's cameras as the enumerators list them: "front" (index 0) and "back". A capturer
 * reports start and stop to its source but delivers no frames.
 */
final class StandInCamera {
    static final String[] DEVICE_NAMES = {"Camera 0, Facing front", "Camera 1, Facing back"};

    private StandInCamera() {
    }

    static boolean isFront(String deviceName) {
        return DEVICE_NAMES[0].equals(deviceName);
    }

    static CameraVideoCapturer capturer(final String deviceName, final CameraVideoCapturer.CameraEventsHandler events) {
        return new CameraVideoCapturer() {
            private String current = deviceName;
            private CapturerObserver observer;
            private boolean capturing;

            @Override
            public void switchCamera(CameraSwitchHandler handler) {
                current = isFront(current) ? DEVICE_NAMES[1] : DEVICE_NAMES[0];
                if (handler != null) {
                    handler.onCameraSwitchDone(isFront(current));
                }
            }

            @Override
            public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver capturerObserver) {
                observer = capturerObserver;
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
                capturing = true;
                if (events != null) events.onCameraOpening(current);
                if (observer != null) observer.onCapturerStarted(true);
            }

            @Override
            public void stopCapture() {
                if (!capturing) return;
                capturing = false;
                if (observer != null) observer.onCapturerStopped();
                if (events != null) events.onCameraClosed();
            }

            @Override
            public void dispose() {
                observer = null;
            }

            @Override
            public boolean isScreencast() {
                return false;
            }
        };
    }
}
