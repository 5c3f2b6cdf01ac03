/*
 * Button that sets its own alpha to AutoHighlightImageView.PRESSED_ALPHA while pressed or disabled
 * and to fully opaque otherwise, recomputed on each drawable state change.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** Button that dims while pressed or disabled, so taps show without a selector drawable. */
public class AutoHighlightButton extends AppCompatButton {

    public AutoHighlightButton(Context context) {
        super(context);
    }

    public AutoHighlightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHighlightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs whenever the pressed or enabled state changes, so any alpha set on the button
        // from elsewhere is replaced here.
        setAlpha(isPressed() || !isEnabled() ? AutoHighlightImageView.PRESSED_ALPHA : 1f);
    }
}
