/*
 * Turns a list of blood glucose readings into hellocharts line chart data, split by meal tag into
 * a pre-meal and a post-meal series. The constructor runs processData once. That step parses each
 * reading's date, sets the Y scale from the lowest and highest reading, builds both axes and the
 * viewport over the date window, and derives an average series for each meal group.
 * generateChartData later turns these stored lists into lines. If the input list is null, the axes
 * and viewport stay null.
 */
package com.zaldezo.patient.share.graph.datasource;

import android.graphics.Color;
import android.graphics.Paint;

import com.zaldezo.patient.share.entity.models.bg.BGDataValues;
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

public class BloodGlucoseGraphDataSource extends BaseGraphDataSource<BGDataValues> {
    /**
     * Each list holds one PointValue per reading, with x as the date in epoch millis and y as the
     * value in display units. A reading lands in at most one of the two lists.
     */
    private List<PointValue> preMealPointValueList, postMealPointValueList;
    /**
     * Average series derived from the point lists by calculateAverageData. generateChartData draws
     * one only when it has at least two points.
     */
    private List<PointValue> preMealAverageValueList, postMealAverageValueList;
    
    /**
     * Matched case-insensitively against getMealInfo. A reading with any other tag goes into
     * neither series, but its value still counts toward the Y range.
     */
    public static final String PRE_MEAL = "PRE";
    public static final String POST_MEAL = "POST";

    private Axis axisX, axisY;
    private LineChartData data;
    private Viewport viewPort;

    /**
     * While true, values are plotted as stored. When false, each value goes through
     * JioConvertUnits.convertBGToMetricValue first.
     */
    private boolean mIsDisplayStandard = true;

    private static final String preMealColor = "#28c2f2";
    private static final String postMealColor = "#9784db";

    public BloodGlucoseGraphDataSource(List<BGDataValues> lisDataSource, DataSourceType sourceType, boolean pIsFullGraph) {
        super(lisDataSource, sourceType, pIsFullGraph);
        preMealPointValueList = new ArrayList<>();
        postMealPointValueList = new ArrayList<>();
        preMealAverageValueList = new ArrayList<>();
        postMealAverageValueList = new ArrayList<>();
        // Must run after the four lists are created, because processData clears and fills them.
        processData(lisDataSource, sourceType);
    }

    private void processData(List<BGDataValues> valuesList, DataSourceType sourceType) {
        // A null list leaves the axes and viewport null, so chartViewPort returns null. An empty
        // list carries on with both the minimum and maximum at 0.
        if(valuesList == null)
            return ;

        preMealPointValueList.clear();
        postMealPointValueList.clear();
        
        DateFormat dateFormat = JioDateUtils.FORMAT_API;
        
        // The window is anchored at its end: getMinDate is given maxDate and counts back from it.
        Date maxDate = getMaxDate();
        Date minDate = getMinDate(maxDate);

        double minimumElement = 0.0, maximumElement = 0.0, currentElement;
        int i = 0;
        for (BGDataValues bloodGlucoseDataValue : valuesList) {

            currentElement = mIsDisplayStandard ? bloodGlucoseDataValue.getValue()
                    : JioConvertUnits.convertBGToMetricValue(bloodGlucoseDataValue.getValue());
            
            // The first reading seeds both bounds, so the initial 0.0 values never take part. For
            // example, readings 120, 95 and 180 end with min 95 and max 180.
            if (i == 0) {
                minimumElement = maximumElement = currentElement;
            } else {
                minimumElement = Math.min(minimumElement, currentElement);
                maximumElement = Math.max(maximumElement, currentElement);
            }

            i++;

            try {
                // A reading whose date fails to parse is logged and left out of both series. Its
                // value has already been folded into the min and max above.
                Date date = dateFormat.parse(bloodGlucoseDataValue.getDateFor());
                PointValue chartPoint = new PointValue(date.getTime(), (float)currentElement);
                // Attaches the source reading to the point so it can be read back from the chart
                // point later.
                chartPoint.setExtraData(bloodGlucoseDataValue);
                // Check if Post meal or Pre Meal then plot accordingly
                if (POST_MEAL.equalsIgnoreCase(bloodGlucoseDataValue.getMealInfo())){
                    postMealPointValueList.add(chartPoint);
                }else if (PRE_MEAL.equalsIgnoreCase(bloodGlucoseDataValue.getMealInfo())){
                    preMealPointValueList.add(chartPoint);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // The min and max are turned into a ScaleRange, which is then passed to
        // scaleRangeFromMaximum with the maximum first. The result drives both the Y axis labels
        // and the viewport's vertical bounds, so the two agree.
        ScaleRange yRange = graphValueRange(minimumElement, maximumElement);
        ScaleRange newScaleRange = scaleRangeFromMaximum((float)yRange.maximumValue, (float)yRange.minimumValue, false);

        double minY = newScaleRange.minimumValue;
        double maxY = newScaleRange.maximumValue;

        axisY = buildAxisYFromStartDate(newScaleRange);
        axisX = buildAxisXFromStartDate(minDate, maxDate, sourceType);

        // Horizontal bounds are epoch millis, the same units as the point x values, so the window
        // from minDate to maxDate frames the points.
        viewPort = new Viewport();
        viewPort.left = minDate.getTime();
        viewPort.right = maxDate.getTime();
        viewPort.top = (float)maxY;
        viewPort.bottom = (float)minY;

        //Show average line
        preMealAverageValueList = calculateAverageData(preMealPointValueList, minDate, maxDate, sourceType);
        postMealAverageValueList = calculateAverageData(postMealPointValueList, minDate, maxDate, sourceType);
    }

    @Override
    public Viewport chartViewPort() {
        return viewPort;
    }

    @Override
    public LineChartData generateChartData() {
        
        List<Line> linesList = new ArrayList<>();
        // An average line needs at least two points to form a segment. With zero or one point it
        // is left out.
        if (preMealAverageValueList != null && preMealAverageValueList.size() > 1) {
            Line averageLine = buildLineCur(preMealAverageValueList)
                    .setFilled(false)
                    .setColor(Color.parseColor(preMealColor))
                    .setLimitLine(true)
                    .setCubic(true);
            linesList.add(averageLine);
        }
        if (postMealAverageValueList != null && postMealAverageValueList.size() > 1) {
            Line averageLine = buildLineCur(postMealAverageValueList)
                    .setFilled(false)
                    .setColor(Color.parseColor(postMealColor))
                    .setLimitLine(true)
                    .setCubic(true);
            linesList.add(averageLine);
        }
       
        // Both point series are always added, even when empty. The pre-meal series keeps
        // buildLinePoint's own color, while the post-meal series is recolored.
        Line preMealLine = buildLinePoint(preMealPointValueList)
                .setPointStyle(Paint.Style.STROKE)
                .setPointMiddleAlpha(0x4B);
        linesList.add(preMealLine);

        Line postMealLine = buildLinePoint(postMealPointValueList)
                .setColor(Color.parseColor(postMealColor))
                .setPointStyle(Paint.Style.STROKE)
                .setPointMiddleAlpha(0x4B);
        linesList.add(postMealLine);

        // A new LineChartData is built on every call and replaces the previous one.
        data = new LineChartData(linesList);

        // hasAxes is inherited. When it is false, both axes are explicitly set to null on the new
        // data.
        if(hasAxes) {
            data.setAxisYLeft(axisY);
            data.setAxisXTop(axisX);
        } else {
            data.setAxisXTop(null);
            data.setAxisYLeft(null);
        }
        // The base value for filled areas is set to negative infinity rather than 0.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        return data;
    }    
}
