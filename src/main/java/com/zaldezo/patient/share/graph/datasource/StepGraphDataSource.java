/*
 * Turns a list of daily step entries into hellocharts column data with one column per calendar day
 * from a start date to an end date, plus a matching viewport and optional axes. The constructor
 * does all the work once through initChartData, which takes the end date from getMaxDate and
 * derives the start date from it with getMinDate. After that, generateChartData and chartViewPort
 * just return the stored results. Days with no entry get a transparent, zero-height column marked
 * fake, so the columns stay one per day.
 */
package com.zaldezo.patient.share.graph.datasource;

import android.graphics.Color;

import com.zaldezo.patient.share.entity.models.steps.StepDataValue;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;

public class StepGraphDataSource extends BaseGraphDataSource<StepDataValue> {

    private ColumnChartData columnChartData;

    private Viewport viewPort;

    /**
     * Defaults to a week range and a graph that is not full.
     */
    public StepGraphDataSource(List<StepDataValue> lisDataSource) {
        this(lisDataSource, DataSourceType.DATA_SOURCE_TYPE_WEEK, false);
    }

    public StepGraphDataSource(List<StepDataValue> pLisDataSource, DataSourceType pSourceType, boolean pIsFullGraph) {
        super(pLisDataSource, pSourceType, pIsFullGraph);
        initChartData();
    }

    /**
     * Walks one calendar day at a time from the start date and matches each day against every
     * entry by its parsed date. The first match becomes a single teal subcolumn with the entry
     * attached as extra data, and the largest matched value sets the y scale.
     */
    private void initChartData() {
        List<Column> columnArray = new ArrayList<>();
        DateFormat df = JioDateUtils.FORMAT_API;


        // The start date is derived from the end date, so both share the same time of day and the
        // loop runs timeBack + 1 times; a week gives 7 columns.
        Date maxDate = getMaxDate(), minDate = getMinDate(maxDate);

        double maxValue = 0;

        try {
            List<StepDataValue> tmpLisStepData = new ArrayList<>(getLisDataSource());

            double minValue = 0;
            boolean hasFirstItem = false;

            Calendar day = new GregorianCalendar();
            day.setTime(minDate);
            // Adding a calendar day keeps the wall-clock time, so the last pass lands exactly on
            // maxDate and the next one stops the loop.
            for (; day.getTimeInMillis() <= maxDate.getTime(); day.add(Calendar.DAY_OF_MONTH, 1)) {
                long time = day.getTimeInMillis();

                StepDataValue it = null;
                List<SubcolumnValue> values = new ArrayList<>();
                boolean isContain = false;

                for (StepDataValue step : getLisDataSource()) {
                    // An entry whose date fails to parse is skipped.
                    Date currentDate;
                    try {
                        currentDate = df.parse(step.getDateFor());
                    } catch (ParseException parseException) {
                        continue;
                    }
                    // Only the calendar day is compared, so the time within the entry's date does
                    // not matter.
                    if (JioDateUtils.isSameDay(currentDate, new Date(time))) {
                        isContain = true;
                        it = step;
                        float value = step.getValue();

                        if (!hasFirstItem) {
                            hasFirstItem = true;
                            minValue = value;
                            maxValue = minValue;
                        } else {
                            minValue = Math.min(minValue, value);
                            maxValue = Math.max(maxValue, value);
                        }

                        SubcolumnValue colVal = new SubcolumnValue(value, Color.parseColor("#7bd5cc"));
                        values.add(colVal);

                        Column column = new Column(values);
                        column.setExtraData(it);
                        columnArray.add(column);
                        // Only the first entry for a day is drawn; later entries for the same day
                        // are ignored.
                        break;
                    }
                }
                tmpLisStepData.remove(it);
                if (!isContain) {
                    SubcolumnValue colVal = new SubcolumnValue(0, Color.TRANSPARENT);
                    values.add(colVal);
                    Column column = new Column(values);
                    column.setFakeColumn(true);
                    columnArray.add(column);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Round the maximum up to a readable scale split into ten steps
        float step = 10f;
        double average = maxValue / step;
        // For example, a maximum of 734 gives an average of 73.4, rounded up to 75, then scaled
        // back to 750. A maximum of 8200 gives 820, rounded up to 850, so 8500. Anything under 10
        // becomes 1, then 10.
        if (maxValue < 10) {
            maxValue = 10 * 0.1;
        } else if (maxValue < 1000) {
            maxValue = 5 * Math.ceil(average / 5);
        } else {
            maxValue = 50 * Math.ceil(average / 50);
        }

        maxValue = maxValue * step;

        ScaleRange range = new ScaleRange();
        range.maximumValue = (float) maxValue;
        range.stepCount = 5;

        viewPort = new Viewport();
        viewPort.left = 0f;
        // The x range counts columns rather than times, one unit per day.
        viewPort.right = columnArray.size();
        viewPort.top = range.maximumValue;
        viewPort.bottom = 0f;

        columnChartData = new ColumnChartData(columnArray);

        // hasAxes is inherited; without it the chart carries no axes.
        if (hasAxes) {
            columnChartData.setAxisYLeft(buildAxisYFromStartDate(range));
            columnChartData.setAxisXTop(buildAxisXFromStartDate(minDate, maxDate, getSourceType(), columnArray.size()));
        }
    }

    @Override
    public ColumnChartData generateChartData() {
        return columnChartData;
    }

    @Override
    public Viewport chartViewPort() {
        return viewPort;
    }

    @Override
    protected Date getMaxDate() {
        // Without a full graph the range ends at the current moment; a full graph ends at 23:00
        // today.
        Date maxDate = new Date();

        if (isIsFullGraph()) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(maxDate);
            gc.set(Calendar.MILLISECOND, 0);
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.HOUR_OF_DAY, 23);
            maxDate = gc.getTime();
        }

        return maxDate;
    }

    @Override
    protected Date getMinDate(Date maxDate) {
        // Any other source type leaves timeBack at zero, so the start equals the end and only one
        // day is drawn.
        long timeBack = 0;

        switch (getSourceType()) {
            case DATA_SOURCE_TYPE_WEEK:
                timeBack = 6L;
                break;
            case DATA_SOURCE_TYPE_MONTH:
                timeBack = 29L;
                break;

            case DATA_SOURCE_TYPE_3_MONTH:
                timeBack = 89L;
                break;
            case DATA_SOURCE_TYPE_YEAR:
                timeBack = 364L;
                break;
        }

        // Counts back timeBack calendar days at the same time of day; a year gives 365 days including
        // the last.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(maxDate);
        gc.add(Calendar.DAY_OF_MONTH, (int) -timeBack);
        return gc.getTime();
    }
}
