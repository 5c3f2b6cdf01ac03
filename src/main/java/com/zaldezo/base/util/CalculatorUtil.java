/*
 * Turns doubles into display strings and computes a body mass index. Most formatting methods build
 * a new DecimalFormat for the locale from getConvertLocale, then set a pattern and a rounding
 * mode, so they differ only in decimals kept, grouping and rounding direction; no formatter is
 * shared between calls.
 */
package com.zaldezo.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class CalculatorUtil {
    public static final Locale VIETNAM = new Locale("vi", "");

    public static Locale getConvertLocale() {
        // Matches only when the default locale's language name, shown in the default display
        // language, is exactly this text; every other language gets English symbols, so 1234.5
        // formats as 1,234.5 instead of 1.234,5.
        if ("Tiếng Việt".equals(Locale.getDefault().getDisplayLanguage())) {
            return VIETNAM;
        } else {
            return Locale.ENGLISH;
        }
    }

    public static double calculatorBMI(double weight, double height) {
        // A zero height returns 0 instead of dividing by zero; the 703 factor fits pounds and
        // inches, e.g. 150 and 65 give 105450 / 4225 ≈ 24.96.
        if (height == 0) {
            return 0;
        } else {
            return weight * 703 / Math.pow((height), 2);

        }
    }

    public static String getValueFormatted(double value) {
        // Keeps at most one decimal and drops a trailing zero, using the default locale's symbols:
        // 1234.56 gives 1,234.6 and 2.0 gives 2.
        DecimalFormat toThreeDigits = new DecimalFormat("#,###.#");
        toThreeDigits.setRoundingMode(RoundingMode.HALF_UP);
        return toThreeDigits.format(value);
    }

    public static String getValueFormat(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        formatter.applyPattern("#,###.#");
        // FLOOR rounds toward negative infinity: 2.99 gives 2.9 and -2.91 gives -3.
        formatter.setRoundingMode(RoundingMode.FLOOR);
        return formatter.format(value);
    }

    public static String getValueFormatStandardFloor(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        formatter.applyPattern("#,###.#");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        return formatter.format(value);
    }

    public static String getValueFormattedStandard(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        formatter.applyPattern("#,###.#");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(value);
    }

    public static String getValueFormattedStandard2(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        formatter.applyPattern("#,###.##");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(value);
    }

    public static String getValue(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        formatter.applyPattern("#,###.##");
        // CEILING rounds any leftover up at two decimals: 1.001 gives 1.01.
        formatter.setRoundingMode(RoundingMode.CEILING);
        return formatter.format(value);
    }

    public static String getValueStandard(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        formatter.applyPattern("#,###");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(value);
    }

    public static String getValueFormattedStandard2WithoutComma(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        // No grouping separator: 12345.678 gives 12345.68, still with the chosen locale's decimal
        // mark.
        formatter.applyPattern("####.##");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(value);
    }

    public static String getValueFormattedStandard2Decimal(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        formatter.applyPattern("#,###.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        return formatter.format(value);
    }

    public static String getValueNotFormatStrength(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        // Keeps up to nine decimals, rounded toward negative infinity, with groups of three
        // digits.
        formatter.applyPattern("##,###,###.#########");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        return formatter.format(value);
    }

    public static String getRoundUp(double value) {
        // The BigDecimal holds the exact binary value of the double, and the scale-0 string has no
        // grouping or locale symbols: 2.5 gives 3 and -2.5 gives -3.
        BigDecimal x = new BigDecimal(value);
        return x.setScale(0, RoundingMode.HALF_UP).toString();
    }


    public static String getValueFoodLogFormattedStandard(double value) {
        // Flooring first leaves no fraction, so the HALF_DOWN mode never acts: 3.9 gives 3 and
        // -0.5 gives -1.
        double virtualValue = Math.floor(value);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());
        formatter.applyPattern("#,###.#");
        formatter.setRoundingMode(RoundingMode.HALF_DOWN);
        return formatter.format(virtualValue);
    }

    public static String getValueFoodLogFormattedStandard2(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(getConvertLocale());

        // show up to 2 decimal places
        if (value < 1 && value != 0) {
            // This branch also takes every negative value; 0.0# keeps the leading zero and one or
            // two decimals, e.g. 0.256 gives 0.26 and -5 gives -5.0.
            formatter.applyPattern("0.0#");
            formatter.setRoundingMode(RoundingMode.HALF_DOWN);
            String decimalValue = formatter.format(value);
            // a value that rounds to zero is shown as 0
            return decimalValue.equals("0" + formatter.getDecimalFormatSymbols().getDecimalSeparator() + "0") ? "0" : decimalValue;
        } else {
            // round to the nearest whole number
            formatter.applyPattern("#,###.#");
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            // Math.round yields a whole number first, rounding halves up, so 2.5 gives 3 and
            // 1234.4 gives 1,234.
            return formatter.format(Math.round(value));
        }
    }
}
