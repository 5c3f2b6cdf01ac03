/*
 * Input filter that lets an edit through only when the full resulting text parses as an integer
 * between min and max. Out-of-range results are rejected and reported to the listener with mType
 * and max. Text that does not parse is rejected without any report.
 */
package com.zaldezo.patient.share.views.widgets;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {
    public final static int BG_MINIMUM_VALUE = 1;
    public final static int BG_MAXIMUM_VALUE = 1000;
    public final static int BG_METRIC_MAXIMUM_VALUE = BG_MAXIMUM_VALUE;
    public final static int FILTER_MIN_MAX_BG = 10;

    public final static int FOOD_LOG_NUMBER_OF_SERVING_MIN = 1;

    public final static int WEIGHT_MINIMUM_VALUE = 1;
    public final static int WEIGHT_STANDARD_MAXIMUM_VALUE = 1000;
    public final static int WEIGHT_METRIC_MAXIMUM_VALUE = 450;

    public final static int BP_MINIMUM_VALUE = 1;
    public final static int BP_STANDARD_MAXIMUM_VALUE = 300;
    public final static int BP_METRIC_MAXIMUM_VALUE = BP_STANDARD_MAXIMUM_VALUE;

    public final static int NUMBER_OF_DECIMAL_PART_WEIGHT = 1; // 0.0
    public final static int NUMBER_OF_DECIMAL_PART_FOOD_LOG = 2; // 0.00
    public final static int HEART_RATE_MAXINUM_VALUE = 500;
    public final static int STEPS_MAXINUM_VALUE = 200000;
    public final static int BG_UNIT_MINIMUM_VALUE = 0;
    private int max;
    private int min;
    /**
     * Passed back to the listener unchanged; it stays 0 when the three-argument constructor is
     * used.
     */
    public int mType;
    private InputFilterMinMaxListener mMinMaxListener;

    public InputFilterMinMax(int min, int max, InputFilterMinMaxListener listener) {
        this.min = min;
        this.max = max;
        this.mMinMaxListener = listener;
    }

    public InputFilterMinMax(int min, int max,int type, InputFilterMinMaxListener listener) {
        this.min = min;
        this.max = max;
        this.mType=type;
        this.mMinMaxListener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Rebuilds the text as it would be after the edit: the kept prefix, the inserted
            // source and the kept suffix. Example: dest "100" with "5" appended gives 1005, which
            // exceeds a 1000 maximum and is rejected.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString());
            if (isInRange(min, max, input)) return null;
            mMinMaxListener.showAlertMinMax(mType,max);
        } catch (NumberFormatException nfe) {

        }
        // An empty replacement blocks an insert, while a deletion that empties the field still
        // goes through, because its replacement is empty anyway.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    public interface InputFilterMinMaxListener {
        void showAlertMinMax(int type,int maxValue);
    }

}
