package com.zaldezo.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Soft keyboard helpers: show, hide, detect, and switch the window's soft-input mode for one
 * screen and back to the mode declared in the manifest.
 */
public final class KeyboardUtils {
    /** The keyboard counts as shown when it covers more than this share of the root view. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private KeyboardUtils() {
    }

    /** Hides the keyboard from whatever view has the focus in the activity. */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        hideSoftKeyboard(activity, view);
    }

    /** Hides the keyboard opened for the given view. */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showSoftKeyboard(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Same as {@link #showSoftKeyboard(View)}, after the given delay in milliseconds. The returned
     * handler holds the pending show, so the caller can cancel it with removeCallbacksAndMessages.
     */
    public static Handler showDelayKeyboard(final View view, long delayMillis) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (view != null) {
            handler.postDelayed(() -> showSoftKeyboard(view), delayMillis);
        }
        return handler;
    }

    /** True when the visible part of the window is clearly shorter than the window. */
    public static boolean isKeyboardShow(Activity activity) {
        if (activity == null) return false;
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        return height > 0 && (height - visible.bottom) > height * KEYBOARD_MIN_RATIO;
    }

    /** Sets the soft-input mode of the window the fragment is shown in. */
    public static void setSoftInputModeCurrentFragment(Fragment fragment, int softInputMode) {
        if (fragment == null || fragment.getActivity() == null) return;
        fragment.getActivity().getWindow().setSoftInputMode(softInputMode);
    }

    /** Puts back the soft-input mode the manifest declares for the fragment's activity. */
    public static void restoreSoftInputModeFromManifest(Fragment fragment) {
        if (fragment != null) restoreSoftInputModeFromManifest(fragment.getActivity());
    }

    /** Puts back the soft-input mode the manifest declares for the activity. */
    public static void restoreSoftInputModeFromManifest(Activity activity) {
        if (activity == null) return;
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            activity.getWindow().setSoftInputMode(info.softInputMode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
