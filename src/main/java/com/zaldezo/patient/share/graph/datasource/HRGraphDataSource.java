/*
 * Builds a heart-rate line chart of points plus an average curve once, at construction, and caches
 * it for generateChartData. initChartData parses each entry's date into an epoch-millis x position
 * and tracks the minimum and maximum heart rate. From those it derives the Y scale, the axes and
 * the viewport. The average line, when present, goes into the line list ahead of the point series.
 * The window ends at 23:59:59 today through the getMaxDate override and starts at getMinDate of
 * that end.
 */
package com.zaldezo.patient.share.graph.datasource;

import android.graphics.Color;
import android.graphics.Paint;

import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class HRGraphDataSource extends BaseGraphDataSource<ItemHeartRate>{

    /**
     * Style flags passed to buildLine: points only, no connecting segments, no cubic curve.
     */
    private boolean hasLines = false;
    private boolean hasPoints = true;
    private boolean isCubic = false;

    private LineChartData data;
    private Viewport viewPort;

    private static final String hrAvgColor = "#9784db";

    public HRGraphDataSource(List<ItemHeartRate> lisDataSource) {
        this(lisDataSource, DataSourceType.DATA_SOURCE_TYPE_WEEK, false);
    }

    public HRGraphDataSource(List<ItemHeartRate> lisDataSource, DataSourceType sourceType,
                             boolean pIsFullGraph) {
        super(lisDataSource, sourceType, pIsFullGraph);
        // Everything is built here, so generateChartData and chartViewPort only return cached
        // fields.
        initChartData();
    }

    private void initChartData() {
        // A null or empty list leaves data and the viewport null, so both getters return null.
        if(getLisDataSource() == null || getLisDataSource().isEmpty())
            return ;

        List<PointValue> chartPointList = new ArrayList<>();

        DateFormat dateFormat = JioDateUtils.FORMAT_API;

        Date maxDate = getMaxDate();
        Date minDate = getMinDate(maxDate);

        double minimumElement = 0.0, maximumElement = 0.0, currentElement;
        int i = 0;

        for (ItemHeartRate heartRateObj : getLisDataSource()) {
            currentElement = heartRateObj.getValue();
            // The first entry seeds both bounds. For example, 72, 65 and 90 end with min 65 and
            // max 90.
            if (i == 0) {
                minimumElement = maximumElement = currentElement;
            } else {
                minimumElement = Math.min(minimumElement, currentElement);
                maximumElement = Math.max(maximumElement, currentElement);
            }

            i++;

            try {
                // An entry whose date fails to parse is logged and not plotted. Its value has
                // already counted toward the range.
                Date date = dateFormat.parse(heartRateObj.getDateFor());
                PointValue chartPoint = new PointValue(date.getTime(), (float)currentElement);
                chartPoint.setExtraData(heartRateObj);
                chartPointList.add(chartPoint);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        ScaleRange yRange = graphValueRange(minimumElement, maximumElement);
        // Unlike the blood glucose and blood pressure sources, the third argument here is true.
        ScaleRange newScaleRange = scaleRangeFromMaximum((float)yRange.maximumValue, (float)yRange.minimumValue, true);

        double minY = newScaleRange.minimumValue;
        double maxY = newScaleRange.maximumValue;

        Axis axisY = buildAxisYFromStartDate(newScaleRange);
        Axis axisX = buildAxisXFromStartDate(minDate, maxDate, getSourceType());

        viewPort = new Viewport();
        // Horizontal bounds are in epoch millis, matching the point x values.
        viewPort.left = minDate.getTime();
        viewPort.right = maxDate.getTime();
        viewPort.top = (float)maxY;
        viewPort.bottom = (float)minY;

        List<Line> linesList = new ArrayList<>();

        //Show average line
        List<PointValue> hrAverageValueList;
        hrAverageValueList = calculateAverageData(chartPointList, minDate, maxDate, getSourceType());
        // The average is drawn only when it has at least two points, the minimum needed for a
        // segment.
        if (hrAverageValueList != null && hrAverageValueList.size() > 1) {
            Line averageLine = buildLineCur(hrAverageValueList)
                    .setFilled(false)
                    .setColor(Color.parseColor(hrAvgColor))
                    .setLimitLine(true)
                    .setCubic(true);
            linesList.add(averageLine);
        }

        // The point series is always added, even when no dates parsed and it is empty.
        Line line = buildLine(chartPointList, hasLines, hasPoints, isCubic, true)
                .setPointStyle(Paint.Style.STROKE)
                .setPointMiddleAlpha(0x4B);

        linesList.add(line);

        data = new LineChartData(linesList);

        // When hasAxes is false, nothing is attached and the freshly created data keeps its own
        // axis defaults.
        if(hasAxes) {
            data.setAxisYLeft(axisY);
            data.setAxisXTop(axisX);
        }
        // The base value for filled areas is set to negative infinity rather than 0.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
    }

    @Override
    public LineChartData generateChartData() {
        return data;
    }

    @Override
    public Viewport chartViewPort() {
        return viewPort;
    }

    @Override
    protected Date getMaxDate() {
        // Ends the window at 23:59:59.000 today whatever the full-graph flag, so any reading timed
        // today still falls inside the window.
        Date date = new Date();

        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(date);
        endCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        return endCalendar.getTime();
    }
}
