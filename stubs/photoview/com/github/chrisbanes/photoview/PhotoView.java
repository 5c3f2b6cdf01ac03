// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, JitPack, not served): an ImageView that zooms and pans.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its drawable fitted and centred; pinch zooms (1x to 3x), a drag pans the zoomed image and a
 * double tap toggles 1x / 2x.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1f) return false;
                // A drag is not held to the image bounds here, so the zoomed image can slide off
                // the view, unlike PhotoView, which keeps its edges inside.
                zoom.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // This toggles between 1x and 2x, unlike PhotoView, whose default double tap steps
                // through 1, 1.75 and 3.
                setScale(getScale() > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** The current zoom (1 = fitted). */
    public float getScale() {
        if (zoom == null) return 1f;
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focalX, float focalY) {
        // A scale outside 1 to 3 is clamped here, unlike PhotoView, which throws
        // IllegalArgumentException outside its minimum and maximum scale.
        float factor = Math.max(1f, Math.min(MAX_SCALE, scale)) / getScale();
        zoom.postScale(factor, factor, focalX, focalY);
        apply();
    }

    /**
     * Every scale type is ignored here, unlike PhotoView, which applies the supported ones such as
     * CENTER_CROP.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // always MATRIX: the view positions the image itself
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null) return; // called from the ImageView constructor, before the fields exist
        zoom.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (base == null) return;
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        base.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        if (getScale() <= 1f) zoom.reset();
        draw.set(base);
        draw.postConcat(zoom);
        setImageMatrix(draw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getScale() > 1f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return handled || super.onTouchEvent(event);
    }
}
