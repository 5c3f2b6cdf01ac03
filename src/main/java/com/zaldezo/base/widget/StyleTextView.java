/*
 * Applies the app's medium text appearance to each instance while keeping the text size and colour
 * resolved from the layout or style. It reads both before the appearance is applied and writes
 * them back afterwards. The layout editor preview skips this.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaldezo.patient.R;

/**
 * Text view in the app's regular text appearance; size and colour from the layout are kept, as
 * in StyleEditText.
 */
public class StyleTextView extends AppCompatTextView {

    public StyleTextView(Context context) {
        super(context);
        setCustomFont();
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont();
    }

    private void setCustomFont() {
        if (isInEditMode()) {
            return;
        }
        float textSize = getTextSize();
        int color = getCurrentTextColor();
        // setTextAppearance(int) exists only from API 23; older versions need the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(R.style.AppTheme_TextAppearance_Medium);
        } else {
            setTextAppearance(getContext(), R.style.AppTheme_TextAppearance_Medium);
        }
        // getTextSize returns pixels, so the saved size is restored in pixel units to avoid
        // scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(color);
    }
}
