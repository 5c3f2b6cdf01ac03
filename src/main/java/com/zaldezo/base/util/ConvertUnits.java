/*
 * Converts health measurements between standard and metric units with fixed factors, and splits a
 * height given in inches into display parts. All methods are static and share no state. getFeet
 * and getInches round the inch value and split it by 12, while getCm, getM and
 * getMetricCmFromStandardHeight first convert to whole centimeters and then split by 100.
 * getLocaleUnit maps the default UnitLocale to the letter codes in Constants.Unit.
 */
package com.zaldezo.base.util;

import com.zaldezo.patient.share.utils.UnitLocale;

public class ConvertUnits {

    /**
     * Returns false on every call regardless of locale; getLocaleUnit is the method that consults
     * UnitLocale.
     */
    public static boolean isStandardUnit() {
        return false;
    }

    /**
     * Any default other than UnitLocale.Metric yields "E".
     */
    public static String getLocaleUnit(){
        return (UnitLocale.getDefault().equals(UnitLocale.Metric)
                ? Constants.Unit.UNIT_METRIC_STRING
                : Constants.Unit.UNIT_STANDARD_STRING);
    }

    //Conversion from inches to feet
    public static long getFeet(double heightValue) {
        // The input is rounded first and then integer-divided: 70.4 rounds to 70, and 70 / 12
        // gives 5.
        return Math.round(Math.round(heightValue) / 12L);
    }

    //Remaining inches after whole feet
    public static long getInches(double heightValue) {
        // With the same rounding, 70.4 gives 70 % 12 = 10, so the pair with getFeet reads 5' 10".
        // A negative input gives a negative remainder.
        return Math.round(Math.round(heightValue) % 12L);
    }

    /**
     * For example, 70 inches times 2.54 is 177.8, which rounds to 178.
     */
    public static long getCm(double heightValue) {
        return Math.round(convertHeightToMetricValue(heightValue));
    }

    /**
     * Integer division truncates, so 178 cm gives 1 m; the outer round cannot change a whole
     * number.
     */
    public static long getM(double heightValue) {
        return Math.round(getCm(heightValue) / 100L);
    }

    /**
     * For example, 178 % 100 = 78, so 70 inches splits into 1 m and 78 cm.
     */
    public static long getMetricCmFromStandardHeight(double heightValue) {
        return getCm(heightValue) % 100;
    }

    /**
     * For example, 100 becomes 5.55. The standard direction divides by the same factor, so the two
     * methods undo each other up to floating-point rounding.
     */
    public static double convertBGToMetricValue(double result) {
        //Conversion to Metric
        return (result * 0.0555);
    }

    public static double convertBGToStandardValue(double result) {
        //Conversion to Standard
        return (result / 0.0555);
    }

    /**
     * For example, 120 becomes about 16.0.
     */
    public static double convertBPToMetricValue(double result) {
        //Conversion to Metric
        return result * 0.13332239;
    }

    public static double convertBPToStandardValue(double result) {
        //Conversion to Standard
        return (result / 0.13332239);
    }

    public static double convertDistanceStepsToMetricValue(double distanceStandard) {
        //Conversion to Metric
        return distanceStandard * 1.60934;
    }

    public static double convertDistanceStepsToStandardValue(double distanceMetric) {
        //Conversion to Standard
        return distanceMetric / 1.60934;
    }

    public static double convertDistanceTraveledToMetricValue(double distanceStandard) {
        //Conversion to Metric
        return distanceStandard * 1.60934;
    }

    public static double convertDistanceTraveledToStandardValue(double distanceMetric) {
        //Conversion to Standard
        return distanceMetric / 1.60934;
    }

    public static double convertFeetToInches(double feet) {
        return feet * 12.0;
    }

    public static double convertHeightToMetricValue(double result) {
        //Conversion to Metric
        return result * 2.54;
    }

    public static double convertHeightToStandardValue(double result) {
        //Conversion to Standard
        return result / 2.54;
    }

    /**
     * For example, 150 becomes about 68.04.
     */
    public static double convertWeightToMetricValue(double result) {
        //Conversion to Metric
        return result * 0.453592;
    }

    public static double convertWeightToStandardValue(double result) {
        //Conversion to Standard
        return result / 0.453592;
    }

}
