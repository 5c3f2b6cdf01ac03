package com.zaldezo.patient.share.utils;

import android.content.Context;

import com.zaldezo.patient.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class JioCalculatorUtil {

	public static final Locale VIETNAM = new Locale("vi", "");	/**
	 * Get the set locale.
	 *
	 * @return Locale EN or VI
	 */
	public static Locale getConvertLocale() {
		// getDisplayLanguage names the language in the default locale itself, so only a Vietnamese
		// default matches this string. Every other default falls back to English.
		if ("Tiếng Việt".equals( Locale.getDefault().getDisplayLanguage())) {
			return VIETNAM;
		} else {
			return Locale.ENGLISH;
		}
	}
	

	
	/**
	 * The 703 factor expects pounds and inches, and zero height returns 0. Example: 150 lb at 65
	 * in gives 150 * 703 / 4225 ≈ 24.96.
	 */
	public static double calculatorBMI(double weight, double height) {
		double bmi = 0;
		if(height != 0){
			bmi = weight * 703 / Math.pow(height, 2);
		}
		return bmi;
	}	
	
	public static String getValueFormatted(double pValue) {
		// Uses the default locale's symbols, not getConvertLocale. Example: 1234.56 becomes
		// "1,234.6" in English.
		DecimalFormat df = new DecimalFormat("#,###.#");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(pValue);
	}

	/**
	 * Return string with 1 decimals place and 3 digit grouping separator set to the converted locale.
	 *
	 * @param pValue source value
	 * @return String pValued local formatted and default decimal place is 1
	 */
	public static String getValueFormat(double pValue) {		
	    DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());	    
		df.applyPattern("#,###.#");
		// FLOOR rounds toward negative infinity: 1.99 gives "1.9" and -1.91 gives "-2".
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(pValue);		
	}
	

	/**
	 * Return string with 1 decimals place and 3 digit grouping separator set to the converted locale.
	 *
	 * @param pValue source value
	 * @return String pValued local formatted and default decimal place is 1
	 */
	public static String getValueFormatStandardFloor(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		df.applyPattern("#,###.#");
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(pValue);
	}

    /**
     * Return string with 1 decimals place and 3 digit grouping separator set to the converted locale.
     *
     * @param pValue source value
     * @return String pValued local formatted and default decimal place is 1
     */
	public static String getValueFormattedStandard(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		df.applyPattern("#,###.#");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(pValue);
	}	

	/**
	 * Return string with 2 decimals place and 3 digit grouping separator set to the converted locale.
	 *
	 * @param pValue source value
	 * @return String pValued local formatted and default decimal place is 2
	 */
	public static String getValueFormattedStandard2(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		df.applyPattern("#,###.##");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(pValue);
	}

	/**
	 * Return string with 2 decimals place and 3 digit grouping separator set to the converted locale.
	 *
	 * @param pValue source value
	 * @return String pValued local formatted and default decimal place is 2
	 */
	public static String getValue(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		df.applyPattern("#,###.##");
		// CEILING rounds up at the second decimal: 1.001 gives "1.01".
		df.setRoundingMode(RoundingMode.CEILING);
		return df.format(pValue);
	}

    /**
     * Return string with no decimals place and 3 digit grouping separator set to the converted locale.
     *
     * @param pValue source value
     * @return String pValued local formatted without decimal place
     */
	public static String getValueStandard(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		df.applyPattern("#,###");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(pValue);
	}

	/**
	 * Return string with 2 decimals place and no grouping separator set to the converted locale.
	 *
	 * @param pValue source value
	 * @return String pValued local formatted and default decimal place is 2
	 */
	public static String getValueFormattedStandard2WithoutComma(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		df.applyPattern("####.##");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(pValue);
	}

	/**
	 * Return string with 2 decimals place and 3 digit grouping separator set to the converted locale.
	 *
	 * @param pValue source value
	 * @return String pValued local formatted and default decimal place is 2
	 */
	public static String getValueFormattedStandard2Decimal(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		df.applyPattern("#,###.##");
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(pValue);
	}

	/**
	 * Return string show up to 9 decimals place and 3 digit grouping separator set to the converted locale.
	 *
	 * @param pValue source value
	 * @return String pValued local formatted and maximum decimal place is 9
	 */
	public static String getValueNotFormatStrength(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		// Shows up to nine decimals, cut toward negative infinity.
		df.applyPattern("##,###,###.#########");
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(pValue);
	}

	public static String getRoundUp(double pValue) {
		// BigDecimal keeps the exact binary value of the double, and toString has no grouping.
		// Examples: 2.5 gives "3", and 1234.5 gives "1235".
		return new BigDecimal(pValue).setScale(0, RoundingMode.HALF_UP).toString();
	}

	public static String getValueFoodLogFormattedStandard(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		df.applyPattern("#,###.#");
		df.setRoundingMode(RoundingMode.HALF_DOWN);
		// The floor runs before formatting, so no decimal ever shows: 3.9 gives "3".
		return df.format(Math.floor(pValue));
	}

	public static String getValueFoodLogFormattedStandard2(double pValue) {
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(getConvertLocale());
		// Negative values also take this branch. Values that round to "0.0" ("0,0" in Vietnamese)
		// are shown as "0":
		// 0.004 gives "0", while 0.04 gives "0.04".
		if ((pValue < 1) && pValue != 0) {
			df.applyPattern("0.0#");
			df.setRoundingMode(RoundingMode.HALF_DOWN);
			String value = df.format(pValue);
			if (value.equals("0" + df.getDecimalFormatSymbols().getDecimalSeparator() + "0")) {
				return "0";
			} else {
				return df.format(pValue);
			}
		} else {
			df.applyPattern("#,###.#");
			df.setRoundingMode(RoundingMode.HALF_UP);
			// Math.round returns a whole number, so the decimal place never shows: 2.5 gives "3".
			return df.format(Math.round(pValue));
		}
    }

	/***
	 * Convert an amount to a short currency string.
	 *
	 * @param pContext context
	 * @param pValue amount to convert
     * @return short currency string, or empty when context is null
     */
    public static String getCurrencyWithShortString(Context pContext, double pValue) {
		if(pContext == null){
			return "";
		}
        // Scales by thousand, million or billion and appends the matching string resource.
        // Negative amounts fall in the first branch. FLOOR keeps 999999 at "999.99" plus the
        // thousand suffix rather than rounding to 1,000.
        if (pValue < 1000) {
            return JioCalculatorUtil.getValueFormattedStandard2Decimal(pValue);
        } else if (pValue < 1000000) {
            return JioCalculatorUtil.getValueFormattedStandard2Decimal(pValue/1000) + pContext.getString(R.string.currency_thousand);
        } else if (pValue < 1000000000) {
            return JioCalculatorUtil.getValueFormattedStandard2Decimal(pValue/1000000) + pContext.getString(R.string.currency_million);
        } else {
            return JioCalculatorUtil.getValueFormattedStandard2Decimal(pValue/1000000000) + pContext.getString(R.string.currency_billion);
        }
	}

}
