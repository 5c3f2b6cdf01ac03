/*
 * Holds the highest, lowest and average systolic reading of one period as three doubles.
 * PressureActivityResponse nests it beside the diastolic statistics.
 */
package com.zaldezo.patient.share.entity.response;

/**
 * Systolic blood pressure statistics of a period (mmHg).
 */
public class Systolic {

    /**
     * All three values are 0.0 until set, so an object with no values set reads the same as one
     * whose readings were all zero.
     */
    private double maxValue;
    private double minValue;
    private double averageValue;

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getAverageValue() {
        return averageValue;
    }

    public void setAverageValue(double averageValue) {
        this.averageValue = averageValue;
    }
}
