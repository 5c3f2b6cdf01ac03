/*
 * Static device checks: whether external storage is mounted, whether the device has any, front or
 * back cameras, and the full display size, plus a pass-through for hiding the soft keyboard. Each
 * method asks the platform again on every call and keeps no state.
 */
package com.zaldezo.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

/** Device facts: storage, cameras, screen size; and hiding the keyboard. */
public final class SystemUtils {
    private SystemUtils() {
    }

    public static void hiddenKeyboard(Activity activity, View view) {
        // Delegates to KeyboardUtils.hideSoftKeyboard with the same arguments.
        KeyboardUtils.hideSoftKeyboard(activity, view);
    }

    /** True when external storage is mounted and writable. */
    public static boolean isSDCardPresent(Context context) {
        // The answer depends only on the shared external storage state; a read-only mount reports
        // a different state and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkCameraHardware(Context context) {
        // A null context gives false; FEATURE_CAMERA_ANY counts a camera facing any direction.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean checkHaveFrontCamera(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    @SuppressWarnings("deprecation")
    public static boolean checkHaveBackCamera() {
        // One CameraInfo is reused and filled in for each camera index; the loop returns at the
        // first back-facing camera, so a device with no cameras gives false.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return true;
        }
        return false;
    }

    /** The full screen size in pixels, including system bars. */
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
