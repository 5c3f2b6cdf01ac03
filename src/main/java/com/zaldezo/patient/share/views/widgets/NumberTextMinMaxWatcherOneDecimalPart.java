/*
 * Keeps a decimal EditText within a min–max range as the user types, formatting values with
 * getValueFormat. Separators are read by the active language, and the text is parsed and checked
 * against the bounds. An edit out of range shows an alert and puts back the text saved in
 * beforeTextChanged. Unlike the other watchers, an emptied field counts as zero, so clearing it is
 * refused when zero is below the lower bound. Writes run under a guard flag and then notify an
 * optional listener.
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

public class NumberTextMinMaxWatcherOneDecimalPart extends JioEditTextTextWatcher {
    /**
     * Last accepted text; it replaces any edit that fails the range check.
     */
    private String textBeforeChange = null;
    /**
     * True only while this watcher edits the Editable itself, so callbacks then return at once.
     */
    private boolean changeTextPromatically;
    private int max;
    private Context mContext;
    private String mMessage;
    private int min;
    private String finalVal;
    private AlertDialog mAlertDialog;
    /**
     * Optional listener called after each rewrite.
     */
    private IAfterTextChange list;

    public NumberTextMinMaxWatcherOneDecimalPart(Context activity, EditText editText, int minLength, int maxLength,
                                                 String message) {
        super(editText);
        this.max = maxLength;
        mContext = activity;
        mMessage = message;
        this.min = minLength;
    }

    public NumberTextMinMaxWatcherOneDecimalPart(Context activity, EditText editText, int minLength, int maxLength,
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
        // Saved only for user edits, so the watcher's own writes never replace it.
        textBeforeChange = s.toString();

    }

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
            // With Vietnamese as the display language, comma is the decimal mark; otherwise dot
            // is.
            if ("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())) {
                if (inputSource.contains(",")) {
                    if (!inputSource.startsWith(",")) {
                        // A trailing comma survives as one part, so "12," stays typeable, while
                        // "1,2,3" keeps only "1,2".
                        temp = inputSource.split(",");
                        if (temp.length > 1) {
                            estring = temp[0] + "," + temp[1];
                            // Example: "1.234,5" becomes "1234.5" before parsing.
                            double dnum = Double.parseDouble(estring.replace(".", "").replace(",", "."));
                            dfnum = JioCalculatorUtil.getValueFormat(dnum);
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
                        String number = JioCalculatorUtil.getValueFormat(numberString);
                        result = number;
                    } else {
                        result = "";
                    }
                }
                // Converts the display form back to dot-decimal, e.g. "1.234,5" to "1234.5".
                finalVal = result.replace(".", "").replace(",", ".");
            } else {
                if (inputSource.contains(".")) {
                    if (!inputSource.startsWith(".")) {
                        temp = inputSource.split("\\.");
                        if (temp.length > 1) {
                            estring = temp[0] + "." + temp[1];
                            // Example: "1,234.5" loses its comma and parses as 1234.5.
                            double dnum = Double.parseDouble(estring.replace(",", ""));
                            dfnum = JioCalculatorUtil.getValueFormat(dnum);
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
                    String number = JioCalculatorUtil.getValueFormat(numberString);
                    result = number;
                } else {
                    result = "";
                }
                finalVal = result.replace(",", "");
            }
        } else {
            // Empty input is checked as 0. For example, with min=1, deleting the last digit fails
            // the check, shows the alert and restores the previous text.
            finalVal = "0";
            result = "";
        }
        if (!TextUtils.isEmpty(finalVal)) {
            if (!isInRange(min, max, Float.parseFloat(finalVal.replace(",", "")))) {
                // mMessage is formatted with the raw integer max.
                showDismissAlertMinMaxValue(String.format(mMessage, max));
                result = textBeforeChange;
            }
        }

        // Guard on, so the writes below do not re-run this method.
        changeTextPromatically = true;
        if (result != null) {
            s.clear();
            s.append(result);
            if (list != null) {
                list.onTextChange();
            }
        }

        changeTextPromatically = false;
    }

    /**
     * Inclusive when b is greater than a; for example, with a=1 and b=10, 10.0 passes and 10.1
     * fails.
     */
    private boolean isInRange(int a, int b, float c) {
        return b > a ? c >= a && c <= b : c >= b;
    }

    private void showDismissAlertMinMaxValue(String message) {

        // Any open dialog is dismissed and dropped, so each error builds a new dialog that shows
        // the current message.
        if (mAlertDialog != null) {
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

    /**
     * Listener fired after the watcher rewrites the field.
     */
    public interface IAfterTextChange {
        void onTextChange();
    }
}
