/*
 * An auto-complete field that reports taps on its compound drawables to a listener. On a finger
 * lift it tests the bottom, top, left and right drawables in that order and reports the first hit,
 * consuming the event; otherwise the event goes on to the normal text handling.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class StyleAutoCompleteTextView extends AutoCompleteTextView {

    public StyleAutoCompleteTextView(Context context) {
        super(context);
    }

    public StyleAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public StyleAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
    }

    /*
     * Create the listener to override so that we can pass the click through to
     * the inner view click listener
     */
    public interface DrawableClickListener {

        public static enum DrawablePosition { TOP, BOTTOM, LEFT, DrawablePosition, RIGHT }
        public void onClick(DrawablePosition target);

    }

    /**
     * Without a listener the drawable hit tests below are skipped entirely.
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    private DrawableClickListener clickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int origin_padding = this.getCompoundDrawablePadding();
            
            Drawable drawableLeft = null, drawableRight = null, drawableTop = null, drawableBottom = null;

            // Compound drawables come back as left, top, right, bottom, so index 3 is the bottom
            // one; top and bottom hits compare the drawable's bounds with the raw touch point.
            if (getCompoundDrawables()[3] != null) {
                drawableBottom = getCompoundDrawables()[3];
                if (drawableBottom.getBounds().contains(x, y)) {
                    this.clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                    return true;
                }
            }
            if (getCompoundDrawables()[1] != null) {
                drawableTop = getCompoundDrawables()[1];
                if (drawableTop.getBounds().contains(x, y)) {
                    this.clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                    return true;
                }
            }
            // Tolerance of 13 dp rounded to pixels: at density 2.0 it is 0.5 + 26 = 26.5,
            // truncated to 26 px.
            int toleranceDiff = (int) (0.5 + 13 * getResources().getDisplayMetrics().density);
            if (getCompoundDrawables()[0] != null) {
                drawableLeft = getCompoundDrawables()[0];
                if ((event.getX() + toleranceDiff) >= (drawableLeft.getBounds().width() - this.getLeft()  - origin_padding)) {
                    Rect boundDraw = drawableLeft.getBounds();
                    // A miss is retried with the point shifted up and left by the tolerance, each
                    // axis only if it stays positive, and y capped at x. For example, bounds
                    // 0,0,48,48 and a tap at 60,50 become 34,24, which is inside, so LEFT is
                    // reported.
                    if (!boundDraw.contains(x, y)) {
                        int xDiff = 0;
                        int yDiff = 0;
                        xDiff = x - toleranceDiff;
                        yDiff = y - toleranceDiff;
                        if (xDiff > 0) {
                            x = xDiff;
                        }
                        if (yDiff > 0) {
                            y = yDiff;
                        }
                        if (x < y) {
                            y = x;
                        }
                    }
                    if (boundDraw.contains(x, y) && clickListener != null) {
                        clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                        return true;
                    }
                }
            }
            if (getCompoundDrawables()[2] != null) {
                drawableRight = getCompoundDrawables()[2];
                // Any lift in the right strip counts, whatever its height: width 600, drawable 48,
                // padding 8 and tolerance 26 give a strip starting at x 518.
                if (event.getX() >= (this.getWidth() - drawableRight.getBounds().width() - origin_padding - toleranceDiff)) {
                    if (clickListener != null) {
                        clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                        return true;
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
