/*
 * Restricts an EditText to whole numbers within a min–max range. Each edit drops anything after
 * the decimal separator of the active language, strips grouping, and reformats the integer part. A
 * value out of range shows one reused alert and restores the text saved in beforeTextChanged. The
 * rewrite runs under a guard flag, and an optional listener is notified after each write.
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

public class NumberTextMinMaxWatcherInterger extends JioEditTextTextWatcher {
    /**
     * Text from before the latest user edit, restored on a range error.
     */
    private String textBeforeChange = null;
    /**
     * Guard set while the watcher writes into the Editable, so its own edits are ignored.
     */
    private boolean changeTextPromatically;
    private int max;
    private Context mContext;
    private String mMessage;
    private int min;
    private String finalVal;
    private AlertDialog mAlertDialog;
    /**
     * Optional listener, notified after each rewrite.
     */
    private IAfterTextChange list;

    public NumberTextMinMaxWatcherInterger(Context activity, EditText editText, int minLength, int maxLength,
                                           String message) {
        super(editText);
        this.max = maxLength;
        mContext = activity;
        mMessage = message;
        this.min = minLength;
    }

    public NumberTextMinMaxWatcherInterger(Context activity, EditText editText, int minLength, int maxLength,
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
        // Not updated during the watcher's own rewrite, so it always holds the last accepted text.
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
        if (!TextUtils.isEmpty(inputSource)) {
            // With Vietnamese as the display language, comma separates decimals and dot groups
            // thousands.
            if ("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())) {
                if (inputSource.contains(",")) {
                    if (!inputSource.startsWith(",")) {
                        // Only the part before the first comma is kept, so "12,7" becomes 12, and
                        // typing a comma removes it at once.
                        temp = inputSource.split(",");
                        // Example: "1.234,9" keeps "1.234", loses its dots and parses as 1234.
                        double dnum = Double.parseDouble(temp[0].replace(".", ""));
                        result = JioCalculatorUtil.getValueStandard(dnum);
                    } else {
                        result = "";
                    }
                } else {
                    if (!inputSource.startsWith(".")) {
                        String no = inputSource.replace(".", "");
                        double numberString = Double.parseDouble(no);
                        String number = JioCalculatorUtil.getValueStandard(numberString);
                        result = number;
                    } else {
                        result = "";
                    }
                }
                // Strips grouping for the range check, e.g. "1.234" to "1234".
                finalVal = result.replace(".", "").replace(",", ".");
            } else {
                if (inputSource.contains(".")) {
                    if (!inputSource.startsWith(".")) {
                        // Regex-escaped dot. Example: "1,234.9" keeps "1,234" and parses as 1234.
                        temp = inputSource.split("\\.");
                        double dnum = Double.parseDouble(temp[0].replace(",", ""));
                        result = JioCalculatorUtil.getValueStandard(dnum);
                    } else {
                        result = "";
                    }

                } else if (!inputSource.startsWith(",")) {
                    String no = inputSource.replace(",", "");
                    double numberString = Double.parseDouble(no);
                    String number = JioCalculatorUtil.getValueStandard(numberString);
                    result = number;
                } else {
                    result = "";
                }
                finalVal = result.replace(",", "");
            }
        } else {
            // An empty field is written back empty and skips the range check.
            finalVal = "";
            result = "";
        }
        if (!TextUtils.isEmpty(finalVal)) {
            if (!isInRange(min, max, Float.parseFloat(finalVal.replace(",", "")))) {
                // The bound is formatted with getValueStandard before filling the message.
                showDismissAlertMinMaxValue(String.format(mMessage, JioCalculatorUtil.getValueStandard(max)));
                result = textBeforeChange;
            }
        }
        // Guard on, so clear and append do not re-enter this method.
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
     * Inclusive when b is greater than a; for example, with a=1 and b=300, 300 passes and 301
     * fails.
     */
    private boolean isInRange(int a, int b, float c) {
        return b > a ? c >= a && c <= b : c >= b;
    }

    /**
     * One dialog is kept and its message updated; a touch outside does not cancel it.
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

    public interface IAfterTextChange {
        void onTextChange();
    }
}
