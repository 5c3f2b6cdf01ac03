/*
 * Lays out tab views in a row and paints beneath them: a coloured bar under the selected tab and a
 * full-width border along the bottom. SlidingTabLayout passes the pager position and drag fraction
 * through onViewPagerPageChanged. onDraw then interpolates the bar's edges and colour between the
 * current and the next tab from that fraction.
 */
package com.zaldezo.patient.share.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside a {@link SlidingTabLayout}. It draws the selection indicator under the
 * selected tab, sliding it towards the next tab while the pager is dragged, and a thin bottom
 * border.
 */
public class SlidingTabStrip extends LinearLayout {
    /**
     * At 0 dp the border rectangle has zero height, so it paints nothing unless this value
     * changes.
     */
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

    private final int mBottomBorderThickness;
    private final Paint mBottomBorderPaint;
    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint;

    /**
     * Index of the page left of the drag; with mSelectionOffset in 0..1 it marks how far the bar
     * has moved toward the next tab.
     */
    private int mSelectedPosition;
    private float mSelectionOffset;
    /**
     * Cycled by position modulo length, so one colour applies to every tab.
     */
    private int[] mIndicatorColors = {DEFAULT_SELECTED_INDICATOR_COLOR};

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the indicator and border would never be
        // painted.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        mBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(Color.argb(0x26, 0, 0, 0));
        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        mSelectedIndicatorPaint = new Paint();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Null or empty falls back to the default, so the modulo in onDraw never divides by zero.
        mIndicatorColors = colors == null || colors.length == 0 ? new int[]{DEFAULT_SELECTED_INDICATOR_COLOR} : colors;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        if (childCount > 0) {
            // Clamps a position past the last tab to the last tab.
            View selectedTitle = getChildAt(Math.min(mSelectedPosition, childCount - 1));
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = mIndicatorColors[mSelectedPosition % mIndicatorColors.length];
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                int nextColor = mIndicatorColors[(mSelectedPosition + 1) % mIndicatorColors.length];
                if (color != nextColor) color = blendColors(nextColor, color, mSelectionOffset);
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Offset 0.25 with the current tab at 0..100 and the next at 100..220 gives a bar
                // from 25 to 130.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
            }
            mSelectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
        }
        canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);
    }

    /**
     * ratio weights color1 and the rest weights color2; alpha is dropped, so the result is always
     * opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverse = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverse);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverse);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverse);
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
