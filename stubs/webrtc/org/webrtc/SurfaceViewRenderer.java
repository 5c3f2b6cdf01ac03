// Stand-in for WebRTC (org.webrtc), whose native media engine cannot load on the JVM; written from the app's callers. Signalling is real (SDP and ICE strings, observer callbacks); no media flows.
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A surface that shows the frames of the track it is a sink of. Frames are only counted (the
 * stand-in draws nothing); the first one, and each size change, is reported to the events.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean hardwareScaler;
    private boolean initialized;
    private int frameWidth;
    private int frameHeight;
    private boolean firstFrameRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        events = rendererEvents;
        initialized = true;
        firstFrameRendered = false;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    public void release() {
        initialized = false;
        events = null;
    }

    @Override
    public void onFrame(final VideoFrame frame) {
        if (!initialized || frame == null) {
            return;
        }
        final RendererCommon.RendererEvents listener = events;
        final boolean first = !firstFrameRendered;
        final boolean resized = frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight;
        firstFrameRendered = true;
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (first) listener.onFirstFrameRendered();
                if (resized) listener.onFrameResolutionChanged(frameWidth, frameHeight, 0);
            }
        });
    }
}
