/*
 * An edit text that applies the app's medium text appearance while keeping the text size and color
 * it got from its layout or style.
 */
package com.zaldezo.base.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.zaldezo.patient.R;

public class StyleEditText extends AppCompatEditText {

    public StyleEditText(Context context) {
        super(context);
        setCustomFont();
    }

    public StyleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
        setCustomFont();
	}

	public StyleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        setCustomFont();
	}

	private void setCustomFont() {
		if (isInEditMode()) {
			return;
		}
		// The appearance would overwrite size and color, so both are read first and put back
		// after, size in raw pixels; the two branches pick the call available on the running API
		// level.
		float textSize = getTextSize();
		int color = getCurrentTextColor();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setTextAppearance(R.style.AppTheme_TextAppearance_Medium);
		} else {
			setTextAppearance(getContext(), R.style.AppTheme_TextAppearance_Medium);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		setTextColor(color);
	}
}
