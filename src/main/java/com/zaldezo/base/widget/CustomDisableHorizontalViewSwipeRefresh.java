/*
 * A swipe-to-refresh layout that stops intercepting a gesture once it moves sideways past the
 * touch slop, so horizontally scrolling children keep it, and that lets a callback decide whether
 * the child can still scroll up.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomDisableHorizontalViewSwipeRefresh extends SwipeRefreshLayout {

    /**
     * Distance in pixels a finger may move before it counts as a drag, taken from the device's
     * view configuration.
     */
    private int mTouchSlop;
    private float mPrevX;

    public CustomDisableHorizontalViewSwipeRefresh(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomDisableHorizontalViewSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture started; each later move is measured against this x.
                mPrevX = MotionEvent.obtain(event).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                // For example, with a slop of 24 px, a move 30 px left or right of the start
                // returns false at once; a move within 24 px falls through to the normal refresh
                // handling.
                float xDiff = Math.abs(eventX - mPrevX);
                // Horizontal drags are left to the children
                if (xDiff>mTouchSlop)
                    return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Callback used to determine if the child of the SwipeRefreshLayout can scroll up.
     */
    private CanChildScrollUpCallback mCanChildScrollUpCallback;

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        mCanChildScrollUpCallback = canChildScrollUpCallback;
    }

    public interface CanChildScrollUpCallback {
        public boolean canSwipeRefreshChildScrollUp();
    }

    @Override
    public boolean canChildScrollUp() {
        // With a callback set, its answer replaces the default check entirely; without one, the
        // layout's own check of its target view is used.
        if (mCanChildScrollUpCallback != null)
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        else
            return super.canChildScrollUp();
    }
}
