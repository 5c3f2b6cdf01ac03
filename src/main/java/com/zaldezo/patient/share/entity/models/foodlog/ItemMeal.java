/*
 * Plain holder for one group of glucose statistics: the average, minimum and maximum reading and
 * how many readings they cover. The doubles and the int default to 0 when unset, so 0 cannot tell
 * "no readings" apart from a real zero.
 */
package com.zaldezo.patient.share.entity.models.foodlog;

/**
 * Blood glucose statistics of readings taken before or after meals.
 */
public class ItemMeal {

    private double averageValue;
    private double minValue;
    private double maxValue;
    /**
     * The number of readings behind the three values.
     */
    private int count;

    public double getAverageValue() {
        return averageValue;
    }

    public void setAverageValue(double averageValue) {
        this.averageValue = averageValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
