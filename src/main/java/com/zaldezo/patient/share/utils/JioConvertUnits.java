package com.zaldezo.patient.share.utils;

import com.zaldezo.patient.share.data.global.JioGlobalVariables;

public class JioConvertUnits {

    private static final double CENTIMETER_PER_INCH = 2.54;
    private static final double INCHES_PER_FOOT = 12D;
    private static final double POUNDS_PER_KG = 0.453592;
    /**
     * KM per mile
     */
    private static final double KILOMETER_PER_MILE = 1.60934;

	public static boolean isStandardUnit() {
		// A display unit of "E", in any case, selects standard units; anything else counts as
		// metric.
		return "E".equalsIgnoreCase(JioGlobalVariables.INSTANCE.getUserSetting().getDisplayUnit());
	}

	public static String getLocaleUnit() {
        // Returns "M" for a metric locale and "E" otherwise, matching the code checked by
        // isStandardUnit.
        return UnitLocale.getDefault().equals(UnitLocale.Metric) ? "M" : "E";
    }

    /**
     * Get value Feet from inches pInches. As feet = pInches / 12
     *
     * @param pInches
     * @return feet
     */
    public static long getFeet(double pInches) {
        // Rounds to whole inches first, then uses integer division, so the outer round has nothing
        // left to round. Example: 70.6 in becomes 71, giving 5 ft, and getInches gives the
        // remaining 11.
        return Math.round(Math.round(pInches) / 12);
    }

    /**
     * Get value Inches from inches pInches. As inches = pInches % 12
     *
     * @param pInches
     * @return inches
     */
    public static long getInches(double pInches) {
        return Math.round(Math.round(pInches) % 12);
    }

    /**
     * get value Metric from standard height (inches).
     *
     * @param pInches
     */
    public static long getCm(double pInches) {
        return Math.round(convertHeightToMetricValue(pInches));
    }

    /**
     * get value M from standard height (inches).
     *
     * @param pInches
     */
    public static long getM(double pInches) {
        // getCm already returns whole centimetres, and the division is integer: 70 in gives 178
        // cm, then 1 m.
        return Math.round(getCm(pInches) / 100);
    }

    /**
     * Get value cm after convert from Standard inches. CM = getCm % 100
     *
     * @param pStandardInches
     * @return cm
     */
    public static long getMetricCmFromStandardHeight(double pStandardInches) {
        // Keeps the centimetres past the whole metre: 70 in is 177.8 cm, giving 78.
        return getCm(pStandardInches) % 100;
    }

	///// Begin Convert Methods /////
	public static double convertBGToMetricValue(double bgStandard) {
		// Blood glucose and blood pressure values pass through unchanged in both directions.
		return bgStandard * 1.0;
	}

	public static double convertBGToStandardValue(double bgMetric) {
		return bgMetric / 1.0;
	}
	
	public static double convertBGUnitToMetricValue(double bgStandard) {
		return bgStandard * 1.0;
	}
	
	public static double convertBGUnitToStandardValue(double bgMetric) {
		return bgMetric / 1.0;
	}

	public static double convertBPToMetricValue(double bpStandard) {
		return bpStandard * 1.0;
	}

	public static double convertBPToStandardValue(double bpMetric) {
		return bpMetric / 1.0;
	}

	public static double convertDistanceStepsToMetricValue(double distanceStandard) {
		// Example: 10 miles gives 16.0934 km.
		return distanceStandard * KILOMETER_PER_MILE;
	}

	public static double convertDistanceStepsToStandardValue(double distanceMetric) {
		return distanceMetric / KILOMETER_PER_MILE;
	}

    public static double convertDistanceTraveledToMetricValue(double miles) {
        return miles * KILOMETER_PER_MILE;
    }

    public static double convertDistanceTraveledToStandardValue(double kilometers) {
        return kilometers / KILOMETER_PER_MILE;
    }

	public static double convertFeetToInches(double feet) {
		return feet * INCHES_PER_FOOT;
	}

	public static double convertHeightToMetricValue(double inches) {
		// Example: 70 in gives 177.8 cm.
		return inches * CENTIMETER_PER_INCH;
	}

	public static double convertHeightToStandardValue(double centimeters) {
		return centimeters / CENTIMETER_PER_INCH;
	}

	/**
	 * The constant holds kilograms per pound, so 100 lb gives 45.3592 kg. The reverse conversion
	 * divides by it.
	 */
	public static double convertWeightToMetricValue(double pounds) {
		return pounds * POUNDS_PER_KG;
	}

	public static double convertWeightToStandardValue(double kilograms) {
		return kilograms / POUNDS_PER_KG;
	}

    ///// END Convert Methods /////
}
