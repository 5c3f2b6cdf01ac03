// Stand-in for AVLoadingIndicatorView (com.wang.avi:library 2.1.3, not served): a loading indicator view.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three dots pulsing in turn while the view is shown. */
public class AVLoadingIndicatorView extends View {
    private static final long FRAME_MS = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame = (frame + 1) % 3;
            invalidate();
            if (isShown()) postDelayed(this, FRAME_MS);
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout attributes such as indicatorName and indicatorColor are not read here, unlike the
        // library, so every instance starts as the same three gray dots.
        paint.setColor(Color.GRAY);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Shows at once with no fade, unlike the library, which animates the change; smoothToHide
     * likewise just hides.
     */
    public void smoothToShow() {
        show();
    }

    public void smoothToHide() {
        hide();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(tick);
        if (visibility == VISIBLE && isAttachedToWindow()) post(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w / 8f, h / 2f);
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < 3; i++) {
            float cx = getPaddingLeft() + w * (i + 0.5f) / 3f;
            canvas.drawCircle(cx, cy, i == frame ? radius : radius * 0.6f, paint);
        }
    }
}
