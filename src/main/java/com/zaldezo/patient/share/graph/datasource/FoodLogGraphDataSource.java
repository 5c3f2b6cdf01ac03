/*
 * Builds either a macronutrient pie chart or a daily-calorie column chart from food log entries,
 * depending on the chart type given to the constructor. The constructor stores that type and calls
 * initChartData once, which fills only the field for that type; generateChartData then just
 * returns the prepared object. The pie uses only the first entry's fat, protein and carb calories,
 * as whole percentages. The column chart walks every calendar day of the window, takes at most one
 * entry per day, and puts an empty placeholder column on days with none. The date window is
 * overridden here: it ends now, or at 23:00 today for a full graph, and starts a fixed number of
 * days earlier depending on the source type.
 */
package com.zaldezo.patient.share.graph.datasource;

import android.graphics.Color;

import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;

public class FoodLogGraphDataSource extends BaseGraphDataSource<FoodLogDataValues> {
    /**
     * Chart type codes. Any other value leaves both chart objects null, and generateChartData then
     * returns null.
     */
    public static final int FOOD_LOG_CHART_TYPE_PIE = 1;
    public static final int FOOD_LOG_CHART_TYPE_COLUMN = 2;

    private Viewport viewPort;

    /**
     * The setter changes the type without rerunning initChartData. After a switch,
     * generateChartData returns whichever object was built for the new type, which may be null.
     */
    private int mFoodLogChartTpe;

    private PieChartData pieChartData;
    private ColumnChartData columnChartData;

    /**
     * Eight-digit strings carry an alpha component ahead of RGB, in the #AARRGGBB form that
     * Color.parseColor reads.
     */
    public final static String fatColor = "#B328c2f2";
    public final static String proteinColor = "#B39784db";
    public final static String carbColor = "#B35ad3c0";

    public FoodLogGraphDataSource(List<FoodLogDataValues> lisDataSource) {
        // Defaults to a weekly, non-full-graph pie chart.
        this(lisDataSource, DataSourceType.DATA_SOURCE_TYPE_WEEK, false, FOOD_LOG_CHART_TYPE_PIE);
    }

    public FoodLogGraphDataSource(List<FoodLogDataValues> lisDataSource, DataSourceType sourceType, boolean pIsFullGraph,
                                  int pFoodLogChartTpe) {
        super(lisDataSource, sourceType, pIsFullGraph);
        mFoodLogChartTpe = pFoodLogChartTpe;
        initChartData();
    }

