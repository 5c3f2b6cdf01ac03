/*
 * Builds a hellocharts line chart of weight readings over time, with an optional dashed horizontal
 * goal line. The constructor runs processWeightData once. It converts the readings and the goal to
 * metric when the user is not on the standard unit, places each reading at its date in epoch
 * milliseconds, and fixes the axes and viewport. generateChartData then assembles the lines from
 * that stored state each time it is called. The line style depends on the reading count: one
 * reading shows only a point, two a straight line, and more a smooth curve.
 */
package com.zaldezo.patient.share.graph.datasource;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class WeightDataSource extends BaseGraphDataSource<WeightDataValue> {

    private Axis axisX;
    private Axis axisY;

    private Viewport viewPort;

    private List<PointValue> graphPointArray;

    private LineChartData data;

    private static final String goldLineColor = "#28c2f2";

    private Line goalLine;

    private boolean hasLines = true;
    private boolean hasPoints = false;
    private boolean isCubic = true;

    private boolean mIsDisplayStandard;

    public WeightDataSource(List<WeightDataValue> pLisDataSource, DataSourceType pSourceType, boolean pIsFullGraph, double goal) {
        super(pLisDataSource, pSourceType, pIsFullGraph);
        mIsDisplayStandard = JioConvertUnits.isStandardUnit();
        processWeightData(pLisDataSource, pSourceType, goal);
    }

    /**
     * A null list returns before any state is set, leaving the points, axes and viewport null.
     */
    private void processWeightData(List<WeightDataValue> pWeightDataArray, DataSourceType pSourceType, double goal) {
        if (pWeightDataArray == null) {
            return;
        }
        if (!mIsDisplayStandard) {
            goal = JioConvertUnits.convertWeightToMetricValue(goal);
        }
        int size = pWeightDataArray.size();
        if (size == 1) {
            hasLines = false;
            hasPoints = true;
        } else if (size == 2) {
            hasLines = true;
            hasPoints = false;
            isCubic = false;
        }

        graphPointArray = new ArrayList<>();

        DateFormat df = JioDateUtils.FORMAT_API;

        Date maxDate = getMaxDate(), minDate = getMinDate(maxDate);

        double minimumValue = 0, maximumValue = 0;

        int index = 0;

        for (WeightDataValue it : pWeightDataArray) {
            // Each reading is converted the same way as the goal, so both sit on the same scale.
            double value = mIsDisplayStandard ? it.getValue() : JioConvertUnits.convertWeightToMetricValue(it.getValue());
            // The first reading seeds both bounds so they are not pulled toward zero.
            if (index == 0) {
                minimumValue = value;
                maximumValue = minimumValue;
            } else {
                minimumValue = Math.min(minimumValue, value);
                maximumValue = Math.max(maximumValue, value);
            }
            index++;

            // A reading whose date fails to parse gets no point but still counts toward the
            // minimum and maximum.
            try {
                Date currentDate = df.parse(it.getDateFor());
                PointValue point = new PointValue(currentDate.getTime(), (float) value);
                graphPointArray.add(point);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        ScaleRange weightRange = graphValueRange(minimumValue, maximumValue);

        double minValue = weightRange.minimumValue, maxValue = weightRange.maximumValue;
        // A positive goal widens the range to include it: a range of 70 to 80 with a goal of 65
        // becomes 65 to 80. A zero or negative goal means no goal line.
        if (goal > 0) {
            minValue = minValue > goal ? goal : minValue;
            maxValue = maxValue < goal ? goal : maxValue;

            List<PointValue> goalPointArray = new ArrayList<>();
            float goalValue = (float) goal;
            // The goal line spans the whole visible date range at a constant height.
            PointValue goalLeftPoint = new PointValue(minDate.getTime(), goalValue),
                    goalRightPoint = new PointValue(maxDate.getTime(), goalValue);

            goalPointArray.add(goalLeftPoint);
            goalPointArray.add(goalRightPoint);

            goalLine = buildLine(goalPointArray, true, false, false, false).setLimitLine(true);
            // Dashes are drawn 10 units on and 20 off.
            goalLine.setPathEffect(new DashPathEffect(new float[]{10f, 20f}, 0f));
            goalLine.setColor(Color.parseColor(goldLineColor));
            goalLine.setPointColor(Color.parseColor(goldLineColor));
            goalLine.setHasLabels(false);
            goalLine.setHasLabelsOnlyForSelected(false);
        } else {
            goalLine = null;
        }

        ScaleRange scalingRange = scaleRangeFromMaximum((float) maxValue, (float) minValue, true);
        double bottom = scalingRange.minimumValue, top = scalingRange.maximumValue;

        axisY = buildAxisYFromStartDate(scalingRange);
        axisX = buildAxisXFromStartDate(minDate, maxDate, pSourceType);

        viewPort = new Viewport();
        // The x bounds are in epoch milliseconds, the same units as the point x values.
        viewPort.left = minDate.getTime();
        viewPort.right = maxDate.getTime();
        viewPort.top = (float) top;
        viewPort.bottom = (float) bottom;
    }

    @Override
    public Viewport chartViewPort() {
        return viewPort;
    }

    @Override
    public LineChartData generateChartData() {
        List<Line> lines = new ArrayList<>();

        // The value line is rebuilt from the stored points on every call, while the goal line
        // object is reused.
        Line valueLine = buildLine(graphPointArray, hasLines, hasPoints, isCubic, true);

        lines.add(valueLine);

        if (goalLine != null) {
            lines.add(goalLine);
        }

        data = new LineChartData(lines);

        if (hasAxes) {
            data.setAxisYLeft(axisY);
            data.setAxisXTop(axisX);
        } else {
            data.setAxisXTop(null);
            data.setAxisYLeft(null);
        }

        // The base value is set to negative infinity instead of the default.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        return data;
    }
}
