package com.zaldezo.patient.share.views.widgets;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Length filter that also tells the listener whenever input is cut off at the maximum length.
 */
public class InputFilterMaxLength extends InputFilter.LengthFilter {
    private final int mMax;
    private final InputFilterMaxLengthListener mListener;

    public InputFilterMaxLength(int max, InputFilterMaxLengthListener listener) {
        super(max);
        this.mMax = max;
        this.mListener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // null means the whole input fits; anything else is the part that fits (maybe "").
        if (result != null && mListener != null) {
            mListener.showAlertMaxLength(mMax);
        }
        return result;
    }

    /**
     * Called with the maximum length each time input is cut off.
     */
    public interface InputFilterMaxLengthListener {
        void showAlertMaxLength(int pMaxLength);
    }
}
