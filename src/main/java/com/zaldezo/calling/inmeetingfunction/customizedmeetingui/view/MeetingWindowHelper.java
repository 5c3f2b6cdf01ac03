package com.zaldezo.calling.inmeetingfunction.customizedmeetingui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.SoftReference;

import us.zoom.sdk.MobileRTCVideoUnitRenderInfo;
import us.zoom.sdk.MobileRTCVideoView;
import us.zoom.sdk.MobileRTCVideoViewManager;

/**
 * The small floating window that keeps the meeting's video on screen while the meeting screen is
 * away. It can be dragged; a subclass decides what a tap does through gestureDetector. The last
 * helper built is the one getInstance returns, so a subclass instance replaces the default.
 */
public class MeetingWindowHelper {
    private static MeetingWindowHelper instance;

    protected SoftReference<Context> refContext;
    protected WindowManager mWindowManager;
    protected View windowView;
    protected MobileRTCVideoView mobileRTCVideoView;
    protected MobileRTCVideoUnitRenderInfo renderInfo;
    protected GestureDetector gestureDetector;
    protected boolean mbAddedView;

    private WindowManager.LayoutParams layoutParams;

    /** Taps go to gestureDetector; a drag moves the window. */
    protected final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private int startX;
        private int startY;
        private float touchX;
        private float touchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                return true;
            }
            if (layoutParams == null || mWindowManager == null || windowView == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    layoutParams.x = startX + (int) (event.getRawX() - touchX);
                    layoutParams.y = startY + (int) (event.getRawY() - touchY);
                    try {
                        mWindowManager.updateViewLayout(windowView, layoutParams);
                    } catch (IllegalArgumentException notAttached) {
                        return false;
                    }
                    return true;
                default:
                    return false;
            }
        }
    };

    public MeetingWindowHelper() {
        synchronized (MeetingWindowHelper.class) {
            instance = this;
        }
    }

    public static synchronized MeetingWindowHelper getInstance() {
        if (instance == null) {
            instance = new MeetingWindowHelper();
        }
        return instance;
    }

    /** Shows a bare video window; subclasses show their own layout. */
    public void showMiniMeetingWindow(Context context) {
        refContext = new SoftReference<>(context);
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowView == null) {
            mobileRTCVideoView = new MobileRTCVideoView(context);
            windowView = mobileRTCVideoView;
            windowView.setOnTouchListener(onTouchListener);
        } else {
            mWindowManager.removeView(windowView);
        }
        mWindowManager.addView(windowView, getLayoutParams(context));
        windowView.setVisibility(View.VISIBLE);
        mbAddedView = true;
        addVideoUnit();
    }

    /**
     * Takes the video out of the window and hides it. With destroy the window is removed for good
     * and the next show builds a new one.
     */
    public void hiddenMeetingWindow(boolean destroy) {
        if (windowView == null) {
            return;
        }
        if (mobileRTCVideoView != null) {
            MobileRTCVideoViewManager manager = mobileRTCVideoView.getVideoViewManager();
            manager.removeAllVideoUnits();
        }
        if (destroy) {
            if (mWindowManager != null && mbAddedView) {
                try {
                    mWindowManager.removeView(windowView);
                } catch (IllegalArgumentException notAttached) {
                    // already gone
                }
            }
            windowView = null;
            mobileRTCVideoView = null;
            gestureDetector = null;
            mbAddedView = false;
        } else {
            windowView.setVisibility(View.GONE);
        }
    }

    /** Puts the active speaker's video into the window. */
    protected void addVideoUnit() {
        if (mobileRTCVideoView == null) {
            return;
        }
        if (renderInfo == null) {
            renderInfo = new MobileRTCVideoUnitRenderInfo(0, 0, 100, 100);
        }
        MobileRTCVideoViewManager manager = mobileRTCVideoView.getVideoViewManager();
        manager.removeAllVideoUnits();
        manager.addActiveVideoUnit(renderInfo);
    }

    /** A small window over other apps, not focusable, keeping where it was last dragged. */
    protected WindowManager.LayoutParams getLayoutParams(Context context) {
        if (layoutParams == null) {
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            float density = context.getResources().getDisplayMetrics().density;
            layoutParams = new WindowManager.LayoutParams(
                    (int) (120 * density), (int) (160 * density), type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.x = (int) (16 * density);
            layoutParams.y = (int) (96 * density);
        }
        return layoutParams;
    }
}
