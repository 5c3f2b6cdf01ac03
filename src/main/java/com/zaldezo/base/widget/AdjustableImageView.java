/*
 * Measures an image view so that when exactly one dimension is fixed, the other follows the
 * drawable's intrinsic aspect ratio, capped by any AT_MOST bound from the parent. With no
 * drawable, a drawable without an intrinsic size, or both or neither dimension fixed, the stock
 * image view measurement runs instead.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that keeps the drawable's aspect ratio when one side is given and the other wraps,
 * also when that means scaling the image up.
 */
public class AdjustableImageView extends AppCompatImageView {

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int iw = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int ih = drawable == null ? 0 : drawable.getIntrinsicHeight();
        // Drawables such as colours report no intrinsic size, so no ratio can be formed; this
        // check also keeps the divisions below from dividing by zero.
        if (iw <= 0 || ih <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // Example: an exact width of 300 and a 400x200 drawable give 300*200/400 = 150; under
            // AT_MOST 100 the height becomes 100 and the ratio is not kept. Integer division
            // truncates.
            int h = width * ih / iw;
            if (heightMode == MeasureSpec.AT_MOST) h = Math.min(h, height);
            setMeasuredDimension(width, h);
        } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            // Mirror case: an exact height of 150 with a 400x200 drawable gives 150*400/200 = 300,
            // capped by an AT_MOST width.
            int w = height * iw / ih;
            if (widthMode == MeasureSpec.AT_MOST) w = Math.min(w, width);
            setMeasuredDimension(w, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
