/*
 * Static range checks for blood-glucose and insulin-unit entries, plus a locale-aware number
 * normalizer. Each check accepts a value only when it is above BG_MINIMUM_VALUE and at most the
 * relevant maximum. On rejection it first shows a modal alert built by initBGDialog that names
 * that maximum, then returns false, so callers only need to branch on the result. The standard and
 * metric insulin limits are equal, so those two checks behave the same.
 */
package com.zaldezo.patient.share.utils.validate;

import android.app.AlertDialog;
import android.content.Context;

import com.zaldezo.patient.R;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Class check ValidMinMax
 *
 */
public class ValidRangeValue {

    public static final int BG_MINIMUM_VALUE = 0;
    public static final int BG_STANDARD_MAXIMUM_VALUE = 1000;
    public static final int BG_METRIC_MAXIMUM_VALUE = 55;
    public static final int BG_STANDARD_MAXIMUM_INSULIN_UNIT = 1000;
    public static final int BG_METRIC_MAXIMUM_INSULIN_UNIT = BG_STANDARD_MAXIMUM_INSULIN_UNIT;

    /**
     * Example: 1000 passes, while 0, -3 and 1000.5 each show the alert with 1000 and return false.
     */
    public static boolean validBGRangeInStandard(Context mContext, float value) {
        if (value <= BG_MINIMUM_VALUE) {
            initBGDialog(mContext, BG_STANDARD_MAXIMUM_VALUE);
            return false;
        } else if (value > BG_STANDARD_MAXIMUM_VALUE) {
            initBGDialog(mContext, BG_STANDARD_MAXIMUM_VALUE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same rule with a maximum of 55, so 55 passes and 55.1 is rejected.
     */
    public static boolean validBGRangeInMetric(Context mContext, float value) {

        if (value <= BG_MINIMUM_VALUE) {
            initBGDialog(mContext, BG_METRIC_MAXIMUM_VALUE);
            return false;
        } else if (value > BG_METRIC_MAXIMUM_VALUE) {
            initBGDialog(mContext, BG_METRIC_MAXIMUM_VALUE);
            return false;
        } else {
            return true;
        }

    }

    public static boolean validInsulinUnitRangeInStandard(Context mContext, float value) {
        if (value <= BG_MINIMUM_VALUE) {
            initBGDialog(mContext, BG_STANDARD_MAXIMUM_INSULIN_UNIT);
            return false;
        } else if (value > BG_STANDARD_MAXIMUM_INSULIN_UNIT) {
            initBGDialog(mContext, BG_STANDARD_MAXIMUM_INSULIN_UNIT);
            return false;
        } else {
            return true;
        }
    }

    public static boolean validInsulinUnitRangeInMetric(Context mContext, float value) {

        if (value <= BG_MINIMUM_VALUE) {
            initBGDialog(mContext, BG_METRIC_MAXIMUM_INSULIN_UNIT);
            return false;
        } else if (value > BG_METRIC_MAXIMUM_INSULIN_UNIT) {
            initBGDialog(mContext, BG_METRIC_MAXIMUM_INSULIN_UNIT);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Show Dialog check ValidMinMax
     *
     * @param mContext
     * @param maxValue
     */
    private static void initBGDialog(Context mContext, int maxValue) {
        // The context must be able to host a dialog, since the alert is shown at once; its only
        // button closes it and has no listener.
        new android.app.AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.app_name))
                .setMessage(String.format(mContext.getString(R.string.error_message_limit_weight), maxValue))
                .setNegativeButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Parses with the default locale's number format; if parsing stops before the end, it falls
     * back to Float.parseFloat, and any exception returns the input with dots turned into commas.
     * Example in an English locale: "2.5x" parses up to index 3, Float.parseFloat then throws, and
     * the result is "2,5x".
     */
    public static String convertDotOrCommaValue(String stringNumber) {
        try {
            ParsePosition position = new ParsePosition(0);
            Number parsedNumber = DecimalFormat.getInstance(Locale.getDefault()).parse(stringNumber, position);
            if (position.getIndex() != stringNumber.length()) {
                return "" + Float.parseFloat(stringNumber);
            }
            float floatValule = parsedNumber.floatValue();
            return "" + floatValule;
        } catch (Exception e) {
            return stringNumber.replace(".", ",");
        }
    }

}
