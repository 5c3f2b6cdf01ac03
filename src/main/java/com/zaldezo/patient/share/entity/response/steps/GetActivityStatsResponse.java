package com.zaldezo.patient.share.entity.response.steps;

import com.zaldezo.base.entity.response.ResultResponse;

/**
 * Answer of jio/getActivityStats: step statistics of the asked days.
 */
public class GetActivityStatsResponse extends ResultResponse {

    private double averageValue;
    private double maxValue;
    private double minValue;
    private long total;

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

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