    private void initChartData() {
        // A null list, an empty list or a null first entry leaves both chart objects and the
        // viewport null.
        if(getLisDataSource() == null || getLisDataSource().isEmpty()
                || getLisDataSource().get(0) == null)
            return ;

        if(mFoodLogChartTpe == FOOD_LOG_CHART_TYPE_PIE) {
            // The null checks mean each chart object is built at most once per instance.
            if(pieChartData == null) {
                List<SliceValue> valueList = new ArrayList<>();
                // Only the first entry feeds the pie; any later entries are ignored here.
                DataFoodLogJournalResponse.Macronutrients macronutrientsObj = getLisDataSource().get(0).getMacronutrients();
                float fatCalories, proteinCalories, carbCalories, totalCalories;
                fatCalories = macronutrientsObj.getFatCalories();
                proteinCalories = macronutrientsObj.getProteinCalories();
                carbCalories = macronutrientsObj.getCarbCalories();
                totalCalories = fatCalories + proteinCalories + carbCalories;

                // Each share is rounded to a whole percent. For example, fat 300, protein 200 and
                // carb 500 give a total of 1000, so fat is 30 and protein is 20.
                SliceValue fatValue = calculatePercentSliceValue(fatCalories, totalCalories, fatColor);
                valueList.add(fatValue);

                SliceValue proteinValue = calculatePercentSliceValue(proteinCalories, totalCalories, proteinColor);
                valueList.add(proteinValue);

                // Carb takes the remainder so the three slices always add up to 100 despite
                // rounding. For example, 100 - (30 + 20) = 50, and three equal thirds round to 33
                // and 33 with carb at 34. The test reads the entry's own getTotalCalories, not the
                // local sum, and a non-positive total gives carb a 0 slice.
                if (macronutrientsObj.getTotalCalories() > 0) {
                    SliceValue carbValue = new SliceValue(100 - (fatValue.getValue() + proteinValue.getValue()), Color.parseColor(carbColor));
                    valueList.add(carbValue);
                }else{
                    SliceValue carbValue = new SliceValue(0, Color.parseColor(carbColor));
                    valueList.add(carbValue);
                }

                // Reversed, so the slices run carb, protein, fat.
                Collections.reverse(valueList);
                pieChartData = new PieChartData(valueList);
            }
        } else if(mFoodLogChartTpe == FOOD_LOG_CHART_TYPE_COLUMN) {
            if(columnChartData == null) {
                double minimumElement = 0.0, maximumElement = 0.0;
                double currentElement;
                int index = 0;
                DateFormat dateFormat = JioDateUtils.FORMAT_API;

                List<Column> columnList = new ArrayList<>();

                Date maxDate = getMaxDate();
                Date minDate = getMinDate(maxDate);
                
                try {
                    // Works on a copy so that matched entries can be removed without touching the
                    // data source list.
                    List<FoodLogDataValues> tempFoodLogList = new ArrayList<>(getLisDataSource());
                    
                    // One column is built per calendar day, from minDate to maxDate inclusive.
                    Calendar day = new GregorianCalendar();
                    day.setTime(minDate);
                    // Steps one day at a time from minDate while it is not past maxDate. Both
                    // dates share the same time of day, so a weekly window of maxDate minus 6 days
                    // gives 7 columns.
                    for(; day.getTimeInMillis() <= maxDate.getTime(); day.add(Calendar.DAY_OF_MONTH, 1)) {
                        long time = day.getTimeInMillis();
                        
                        boolean isDateFound = false;
                        List<SubcolumnValue> subcolumnValueList = new ArrayList<>();
                        FoodLogDataValues foodLogDataValue = null;
                        // Takes the first entry on the same calendar day, skipping any whose date
                        // cannot be parsed, then stops scanning.
                        for (FoodLogDataValues foodLogObj : tempFoodLogList) {
                            
                            Date entryDate;
                            try {
                                entryDate = dateFormat.parse(foodLogObj.getDateFor());
                            } catch (ParseException parseException) {
                                continue;
                            }
                            if(!JioDateUtils.isSameDay(entryDate, new Date(time))) {
                                continue;
                            }
                            
                            isDateFound = true;

                            DataFoodLogJournalResponse.Macronutrients macronutrientsObj = foodLogObj.getMacronutrients();
                            foodLogDataValue = foodLogObj;
                            // Column height is the sum of protein, fat and carb calories. Of the
                            // bounds tracked here, only maximumElement sets the Y scale below.
                            currentElement = macronutrientsObj.getProteinCalories()
                                    + macronutrientsObj.getFatCalories() + macronutrientsObj.getCarbCalories();
                            
                            if (index == 0) {
                                minimumElement = maximumElement = currentElement;
                            } else {
                                minimumElement = Math.min(minimumElement, currentElement);
                                maximumElement = Math.max(maximumElement, currentElement);
                            }
                            
                            SubcolumnValue columnValue = new SubcolumnValue((float) currentElement, Color.parseColor("#7bd5cc"));
                            subcolumnValueList.add(columnValue);
                            Column column = new Column(subcolumnValueList);
                            // The source entry is attached to its column so it can be read back
                            // from the chart.
                            column.setExtraData(foodLogObj);
                            columnList.add(column);

                            index++;
                            break;
                        }
                        // Removing the matched entry shortens the scans for later days. When
                        // nothing matched, this is remove(null), which leaves a list without null
                        // elements unchanged.
                        tempFoodLogList.remove(foodLogDataValue);
                        
                        // Days without an entry get an empty placeholder column
                        if(!isDateFound) {
                            // A zero-height column flagged as fake keeps one column per day, so
                            // column indices still line up with days.
                            SubcolumnValue dateValue = new SubcolumnValue(0.0f, 0);
                            subcolumnValueList.add(dateValue);
                            Column column = new Column(subcolumnValueList);
                            column.setFakeColumn(true);
                            columnList.add(column);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                
                double maxY;
                double divider = 10;
                // The maximum is rounded up to a neat bound. For example, 640 gives 64, then
                // ceil(64/5)·5 = 65, times 10 = 650. 1234 gives 123.4, then ceil(123.4/50)·50 =
                // 150, times 10 = 1500. Any maximum below 10 gives 10.
                double splitProgress = (double) maximumElement / (double) divider;

                if (maximumElement < divider) {
                    maxY = 1;
                } else if (maximumElement < 1000) {
                    maxY = (Math.ceil(splitProgress / 5)) * 5;
                } else {
                    maxY = (Math.ceil(splitProgress / 50)) * 50;
                }
                maxY = divider * maxY;

                // Only the maximum and a step count of 5 are set; minimumValue keeps its default.
                ScaleRange newScaleRange = new ScaleRange();
                newScaleRange.maximumValue = (float) maxY;
                newScaleRange.stepCount = 5;

                viewPort = new Viewport();
                // The horizontal bounds count column indices, from 0 to the number of columns,
                // rather than timestamps.
                viewPort.left = 0f;
                viewPort.right = columnList.size();
                viewPort.top = (float)maxY;
                viewPort.bottom = (float)0;

                columnChartData = new ColumnChartData(columnList);
                columnChartData.setAxisYLeft(buildAxisYFromStartDate(newScaleRange));
                // This X axis overload also receives the column count, so its labels can match the
                // one-column-per-day layout.
                columnChartData.setAxisXTop(buildAxisXFromStartDate(minDate, maxDate, getSourceType(), columnList.size()));
            }
        }

    }

    @Override
    public AbstractChartData generateChartData() {
        // A null or empty list returns null even though a chart object may exist.
        if(getLisDataSource() == null || getLisDataSource().isEmpty())
            return null;

        if(mFoodLogChartTpe == FOOD_LOG_CHART_TYPE_PIE) {
            return pieChartData;
        } else if(mFoodLogChartTpe == FOOD_LOG_CHART_TYPE_COLUMN) {
            return columnChartData;
        }
        return null;
    }

    private SliceValue calculatePercentSliceValue(float numerator, float denominator, String color){
        // Math.round of the float share gives a whole percent. For example, 300 out of 1000 gives
        // 30.
        return new SliceValue(Math.round((numerator/denominator)*100), Color.parseColor(color));
    }

    @Override
    public Viewport chartViewPort() {
        return viewPort;
    }

    public int getFoodLogChartTpe() {
        return mFoodLogChartTpe;
    }

    public void setFoodLogChartTpe(int pFoodLogChartTpe) {
        this.mFoodLogChartTpe = pFoodLogChartTpe;
    }

    @Override
    protected Date getMaxDate() {
        // A full graph ends at 23:00:00.000 today. Otherwise the window ends at the current
        // instant.
        if(isIsFullGraph()) {
            Date date = new Date();

            Calendar endCalendar = new GregorianCalendar();
            endCalendar.setTime(date);
            endCalendar.set(Calendar.MILLISECOND, 0);
            endCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            return endCalendar.getTime();
        } else {
            return new Date();
        }
    }

    @Override
    protected Date getMinDate(Date maxDate) {
        Date minDate;
        long daysDiff;
        // The counts give inclusive windows of 7, 30, 90 and 365 days. Any other source type gives
        // 0, so minDate equals maxDate.
        switch (getSourceType()) {
            case DATA_SOURCE_TYPE_WEEK:
                daysDiff = 6;
                break;
            case DATA_SOURCE_TYPE_MONTH:
                daysDiff = 29;
                break;
            case DATA_SOURCE_TYPE_3_MONTH:
                daysDiff = 89;
                break;
            case DATA_SOURCE_TYPE_YEAR:
                daysDiff = 364;
                break;
            default:
                daysDiff = 0;

        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(maxDate);
        // Calendar arithmetic rolls correctly across month and year boundaries and keeps the time
        // of day from maxDate.
        gc.add(Calendar.DAY_OF_MONTH, (int) -daysDiff);
        minDate = gc.getTime();
        return minDate;
    }
}
