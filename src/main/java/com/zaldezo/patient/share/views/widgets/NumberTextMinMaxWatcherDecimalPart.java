/*
 * Limits a numeric EditText to a min–max range and reformats each edit through a two-decimal
 * formatter. beforeTextChanged saves the text. afterTextChanged normalises the separators for the
 * active language, parses the value and checks it against the bounds. It then writes either the
 * formatted text or the saved text back under a guard flag. After each write it notifies an
 * optional listener, so callers can react to the accepted value.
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

import java.util.Locale;

public class NumberTextMinMaxWatcherDecimalPart extends JioEditTextTextWatcher {
    /**
     * Last accepted text, restored when an edit goes out of range.
     */
    private String textBeforeChange = null;
    /**
     * Set around the watcher's own clear and append so that those edits skip every callback.
     */
    private boolean changeTextPromatically;
    private int max;
    private Context mContext;
    private String mMessage;
    private int min;
    private String finalVal;
    private AlertDialog mAlertDialog;
    /**
     * Optional callback, fired after each rewrite of the field.
     */
    private IAfterTextChange list;

    public NumberTextMinMaxWatcherDecimalPart(Context activity, EditText editText, int minLength, int maxLength,
                                              String message) {
        super(editText);
        this.max = maxLength;
        mContext = activity;
        mMessage = message;
        this.min = minLength;
    }

    public NumberTextMinMaxWatcherDecimalPart(Context activity, EditText editText, int minLength, int maxLength,
                                              String message, IAfterTextChange list) {
        super(editText);
        this.max = maxLength;
        mContext = activity;
        mMessage = message;
        this.min = minLength;
        this.list = list;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (changeTextPromatically) {
            return;
        }
        // Saves the text only for user edits, never during the watcher's own rewrite.
        textBeforeChange = s.toString();

    }

    /**
     * Left empty on purpose, and it does not forward to the base watcher either.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (changeTextPromatically) {
            return;
        }
        String result = null;
        String inputSource = s.toString();
        String[] temp;
        String estring;
        String dfnum;
        if (!TextUtils.isEmpty(inputSource)) {
            // With Vietnamese as the display language, comma is the decimal mark and dot groups
            // thousands; otherwise the roles are swapped.
            if ("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())) {
                if (inputSource.contains(",")) {
                    if (!inputSource.startsWith(",")) {
                        // Trailing empty parts are dropped, so "12," keeps its comma while typing
                        // continues, and "1,2,3" keeps only "1,2".
                        temp = inputSource.split(",");
                        if (temp.length > 1) {
                            estring = temp[0] + "," + temp[1];
                            // Example: "1.234,56" becomes "1234.56" before parsing.
                            double dnum = Double.parseDouble(estring.replace(".", "").replace(",", "."));
                            dfnum = JioCalculatorUtil.getValueFormattedStandard2Decimal(dnum);
                            result = dfnum;
                        } else if (temp.length == 1) {
                            result = temp[0] + ",";
                        }

                    } else {
                        result = "";
                    }
                } else {
                    if (!inputSource.startsWith(".")) {
                        String no = inputSource.replace(".", "");
                        double numberString = Double.parseDouble(no);
                        String number = JioCalculatorUtil.getValueFormattedStandard2Decimal(numberString);
                        result = number;
                    } else {
                        result = "";
                    }
                }
                // Turns the displayed text back into dot-decimal form for Float.parseFloat, e.g.
                // "1.234,56" to "1234.56".
                finalVal = result.replace(".", "").replace(",", ".");
            } else {
                if (inputSource.contains(".")) {
                    if (!inputSource.startsWith(".")) {
                        // The dot is escaped because split uses a regular expression.
                        temp = inputSource.split("\\.");
                        if (temp.length > 1) {
                            estring = temp[0] + "." + temp[1];
                            double dnum = Double.parseDouble(estring.replace(",", ""));
                            dfnum = JioCalculatorUtil.getValueFormattedStandard2Decimal(dnum);
                            result = dfnum;
                        } else if (temp.length == 1) {
                            result = temp[0] + ".";
                        }
                    } else {
                        result = "";
                    }

                } else if (!inputSource.startsWith(",")) {
                    String no = inputSource.replace(",", "");
                    double numberString = Double.parseDouble(no);
                    String number = JioCalculatorUtil.getValueFormattedStandard2Decimal(numberString);
                    result = number;
                } else {
                    result = "";
                }
                finalVal = result.replace(",", "");
            }
        } else {
            // Empty input clears both values, so the range check is skipped and the field stays
            // empty.
            finalVal = "";
            result = "";
        }
        if (!TextUtils.isEmpty(finalVal)) {
            if (!isInRange(min, max, Float.parseFloat(finalVal.replace(",", "")))) {
                // The bound is passed through getValueStandard before it fills the format string.
                showDismissAlertMinMaxValue(String.format(mMessage, JioCalculatorUtil.getValueStandard(max)));
                result = textBeforeChange;
            }
        }

        // Guard flag on, so the clear and append below do not re-run this method.
        changeTextPromatically = true;
        if (result != null) {
            s.clear();
            s.append(result);
            if (list != null) {
                // Called only after a write, so listeners see the text already replaced.
                list.onTextChange();
            }
        }

        changeTextPromatically = false;
    }

    /**
     * Inclusive when b is greater than a; for example, with a=30 and b=250, 250 passes and 29.5
     * fails.
     */
    private boolean isInRange(int a, int b, float c) {
        return b > a ? c >= a && c <= b : c >= b;
    }

    /**
     * One dialog is kept; a new error only changes its message, and a touch outside does not
     * cancel it.
     */
    private void showDismissAlertMinMaxValue(String message) {
        if (mAlertDialog == null) {
            mAlertDialog = DialogUtils.getDismissAlertDialog(mContext, message, null);
        } else {
            mAlertDialog.setMessage(message);
        }
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
        }
    }

    /**
     * Callback fired after the watcher rewrites the field.
     */
    public interface IAfterTextChange {
        void onTextChange();
    }
}
