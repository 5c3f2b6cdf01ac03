/*
 * Filter for strength text that refuses a typed point or slash when the field already holds a
 * point or slash, unless the edit starts at position 0. It first runs the inherited max-length
 * filter, then compares the typed text with the current field content. A refused keystroke
 * triggers the strength listener and is replaced with nothing.
 */
package com.zaldezo.patient.share.views.widgets;

import android.text.Spanned;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * InputFilter for strength values
 */
public class InputFilterStrength extends InputFilterMaxLength {
    private InputFilterStrengthListener mStrengthListener;

    public InputFilterStrength(int max, InputFilterMaxLengthListener listenerLength, InputFilterStrengthListener listenerStrength) {
        super(max, listenerLength);
        this.mStrengthListener = listenerStrength;
    }

    @Override
    public CharSequence filter(CharSequence sourceFilter, int start, int end, Spanned dest, int dstart, int dend) {
        //***run the max length check
        super.filter(sourceFilter, start, end, dest, dstart, dend);
        //***value typed into edit text
        String value = sourceFilter.toString();
        //***value of text on edit text
        String finalVal = dest.toString();
        // Edits at position 0 skip the separator checks; there only a lone point typed into an
        // empty field is refused.
        if (dstart == 0) {
            //***disable leading .
            if (value.equalsIgnoreCase(".") && TextUtils.isEmpty(finalVal)) {
                mStrengthListener.showAlertStrength();
                return "";
            }
            return null;
        } else {
            // These checks look at the whole field, not the cursor position, and compare the
            // entire typed source, so a pasted string longer than one character passes them.
            if (finalVal.contains(".") && value.equalsIgnoreCase("/")) {
                mStrengthListener.showAlertStrength();
                return "";
            }

            if (finalVal.contains("/") && value.equalsIgnoreCase(".")) {
                mStrengthListener.showAlertStrength();
                return "";
            }

            if (finalVal.contains("/") && value.equalsIgnoreCase("/")) {
                mStrengthListener.showAlertStrength();
                return "";
            }
            //***disable input .
            if ((finalVal.contains(".") && value.equalsIgnoreCase("."))) {
                mStrengthListener.showAlertStrength();
                return "";
            }
        }
        return null;
    }

    private String decimalFormatStrength(double value) {
        Double dau = new Double(value);

        // Uses English separators, so 1234.5 becomes "1,234.5"; the result is also printed to
        // standard output.
        String numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH).format(dau);
        System.out.println(numberFormat);
        return numberFormat;
    }

    public interface InputFilterStrengthListener {
        void showAlertStrength();
    }
}
