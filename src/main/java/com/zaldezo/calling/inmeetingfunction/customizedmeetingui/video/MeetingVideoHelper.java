package com.zaldezo.calling.inmeetingfunction.customizedmeetingui.video;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.PopupWindow;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingVideoController;
import us.zoom.sdk.ZoomSDK;

/**
 * This user's camera in the meeting: on/off, front/back, and the rotation video is sent with. The
 * screen asks for the camera permission through VideoCallBack.
 */
public class MeetingVideoHelper {

    public interface VideoCallBack {
        /** Returns true when the camera may be used now. */
        boolean requestVideoPermission();

        void showCameraList(PopupWindow popupWindow);
    }

    private final Activity activity;
    private final VideoCallBack callBack;

    public MeetingVideoHelper(Activity activity, VideoCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    private InMeetingVideoController controller() {
        InMeetingService service = ZoomSDK.getInstance().getInMeetingService();
        return service == null ? null : service.getInMeetingVideoController();
    }

    public boolean isMyVideoMuted() {
        InMeetingVideoController controller = controller();
        return controller == null || controller.isMyVideoMuted();
    }

    public void muteMyVideo(boolean mute) {
        InMeetingVideoController controller = controller();
        if (controller != null) {
            controller.muteMyVideo(mute);
        }
    }

    /** Turns video off when it is on; turns it on when it is off and the camera may be used. */
    public void switchVideo() {
        InMeetingVideoController controller = controller();
        if (controller == null) {
            return;
        }
        if (controller.isMyVideoMuted()) {
            if (controller.canUnmuteMyVideo() && callBack.requestVideoPermission()) {
                controller.muteMyVideo(false);
            }
        } else {
            controller.muteMyVideo(true);
        }
    }

    public void switchToNextCamera() {
        InMeetingVideoController controller = controller();
        if (controller != null) {
            controller.switchToNextCamera();
        }
    }

    public boolean isFrontCamera() {
        InMeetingVideoController controller = controller();
        return controller == null || controller.isFrontCamera();
    }

    /** Sends video turned to match the screen's current rotation. */
    public void checkVideoRotation(Context context) {
        InMeetingVideoController controller = controller();
        if (controller == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                controller.rotateMyVideo(90);
                break;
            case Surface.ROTATION_180:
                controller.rotateMyVideo(180);
                break;
            case Surface.ROTATION_270:
                controller.rotateMyVideo(270);
                break;
            default:
                controller.rotateMyVideo(0);
                break;
        }
    }
}
