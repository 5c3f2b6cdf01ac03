/*
 * Image view that sets its alpha to PRESSED_ALPHA while pressed or disabled and to fully opaque
 * otherwise, recomputed on each drawable state change.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Image button that dims while pressed or disabled, so taps show without a selector drawable. */
public class AutoHighlightImageView extends AppCompatImageView {
    /**
     * Package-visible so AutoHighlightButton dims to the same level.
     */
    static final float PRESSED_ALPHA = 0.5f;

    public AutoHighlightImageView(Context context) {
        super(context);
    }

    public AutoHighlightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHighlightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Any alpha set on this view from outside is replaced on the next state change.
        setAlpha(isPressed() || !isEnabled() ? PRESSED_ALPHA : 1f);
    }
}
