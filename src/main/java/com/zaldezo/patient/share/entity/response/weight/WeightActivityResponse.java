package com.zaldezo.patient.share.entity.response.weight;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getWeightActivity: weight statistics of the asked days (kg).
 */
public class WeightActivityResponse extends ResultResponse {

    private double averageValue;
    private double maxValue;
    private double minValue;

    public double getAverageValue() {
        return averageValue;
    }

    public void setAverageValue(double averageValue) {
        this.averageValue = averageValue;
    }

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
}
