/*
 * Text watcher for strength values such as 12.5 or 5/10 that reformats the field after each edit
 * and caps its total length. afterTextChanged passes the new text to getFormatedString, which
 * normalizes separators and digit grouping through the locale branches, getFormat and the
 * JioCalculatorUtil helpers. If the result is longer than maxLength, an alert is shown and the
 * text saved by beforeTextChanged is restored. The rewrite runs with changeTextPromatically set,
 * so the callbacks it triggers return at once, and the inherited mIgnoreCheck flag skips all
 * processing in the same way.
 */
package com.zaldezo.patient.share.views.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.zaldezo.base.widget.JioEditTextTextWatcher;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * {@link JioEditTextTextWatcher} custom for validate  text input {@link android.widget.EditText#addTextChangedListener(android.text.TextWatcher)}
 *
 */
public class NumberStrengthTextWatcherDecimalPart extends JioEditTextTextWatcher {


    private int maxLength;
    private AlertDialog mAlertDialog;
    private Context mContext;
    private String mMessage;
    private String textBeforeChange = null;
    private boolean changeTextPromatically;

    public NumberStrengthTextWatcherDecimalPart(Context context, EditText editText,
                                                int maxLength, final String message) {
        super(editText);
        mContext = context;
        mMessage = message;
        this.maxLength = maxLength;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Rewrites made by this watcher never overwrite the saved text, so it stays the text from
        // before the latest user edit.
        if (changeTextPromatically || mIgnoreCheck) {
            return;
        }
        textBeforeChange = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (changeTextPromatically || mIgnoreCheck) {
            return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (changeTextPromatically || mIgnoreCheck) {
            return;
        }
        String value = getFormatedString(s.toString());
        if (!TextUtils.isEmpty(value)) {
            // Length counts every character, separators included, and a result exactly maxLength
            // long is still accepted; mMessage is formatted with an empty argument.
            if (!isInRange(maxLength, value.length())) {
                showDismissAlertMinMaxValue(String.format(mMessage, ""));
                value = textBeforeChange;

            }
        }

        changeTextPromatically = true;
        // value is null when the restored text was never recorded; the field is then left as
        // typed.
        if (value != null) {
            s.clear();
            s.append(value);
        }
        changeTextPromatically = false;
    }

    private String getFormatedString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // When the default locale's display language equals this literal, comma is the decimal
        // separator and dot the grouping mark; the other branch mirrors this with the roles
        // swapped.
        if ("Ti\u1ebfng Vi\u1ec7t".equals(Locale.getDefault().getDisplayLanguage())) {
            if (text.contains(",")) {
                // A decimal comma and a slash together are refused by restoring the previous text.
                if (text.contains("/")) {
                    return textBeforeChange;
                }

                if (text.startsWith(",")) {
                    return "";
                }

                // split drops trailing empty strings, so "12," yields one part and takes the
                // parts.length == 1 path; any part after the second is dropped, so "1,2,3" is
                // formatted from "1,2".
                String[] parts = text.split(",");
                if (parts.length > 1) {
                    text = (parts[0] + "," + parts[1]).replace(".", "");
                    // A digits-only decimal part is formatted with a pattern sized to the typed
                    // integer and decimal lengths, and DecimalFormat renders it with the default
                    // locale's separators. Example: "12,5" gives getFormat(2, 1) = "00.0" and
                    // formats 12.5.
                    if (parts[1].matches("^[0-9]*$")) {
                        String format = getFormat(parts[0].replace(".", "").length(), parts[1].length());
                        DecimalFormat decimalFormat = new DecimalFormat(format);
                        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                        text = decimalFormat.format(Double.parseDouble(text.replace(",", ".")));
                        return text;
                    }
                    return textBeforeChange;
                } else if (parts.length == 1) {
                    // A zero integer part returns "0," so the user can go on typing decimals.
                    if (Double.parseDouble(parts[0].replace(".", "")) == 0)
                        return "0,";
                    else
                        text = JioCalculatorUtil.getValueNotFormatStrength(Double.parseDouble(parts[0]
                                .replace(".", "")))
                                + ",";

                }
            } else {
                if (text.startsWith("."))
                    return "";

                // Without a decimal comma, a slash splits the text into numerator and denominator;
                // each side has its grouping dots removed and is reformatted on its own, and a
                // trailing slash as in "5/" is kept.
                if (text.contains("/")) {
                    String[] partsStrength = null;
                    if (text.startsWith("/")) {
                        return "";
                    }
                    if (text.contains(",")) {
                        return textBeforeChange;
                    }
                    partsStrength = text.split("/");
                    if (partsStrength.length > 1) {
                        text = (JioCalculatorUtil.getValueNotFormatStrength(Double
                                        .parseDouble(partsStrength[0].replace(".", "")))
                                + "/" + JioCalculatorUtil
                                .getValueNotFormatStrength(Double.parseDouble(
                                        partsStrength[1].replace(".", ""))));

                    } else
                        text = JioCalculatorUtil.getValueNotFormatStrength(Double
                                .parseDouble(partsStrength[0].replace(".", ""))) + "/";
                } else {
                    // A zero value skips reformatting and is returned as typed, minus a trailing
                    // dot.
                    double actualVal = Double.parseDouble(text.replace(".", ""));
                    if (actualVal == 0) {
                        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
                    } else
                        text = JioCalculatorUtil.getValueNotFormatStrength(Double.parseDouble(text.replace(".", "")));

                }

            }

        } else {
            if (text.contains(".")) {
                if (text.contains("/")) {
                    return textBeforeChange;
                }

                if (text.startsWith(".")) {
                    return "";
                }

                // The point is escaped because split takes a regular expression, where an
                // unescaped point matches any character.
                String[] parts = text.split("\\.");
                if (parts.length > 1) {
                    text = parts[0] + "." + parts[1];
                    if (parts[1].matches("^[0-9]*$")) {
                        // Grouping commas are left out of the integer length. Example: "1,234.5"
                        // gives getFormat(4, 1) = "0,000.0", and 1234.5 is formatted back with
                        // grouping, as "1,234.5" in a locale using comma grouping and point
                        // decimals.
                        String format = getFormat(parts[0].replace(",", "").length(), parts[1].length());
                        DecimalFormat decimalFormat = new DecimalFormat(format);
                        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                        text = decimalFormat.format(Double.parseDouble(text.replace(",", "")));
                        return text;
                    }

                    // A decimal part containing anything but digits restores the previous text.
                    return textBeforeChange;
                } else if (parts.length == 1) {
                    // "12." splits into one part, so the integer is reformatted and the point put
                    // back; a zero integer gives "0.".
                    if (Double.parseDouble(parts[0].replace(",", "")) == 0)
                        return "0.";
                    else
                        text = JioCalculatorUtil.getValueNotFormatStrength(Double.parseDouble(parts[0]
                                .replace(",", "")))
                                + ".";

                }
            } else {
                if (text.startsWith(","))
                    return "";

                if (text.contains("/")) {
                    String[] partsStrength = null;
                    if (text.startsWith("/")) {
                        return "";
                    }
                    if (text.contains(".")) {
                        return textBeforeChange;
                    }
                    partsStrength = text.split("/");
                    if (partsStrength.length > 1) {
                        // A side that does not parse restores the previous text; example: in "5/,"
                        // the denominator is empty once the comma is removed, so parsing throws.
                        try {
                            text = (JioCalculatorUtil.getValueNotFormatStrength(Double
                                            .parseDouble(partsStrength[0].replace(",", "")))
                                    + "/" + JioCalculatorUtil
                                    .getValueNotFormatStrength(Double.parseDouble(
                                            partsStrength[1].replace(",", ""))));
                        } catch (NumberFormatException nbf) {
                            text = textBeforeChange;
                        }

                    } else
                        text = JioCalculatorUtil.getValueNotFormatStrength(Double
                                .parseDouble(partsStrength[0].replace(",", ""))) + "/";
                } else {
                    // Otherwise the whole text is an integer with optional grouping commas; zero
                    // is returned unchanged and any other value is reformatted.
                    double actualVal = Double.parseDouble(text.replace(",", ""));
                    if (actualVal == 0) {
                        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
                    } else
                        text = JioCalculatorUtil.getValueNotFormatStrength(Double.parseDouble(text.replace(",", "")));

                }

            }
        }

        return text;

    }

    private void showDismissAlertMinMaxValue(String message) {
        // Replaces any earlier alert with a new one, so at most one from this watcher is open;
        // tapping outside does not close it.
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        if (mAlertDialog == null) {
            mAlertDialog = DialogUtils.getDismissAlertDialog(mContext, message, null);
        }
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
        }
    }

    // Unmatched integer-part lengths fall through to the next decimal length
    private String getFormat(int integerLength, int decimalLength) {
        // Patterns keep the typed integer width and decimalLength decimals, e.g. (2, 1) gives
        // "00.0" and (4, 2) gives "0,000.00". Case 9 always returns, so any decimalLength from 1
        // to 9 yields a pattern; other lengths get "".
        switch (decimalLength){
            case 1:
                switch (integerLength) {
                    case 1:
                        return "0.0";
                    case 2:
                        return "00.0";
                    case 3:
                        return "000.0";
                    case 4:
                        return "0,000.0";
                    // Integer lengths 4 and 5 share one pattern; its integer digits are only a
                    // minimum, so a five-digit value such as 12345.6 still prints in full as
                    // 12,345.6.
                    case 5:
                        return "0,000.0";
                    case 6:
                        return "00,000.0";
                    case 7:
                        return "000,000.0";

                }
            case 2:
                switch (integerLength) {
                    case 1:
                        return "0.00";
                    case 2:
                        return "00.00";
                    case 3:
                        return "000.00";
                    case 4:
                        return "0,000.00";
                    case 5:
                        return "0,000.00";
                    case 6:
                        return "00,000.00";
                    case 7:
                        return "000,000.00";

                }
            case 3:
                switch (integerLength) {
                    case 1:
                        return "0.000";
                    case 2:
                        return "00.000";
                    case 3:
                        return "000.000";
                    case 4:
                        return "0,000.000";
                    case 5:
                        return "0,000.000";
                    case 6:
                        return "00,000.000";

                }
            case 4:
                if (integerLength == 1) {
                    return "0.0000";
                } else if (integerLength == 2) {
                    return "00.0000";
                } else if (integerLength == 3) {
                    return "000.0000";
                } else if (integerLength == 4 || integerLength == 5) {
                    return "0,000.0000";
                }
            case 5:
                if (integerLength == 1) {
                    return "0.00000";
                } else if (integerLength == 2) {
                    return "00.00000";
                } else if (integerLength == 3) {
                    return "000.00000";

                }
            case 6:
                if (integerLength == 1) {
                    return "0.000000";
                } else if (integerLength == 2) {
                    return "00.000000";
                } else if (integerLength == 3) {
                    return "000.000000";
                }
            case 7:
                if (integerLength == 1) {
                    return "0.0000000";
                } else if (integerLength == 2) {
                    return "00.0000000";
                }
            case 8:
                if (integerLength == 1) {
                    return "0.00000000";
                }
            // Reached directly for nine decimals or by fall-through: (8, 1) matches no integer
            // case in cases 1 to 8 and ends here with "0.000000000".
            case 9:
                return "0.000000000";
        }
        return "";
    }


    private boolean isInRange(int a, float c) {
        // True while the formatted length does not exceed maxLength; a is the limit and c the
        // length.
        return a>=c ;
    }
}
