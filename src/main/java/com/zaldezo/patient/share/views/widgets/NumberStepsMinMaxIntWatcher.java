/*
 * Text watcher for a whole-number step count. After each edit it drops any fractional part,
 * reformats the integer, checks it against min and max, and switches a unit label between its
 * singular and plural strings. beforeTextChanged saves the prior text so an out-of-range edit can
 * be undone. afterTextChanged then rewrites the field while changeTextPromatically is set, which
 * makes the nested callbacks triggered by that rewrite return early.
 */
package com.zaldezo.patient.share.views.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldezo.base.widget.JioEditTextTextWatcher;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;

import java.util.Locale;

/**
 * {@link JioEditTextTextWatcher} custom for validate  text input {@link android.widget.EditText#addTextChangedListener(android.text.TextWatcher)}
 *
 */
public class NumberStepsMinMaxIntWatcher extends JioEditTextTextWatcher {

    private int max;
    private int min;
    private AlertDialog mAlertDialog;
    private Context mContext;
    private String mMessage;
    private String textBeforeChange = null;
    private boolean changeTextPromatically;
    private String finalVal;
    private TextView tvStepUnit;

    public NumberStepsMinMaxIntWatcher(Context context, EditText editText, int min, int max, String message, TextView tvStepUnit) {
        super(editText);
        this.max = max;
        mContext = context;
        mMessage = message;
        this.min = min;
        this.tvStepUnit = tvStepUnit;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (changeTextPromatically ) {
            return;
        }
        textBeforeChange = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String source = s.toString();
        if (changeTextPromatically ) {
            return;
        }

        String replaceAll = "";
        finalVal = "";
        if (!TextUtils.isEmpty(source)) {

            // When the default locale's display language equals this literal, comma is read as the
            // decimal separator and dot as grouping; otherwise the roles are swapped. Example in
            // the other branch: "12.7" keeps "12".
            if ("Ti\u1ebfng Vi\u1ec7t".equals(Locale.getDefault().getDisplayLanguage())) {
                if (source.contains(",")) {
                    // Text starting with a comma leaves replaceAll empty, so the field is cleared
                    // below.
                    if (!source.startsWith(",")) {
                        replaceAll = source.split(",")[0];
                    }
                } else {

                    if (!source.startsWith(".")) {
                        replaceAll = JioCalculatorUtil.getValueFormatStandardFloor(Double.parseDouble(source.replace(".", "")));
                    }

                }
                // finalVal is the plain numeric form used for the label and the range check, with
                // grouping removed and any comma turned into a dot.
                finalVal = replaceAll.replace(".", "").replace(",", ".");
            } else {
                // get value edit text
                String[] parts;
                if (source.contains(".")) {
                    if (!source.startsWith(".")) {
                        parts = source.split("\\.");
                        replaceAll = parts[0];
                    }
                } else {

                    if (!source.startsWith(",")) {
                        replaceAll = JioCalculatorUtil.getValueFormatStandardFloor(Double.parseDouble(source.replace(",", "")));
                    }

                }
                finalVal = replaceAll.replace(",", "");
            }

        }
        if (!TextUtils.isEmpty(finalVal)){

            // Only a value of exactly 1 gets the singular label; empty text and every other value
            // get the plural one.
            if (Double.parseDouble(finalVal)==1){
                tvStepUnit.setText(mContext.getString(R.string.frag_step_insight_label));

            }else {
                tvStepUnit.setText(mContext.getString(R.string.frag_steps_insight_label));
            }

        }else {
            tvStepUnit.setText(mContext.getString(R.string.frag_steps_insight_label));
        }
        if (!TextUtils.isEmpty(replaceAll)) {
            // An out-of-range value shows the alert with max filled into mMessage and falls back
            // to the text saved before this edit.
            if (!isInRange(min, max, (float) Double.parseDouble(finalVal))) {
                showDismissAlertMinMaxValue(String.format(mMessage, max));
                replaceAll = textBeforeChange;

            }
        }

        changeTextPromatically = true;
        // replaceAll is null only when it was restored from a textBeforeChange that was never
        // recorded; the field is then left as typed.
        if (replaceAll != null ) {
            s.clear();
            s.append(replaceAll);
        }

        changeTextPromatically = false;
    }

    /**
     * show alert Min Max value
     *
     * @param message
     */
    private void showDismissAlertMinMaxValue(String message) {
        // Dismisses any earlier alert and builds a new one, so at most one alert from this watcher
        // is on screen; tapping outside does not close it.
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog=null;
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
     * check value in Min-Max
     *
     * @param a
     * @param b
     * @param c
     * @return
     */
    private boolean isInRange(int a, int b, float c) {
        // Inclusive at both ends, and the bounds may be given in either order.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
