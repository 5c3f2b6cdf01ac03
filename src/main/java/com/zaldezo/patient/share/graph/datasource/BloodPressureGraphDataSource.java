/*
 * Builds a two-line hellocharts chart of blood pressure, one series for systolic and one for
 * diastolic values. The constructor calls processData once. It parses each reading's date into an
 * epoch-millis x position, adds one point per reading to each series, and tracks the lowest and
 * highest of both values combined. From those it derives the Y scale, both axes and the viewport
 * over the date window. generateChartData turns the two stored lists into lines on each call,
 * picking line, curve or point styling from how many points the series has.
 */
package com.zaldezo.patient.share.graph.datasource;

import android.graphics.Color;

import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;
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

public class BloodPressureGraphDataSource extends BaseGraphDataSource<BloodPressureDataValue> {

    public static final String SYSTOLIC = "SYSTOLIC";
    public static final String DIASTOLIC = "DIASTOLIC";

    /**
     * Each reading whose date parses adds to both lists at once. The two lists therefore always
     * have the same length and stay in input order.
     */
    private List<PointValue> systolicPointValueList, diastolicPointValueList;

    private Axis axisX, axisY;
    private LineChartData data;
    private Viewport viewPort;

    /**
     * While true, values are plotted as stored. When false, both values go through
     * JioConvertUnits.convertBPToMetricValue first.
     */
    private boolean mIsDisplayStandard = true;

    private static final String systolicColor = "#28c2f2";
    private static final String diatolicColor = "#9784db";

    public BloodPressureGraphDataSource(List<BloodPressureDataValue> lisDataSource, DataSourceType sourceType, boolean pIsFullGraph) {
        super(lisDataSource, sourceType, pIsFullGraph);
        systolicPointValueList = new ArrayList<>();
        diastolicPointValueList = new ArrayList<>();
        // Runs after both lists exist, because processData clears and fills them.
        processData(lisDataSource, sourceType);
    }

    private void processData(List<BloodPressureDataValue> valuesList, DataSourceType sourceType) {
        // A null list leaves the axes and viewport null. An empty list goes on with both bounds at
        // 0.
        if(valuesList == null)
            return ;

        systolicPointValueList.clear();
        diastolicPointValueList.clear();
        
        DateFormat dateFormat = JioDateUtils.FORMAT_API;
        
        Date maxDate = getMaxDate();
        Date minDate = getMinDate(maxDate);

        double minimumElement = 0.0, maximumElement = 0.0;

        double currentSystolicElement;
        double currentDiastolicElement;
        int i = 0;
        for (BloodPressureDataValue bpDataValue : valuesList) {

            currentSystolicElement = mIsDisplayStandard? bpDataValue.getSystolic() : 
                                                        JioConvertUnits.convertBPToMetricValue(bpDataValue.getSystolic());
                                                        
            currentDiastolicElement = mIsDisplayStandard? bpDataValue.getDiastolic() : 
                                                          JioConvertUnits.convertBPToMetricValue(bpDataValue.getDiastolic());                                            

            // The range covers both values of each reading: the larger one feeds the maximum and
            // the smaller one the minimum. For example, 130/85 followed by 118/76 gives max 130
            // and min 76.
            if (i == 0) {
                maximumElement = currentSystolicElement > currentDiastolicElement? currentSystolicElement : currentDiastolicElement;
                minimumElement = currentSystolicElement > currentDiastolicElement? currentDiastolicElement : currentSystolicElement;
            } else {
                maximumElement = Math.max(maximumElement, currentSystolicElement > currentDiastolicElement? currentSystolicElement : currentDiastolicElement);
                minimumElement = Math.min(minimumElement, currentSystolicElement > currentDiastolicElement? currentDiastolicElement : currentSystolicElement);
            }

            i++;

            try {
                // If the date fails to parse, neither point is added, but both values have already
                // widened the range above.
                Date date = dateFormat.parse(bpDataValue.getDateFor());
                PointValue chartSystolicPoint = new PointValue(date.getTime(), (float)currentSystolicElement);
                chartSystolicPoint.setExtraData(bpDataValue);
                systolicPointValueList.add(chartSystolicPoint);

                PointValue chartDiastolicPoint = new PointValue(date.getTime(), (float)currentDiastolicElement);
                chartDiastolicPoint.setExtraData(bpDataValue);
                diastolicPointValueList.add(chartDiastolicPoint);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // One shared range for both series, so both lines fit on the same Y axis and in the same
        // viewport.
        ScaleRange yRange = graphValueRange(minimumElement, maximumElement);
        ScaleRange newScaleRange = scaleRangeFromMaximum((float)yRange.maximumValue, (float)yRange.minimumValue, false);

        double minY = newScaleRange.minimumValue;
        double maxY = newScaleRange.maximumValue;

        axisY = buildAxisYFromStartDate(newScaleRange);
        axisX = buildAxisXFromStartDate(minDate, maxDate, sourceType);

        // Horizontal bounds are in epoch millis, matching the x values of the points.
        viewPort = new Viewport();
        viewPort.left = minDate.getTime();
        viewPort.right = maxDate.getTime();
        viewPort.top = (float)maxY;
        viewPort.bottom = (float)minY;
    }

    @Override
    public Viewport chartViewPort() {
        return viewPort;
    }

    @Override
    public LineChartData generateChartData() {
        List<Line> linesList = new ArrayList<>();

        // Styling follows point count. With 1 point only a marker is shown, since no segment is
        // possible. With 2 points the segment is straight. With 3 or more the line is drawn as a
        // cubic curve.
        Line systolicLine = buildLineCur(systolicPointValueList)
                            .setHasLines(systolicPointValueList.size() > 1)
                            .setCubic(systolicPointValueList.size() > 2)
                            .setHasPoints(systolicPointValueList.size() == 1);
        linesList.add(systolicLine);

        // Uses the same count rules with its own color and the limit-line flag. Its cubic check
        // reads the systolic size, which equals the diastolic size because both lists are filled
        // together.
        Line diastolicLine = buildLineCur(diastolicPointValueList)
                .setHasLines(diastolicPointValueList.size() > 1)
                .setCubic(systolicPointValueList.size() > 2)
                .setHasPoints(diastolicPointValueList.size() == 1)
                .setColor(Color.parseColor(diatolicColor))
                .setLimitLine(true);
        linesList.add(diastolicLine);

        // A new LineChartData is built on every call and replaces the previous one.
        data = new LineChartData(linesList);

        // hasAxes is inherited. When it is false, both axes are set to null.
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
