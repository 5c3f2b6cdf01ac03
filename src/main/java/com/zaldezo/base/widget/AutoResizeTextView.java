/*
 * Fits one line of text into the view's width. It measures the text with a copy of the view's
 * paint and steps the size down one pixel at a time from the starting size until the text fits or
 * reaches a 10sp floor. The starting size is the text size the view had once the super constructor
 * finished, captured in init. Fitting runs again on every text change and every width change.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text view that shrinks its text size (down to a minimum) until the text fits the
 * width, and grows back up to the size set in the layout when there is room.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Floor for shrinking; init converts it to pixels with the display's metrics.
     */
    private static final float MIN_TEXT_SIZE_SP = 10f;
    /**
     * Pixel size read once in init; the setTextSize calls made by fit do not change it, so text
     * can grow back to it when there is room.
     */
    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This can run inside the super constructor before init, while maxTextSize is still 0; fit
        // then returns at once.
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) fit(w);
    }

    private void fit(int viewWidth) {
        // Guards calls made before init has run.
        if (maxTextSize == 0) return;
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) return;
        String text = getText().toString();
        // A copy, so trying sizes does not change the view's own paint between steps.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: starting at 40px, text 250px wide at that size and 200px available; the size
        // steps down until the measured width fits, about 32px, or stops at the floor even if the
        // text is still too wide.
        while (size > minTextSize && paint.measureText(text) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // Skipping the call when the size is unchanged avoids a needless relayout.
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
