// Stand-in for StatusBarUtil (com.jaeger.statusbarutil:library), not served by any registry; written from the app's callers.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar look: transparent over the content, and dark or light icons. */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** Lets the content draw under a fully transparent status bar. */
    public static void setTransparent(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Transparent status bar over an image header; the view that must stay below the bar (when
     * given) gets the bar's height as top padding.
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTransparent(activity);
        if (activity == null || needOffsetView == null) return;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + height,
                needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
    }

    /** Dark status-bar icons, for light backgrounds. */
    public static void setLightMode(Activity activity) {
        setIconsDark(activity, true);
    }

    /** Light status-bar icons, for dark backgrounds. */
    public static void setDarkMode(Activity activity) {
        setIconsDark(activity, false);
    }

    private static void setIconsDark(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
