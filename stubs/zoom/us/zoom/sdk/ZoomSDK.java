// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point. initialize() answers on the main thread; a token that is not a three-part JWT is
 * refused. The services exist only once the SDK is initialized.
 */
public final class ZoomSDK {
    private static ZoomSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String domain;
    private final InMeetingService inMeetingService = new InMeetingService(this);
    private final MeetingService meetingService = new MeetingService(this, inMeetingService);

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(Context context, final ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        final int result;
        if (context == null || params == null || !isJwt(params.jwtToken)) {
            result = ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS;
        } else {
            initialized = true;
            domain = params.domain;
            result = ZoomError.ZOOM_ERROR_SUCCESS;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onZoomSDKInitializeResult(result, 0);
                }
            }
        });
    }

    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    public InMeetingService getInMeetingService() {
        return initialized ? inMeetingService : null;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static boolean isJwt(String token) {
        if (token == null) return false;
        String[] parts = token.split("\\.");
        if (parts.length != 3) return false;
        for (String part : parts) {
            if (part.isEmpty()) return false;
        }
        return true;
    }
}
