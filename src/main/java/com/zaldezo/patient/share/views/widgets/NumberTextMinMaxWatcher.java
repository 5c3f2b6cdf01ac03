/*
 * Keeps a numeric EditText within a min–max range while the user types, and reformats each edit.
 * beforeTextChanged saves the current text. afterTextChanged rewrites the new text using the
 * separators of the active language, parses it and checks the value against the bounds. A value
 * out of range shows one reused alert and puts the saved text back. The final rewrite is done with
 * a flag set, so the watcher's own callbacks ignore the edits it makes.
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

public class NumberTextMinMaxWatcher extends JioEditTextTextWatcher {
    /**
     * Last text accepted before a user edit; it is restored when the new value falls outside the
     * range.
     */
    private String textBeforeChange = null;
    /**
     * True only while afterTextChanged rewrites the Editable. Every callback returns early then,
     * so clear and append neither re-enter the parsing nor overwrite the saved text.
     */
    private boolean changeTextPromatically;
    private int max;
    private Context mContext;
    private String mMessage;
    private int min;
    /**
     * Plain parseable form of result, with grouping removed and a dot as the decimal mark, used
     * only for the range check.
     */
    private String finalVal;
    /**
     * When true, zero passes the range check even if it is below the lower bound.
     */
    private boolean allowZero;
    /**
     * Created on first use and then reused, so repeated errors update one dialog instead of
     * stacking new ones.
     */
    private AlertDialog mAlertDialog;

    public NumberTextMinMaxWatcher(Context activity, EditText editText, int minLength, int maxLength,
                                   String message) {
        super(editText);
        this.max = maxLength;
        mContext = activity;
        mMessage = message;
        this.min = minLength;
    }

    public NumberTextMinMaxWatcher(Context activity, EditText editText, int minLength, int maxLength,
                                   String message, boolean allowZero) {
        super(editText);
        this.max = maxLength;
        mContext = activity;
        mMessage = message;
        this.min = minLength;
        this.allowZero = allowZero;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (changeTextPromatically) {
            return;
        }
        super.beforeTextChanged(s, start, count, after);
        // Taken before each user edit is applied, so it holds the last text this watcher accepted.
        textBeforeChange = s.toString();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (changeTextPromatically) {
            return;
        }
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (changeTextPromatically) {
            return;
        }
        super.afterTextChanged(s);
        String result = "";
        String inputSource = s.toString();
        String[] temp;
        String estring;
        String dfnum;
        if (!TextUtils.isEmpty(inputSource)) {
            // With Vietnamese as the display language, dot groups thousands and comma marks
            // decimals; the else branch uses the opposite convention.
            if ("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())) {
                if (inputSource.contains(",")) {
                    if (!inputSource.startsWith(",")) {
                        // split drops trailing empty strings. So "12," gives one part and keeps
                        // its trailing comma for further typing, while "1,2,3" gives three parts
                        // and only the first two are kept.
                        temp = inputSource.split(",");
                        if (temp.length > 1) {
                            estring = temp[0] + "," + temp[1];
                            // Example: "1.234,5" loses its dots and gets a dot decimal, so it
                            // parses as 1234.5.
                            double dnum = Double.parseDouble(estring.replace(".", "").replace(",", "."));
                            dfnum = JioCalculatorUtil.getValueFormat(dnum);
                            result = dfnum;
                        } else if (temp.length == 1) {
                            result = temp[0] + ",";
                        }

                    } else {
                        // A leading decimal comma empties the field.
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
                // Converts the formatted text back to a parseable number, e.g. "1.234,5" to
                // "1234.5"; "12," becomes "12.", which Double.parseDouble reads as 12.0.
                finalVal = result.replace(".", "").replace(",", ".");
            } else {
                if (inputSource.contains(".")) {
                    if (!inputSource.startsWith(".")) {
                        // The dot is escaped because split takes a regular expression.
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
        }
        // An empty result skips the check, so clearing the field is always allowed.
        if (!TextUtils.isEmpty(result)) {
            if (!isInRange(min, max, (float) Double.parseDouble(finalVal))) {
                // mMessage is a format string that receives max as its argument.
                showDismissAlertMinMaxValue(String.format(mMessage, max));
                result = textBeforeChange;
            }
        }
        changeTextPromatically = true;
        if (result != null) {
            s.clear();
            s.append(result);
        }
        changeTextPromatically = false;
    }

    /**
     * Inclusive check that accepts the bounds in either order. For example, with a=10 and b=100,
     * 100 passes and 100.5 fails; with allowZero, 0 also passes.
     */
    private boolean isInRange(int a, int b, float c) {
        if (allowZero) {
            return c == 0 || (b > a ? c >= a && c <= b : c >= b && c <= a);
        } else {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    private void showDismissAlertMinMaxValue(String message) {
        if (mAlertDialog == null) {
            mAlertDialog = DialogUtils.getDismissAlertDialog(mContext, message, null);
        } else {
            mAlertDialog.setMessage(message);
        }
        // Shown only if not already on screen, and a touch outside does not cancel it.
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
        }
    }
}
