/*
 * Shows a tap popup and a small circle marker for points and columns on hellocharts graphs of
 * weight, blood glucose, blood pressure, heart rate, food log and steps. init binds the chart, its
 * computator and the parent layout, and must run with a non-null chart before any show method,
 * because those methods read mChartComputator first. Each show method converts the touched value
 * to screen pixels and calls checkShowInteractive, which reports whether the selection changed and
 * moves the marker. Only then is the shared popup filled from the point's data and placed. A
 * main-looper Handler closes the popup two seconds after the finger lifts, unless a newer touch
 * cancels it.
 */
package com.zaldezo.patient.share.graph;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.bg.BGDataValues;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;
import com.zaldezo.patient.share.entity.models.steps.StepDataValue;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.List;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.renderer.ColumnChartRenderer;
import lecho.lib.hellocharts.view.AbstractChartView;

public final class InteractiveView {
    /**
     * Delay in milliseconds between ACTION_UP or ACTION_CANCEL and the automatic dismissal.
     */
    private static final long TIME_OUT = 2 * 1000;
    /**
     * Message code used only to post and cancel the delayed dismissal on mHandler.
     */
    private static final int WHAT_DISS_MISS_POPUP = 123;
    /**
     * Marker size in pixels; the marker margins subtract 10, half of this, so the circle is
     * centred on the point.
     */
    private static final int CIRCLE_WIDTH_HEIGHT = 20;
    private PointerPopupWindow mPointerPopupWindow;
    private Context mContext;
    private AbstractChartView mChartView;
    private ChartComputator mChartComputator;
    private RelativeLayout mParentView;
    private int mPopupWidth;
    private int mPopupHeight;
    /**
     * Line index and point index of the current selection; -1 means nothing is selected, so the
     * next touch on any point counts as new.
     */
    private int mLineIndex = -1;
    private int mPointIndex = -1;
    private Handler mHandler;
    private boolean isInited = false;
    private boolean isEnable = true;

    private ImageView mCircleImageView;
    private RelativeLayout.LayoutParams mCircleImageLayoutParams;
    /**
     * Read once in the constructor, so a later unit setting change only takes effect in a new
     * instance.
     */
    private boolean mIsDisplayStandard;

    /**
     * Left and right text views of the five popup rows; they are bound in create, so they stay
     * null until the first touch builds the popup.
     */
    private TextView mTvLeft1;
    private TextView mTvLeft2;
    private TextView mTvLeft3;
    private TextView mTvLeft4;
    private TextView mTvLeft5;
    private TextView mTvRight1;
    private TextView mTvRight2;
    private TextView mTvRight3;
    private TextView mTvRight4;
    private TextView mTvRight5;
    public InteractiveView(){
        mIsDisplayStandard = JioConvertUnits.isStandardUnit();
    }
    public void init(Context context, RelativeLayout parentView, AbstractChartView chartView) {
        // Uses the popup size from the interactive_width and interactive_height dimension
        // resources.
        init(context, parentView, chartView, context.getResources().getDimensionPixelSize(R.dimen.interactive_width),
                context.getResources().getDimensionPixelSize(R.dimen.interactive_height));
    }

    public void init(Context context, RelativeLayout parentView, AbstractChartView chartView, int popupWidth, int popupHeight) {
        // The context is stored before the null check, but the view stays uninitialised when the
        // chart is null, so checkShowInteractive will refuse to show anything.
        mContext = context;
        if (chartView == null) {
            return;
        }
        this.mChartView = chartView;
        mChartComputator = chartView.getChartComputator();
        mParentView = parentView;
        mPopupWidth = popupWidth;
        mPopupHeight = popupHeight;
        // The handler is created once and reused if init is called again, so a dismissal posted
        // earlier can still be cancelled.
        if (mHandler ==null){
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == WHAT_DISS_MISS_POPUP){
                        dissMissInteractive();
                    }
                    return false;
                }
            });
        }
        isInited = true;
    }

    public boolean isInited() {
        return isInited;
    }

    private boolean checkShowInteractive(int line, int index, int x, int y, MotionEvent event) {
        boolean isShow = false;
        if (!isInited || !isEnable) {
            Log.e("checkShowInteractive", "does not show anything!");
            return isShow;
        }
        // Any pending dismissal is cancelled on every touch; a new one is posted only when the
        // gesture ends, so the popup stays up while the finger is down and for TIME_OUT after
        // release.
        mHandler.removeMessages(WHAT_DISS_MISS_POPUP);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mHandler.sendEmptyMessageDelayed(WHAT_DISS_MISS_POPUP,
                    TIME_OUT);
        }
        Log.d("showInteractiveWeight", event.toString());
        Log.d("showInteractiveWeight", "line = " + line + " - pointIndex = " + index);
        // Built lazily on the first touch, which also binds the text views used by every show
        // method.
        if (mPointerPopupWindow == null) {
            mPointerPopupWindow = create();
        }
        // The result is true only when the line or the point index differs from the stored one;
        // touching the same point again returns false, so the popup is not rebuilt and only the
        // dismissal timer changes.
        if (mLineIndex != line) {
            mLineIndex = line;
            mPointIndex = index;
            isShow = true;
        } else if (mPointIndex != index) {
            isShow = true;
            mPointIndex = index;
        }
        if (isShow) {
            // The marker is added to the parent once and later just moved with updateViewLayout,
            // which avoids adding the same view twice.
            if (mCircleImageView == null) {
                mCircleImageView = new ImageView(mContext);
                mCircleImageView.setImageResource(R.drawable.grap_circle);
                mCircleImageLayoutParams = new RelativeLayout.LayoutParams(CIRCLE_WIDTH_HEIGHT, CIRCLE_WIDTH_HEIGHT);
                // Example: a point at x = 150, y = 80 gives margins left 140 and top 70, placing
                // the 20 px circle so its centre is on the point.
                mCircleImageLayoutParams.topMargin = y - 10;
                mCircleImageLayoutParams.leftMargin = x - 10;
                mParentView.addView(mCircleImageView, mCircleImageLayoutParams);
            } else {
                mCircleImageLayoutParams.topMargin = y - 10;
                mCircleImageLayoutParams.leftMargin = x - 10;
                mParentView.updateViewLayout(mCircleImageView, mCircleImageLayoutParams);
            }
            mCircleImageView.setVisibility(View.VISIBLE);
        } else {
            Log.e("check show", "not show");
        }
        return isShow;
    }

    public void showInteractiveWeight(int line, int index, PointValue pointValue, MotionEvent event, List<WeightDataValue> pointValues, double height) {
        // Chart values are turned into pixel positions inside the chart view; the int cast
        // truncates the fractional part.
        int pointX = (int) mChartComputator.computeRawX(pointValue.getX());
        int pointY = (int) mChartComputator.computeRawY(pointValue.getY());
        if (checkShowInteractive(line, index, pointX, pointY, event)) {
            Log.d("showInteractiveWeight", "show");
            // The popup is dismissed before its text changes so showAtLocation can place it again
            // at the new point.
            mPointerPopupWindow.dismiss();
            // Unlike the other chart types, the weight record comes from the caller's list by
            // point index, so that list must line up with the chart's points.
            WeightDataValue dataValue = pointValues.get(index);
            mTvLeft1.setText(R.string.weightLabel);
            // Weight is stored in the standard unit and shown as lbs, or converted and shown as kg
            // for metric display.
            mTvRight1.setText(
                    mIsDisplayStandard
                            ? (JioCalculatorUtil.getValueFormattedStandard(dataValue.getValue()) + " " + "lbs")
                            : (JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertWeightToMetricValue(dataValue.getValue())) + " " + "kg"));
            mTvLeft2.setText(R.string.bmiLabel);
            // BMI is computed from the stored weight value and the given height; the tracking
            // range text is appended only when it is non-empty.
            String bmi = JioCalculatorUtil.getValueFormattedStandard(JioCalculatorUtil.calculatorBMI(dataValue.getValue(), height));
            if (!JioStringUtils.isNullOrEmpty(dataValue.getTrackingRange()))
                bmi = bmi + " " + dataValue.getTrackingRange();
            mTvRight2.setText(bmi);
            mTvLeft3.setText(JioStringUtils.formatDateTime(mContext, dataValue.getDateFor()));
            mTvRight3.setText(JioStringUtils.formatShowTime(dataValue.getDateFor()));
            // The popup is centred on the point; for example, a 200 by 100 popup at point (150,
            // 80) gets its top-left at (50, 30).
            mPointerPopupWindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, pointX - mPopupWidth / 2, pointY - mPopupHeight / 2);
        }
    }

    public void showInteractiveBG(int line, int index, PointValue pointValue, MotionEvent event) {
        int pointX = (int) mChartComputator.computeRawX(pointValue.getX());
        int pointY = (int) mChartComputator.computeRawY(pointValue.getY());
        if (checkShowInteractive(line, index, pointX, pointY, event)) {
            Log.d("showInteractiveBG", "show");
            mPointerPopupWindow.dismiss();
            // The data record travels with the chart point as extra data, so the chart must have
            // been built with BGDataValues there.
            BGDataValues dataValue = (BGDataValues) pointValue.getExtraData();
            mTvLeft1.setText(JioCalculatorUtil.getValueFormattedStandard(dataValue.getValue()) + " mg/dL");
            // Only "PRE", in any letter case, counts as pre-meal; every other value, null
            // included, shows the post-meal label.
            if ("PRE".equalsIgnoreCase(dataValue.getMealInfo())) {
                mTvRight1.setText(R.string.premealLabel);
            } else {
                mTvRight1.setText(R.string.postmealLabel);
            }
            mTvLeft2.setText(dataValue.getBgRange());
            mTvRight2.setVisibility(View.INVISIBLE);
            mTvLeft3.setText(JioStringUtils.formatDateTime(mContext, dataValue.getDateFor()));
            mTvRight3.setText(JioStringUtils.formatShowTime(dataValue.getDateFor()));
            // Here the popup is centred horizontally and its top edge sits at the point's y, so it
            // opens below the point.
            mPointerPopupWindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, pointX - mPopupWidth / 2, pointY);
        }
    }

    public void showInteractiveBP(int line, int index, PointValue pointValue, MotionEvent event) {
        int pointX = (int) mChartComputator.computeRawX(pointValue.getX());
        int pointY = (int) mChartComputator.computeRawY(pointValue.getY());
        if (checkShowInteractive(line, index, pointX, pointY, event)) {
            Log.d("showInteractiveBG", "show");
            mPointerPopupWindow.dismiss();
            BloodPressureDataValue dataValue = (BloodPressureDataValue) pointValue.getExtraData();
            // Systolic and diastolic values are rounded to whole numbers and shown as one reading
            // such as 120/80 mmHg.
            mTvLeft1.setText(Math.round(dataValue.getSystolic()) + "/" + Math.round(dataValue.getDiastolic()) + " mmHg");
            mTvRight1.setVisibility(View.INVISIBLE);

            mTvLeft2.setText(dataValue.getBpRange());
            mTvRight2.setVisibility(View.INVISIBLE);

            mTvLeft3.setText(JioStringUtils.formatDateTime(mContext, dataValue.getDateFor()));
            mTvRight3.setText(JioStringUtils.formatShowTime(dataValue.getDateFor()));
            mPointerPopupWindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, pointX - mPopupWidth / 2, pointY);
        }
    }

    public void showInteractiveHR(int line, int index, PointValue pointValue, MotionEvent event) {
        int pointX = (int) mChartComputator.computeRawX(pointValue.getX());
        int pointY = (int) mChartComputator.computeRawY(pointValue.getY());
        if (checkShowInteractive(line, index, pointX, pointY, event)) {
            Log.d("showInteractiveBG", "show");
            mPointerPopupWindow.dismiss();
            ItemHeartRate itemHeartRate = (ItemHeartRate) pointValue.getExtraData();
            // The heart rate is rounded and put into the hr_graph_bmp string resource.
            mTvLeft1.setText(mContext.getString(R.string.hr_graph_bmp, Math.round(itemHeartRate.getValue())));
            mTvRight1.setVisibility(View.INVISIBLE);

            // The date and time move up to row 2 and the row holding mTvLeft3 is hidden, so this
            // popup shows only two rows.
            mTvLeft2.setText(JioStringUtils.formatDateTime(mContext, itemHeartRate.getDateFor()));
            mTvRight2.setText(JioStringUtils.formatShowTime(itemHeartRate.getDateFor()));

            ((View)mTvLeft3.getParent()).setVisibility(View.GONE);
            mPointerPopupWindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, pointX - mPopupWidth / 2, pointY);
        }
    }

    public void showInteractiveFoodLog(int line, int index, SubcolumnValue subcolumnValue, MotionEvent event) {
        // For column charts the column index is the line argument, and the touched column is
        // looked up in the chart's current data.
        ColumnChartData columnChartData = (ColumnChartData) mChartView.getChartData();
        List<Column> columnList = columnChartData.getColumns();
        Column column = columnList.get(line);
        if (column.isFakeColumn()){// đây là cột ảo không hiển thị gì hết
            // Passing the stored indices makes checkShowInteractive return false, so only the
            // dismissal timer is updated.
            checkShowInteractive(mLineIndex, mPointIndex, 0, 0, event);
            return;
        }
        // The anchor comes from the column's geometry, and then the space_4 and space_13
        // dimensions shift it right and down to place the marker.
        PointF pointF = calculateTopLeftPopup(line, column, subcolumnValue);
        int xSpace = mContext.getResources().getDimensionPixelSize(R.dimen.space_4);
        int ySpace = mContext.getResources().getDimensionPixelSize(R.dimen.space_13);
        int pointX = (int) pointF.x + xSpace;
        int pointY = (int) pointF.y + ySpace;
        if (checkShowInteractive(line, index, pointX, pointY, event)) {
            Log.d("showInteractiveFoodLog", "show");
            mPointerPopupWindow.dismiss();
            // The food log record is taken from the column's extra data, not from the touched
            // subcolumn.
            FoodLogDataValues dataValue = (FoodLogDataValues) column.getExtraData();
            DataFoodLogJournalResponse.Macronutrients macronutrients = dataValue.getMacronutrients();

            // Percentages below are shares of the calories summed from the three macronutrients.
            float totalCalories = macronutrients.getProteinCalories() + macronutrients.getFatCalories() + macronutrients.getCarbCalories();//tổng
            mTvLeft1.setText(R.string.food_log_graph_calories);
            mTvRight1.setText(mContext.getString(R.string.food_log_graph_cal, JioCalculatorUtil.getValueFoodLogFormattedStandard(totalCalories)));

            // calculateValue rounds each share; for example protein 120, fat 90 and carbs 190
            // calories give a total of 400, fat 23 % (22.5 rounded up) and protein 30 %.
            int percentValueFat = calculateValue(macronutrients.getFatCalories(), totalCalories);
            mTvLeft3.setText(R.string.food_log_graph_protein);
            int percentValueProtein = calculateValue(macronutrients.getProteinCalories(), totalCalories);
            mTvRight3.setText(mContext.getString(R.string.food_log_graph_gam, JioCalculatorUtil.getValueFoodLogFormattedStandard2(macronutrients.getProteinGrams())) + "  " +
                    mContext.getString(R.string.food_log_graph_percent, percentValueProtein));

            mTvLeft4.setText(R.string.food_log_graph_fat);
            mTvRight4.setText(mContext.getString(R.string.food_log_graph_gam, JioCalculatorUtil.getValueFoodLogFormattedStandard2(macronutrients.getFatGrams())) + "  " +
                    mContext.getString(R.string.food_log_graph_percent, percentValueFat));
            ((View)mTvLeft4.getParent()).setVisibility(View.VISIBLE);

            mTvLeft2.setText(R.string.food_log_graph_carbs);
            // Carbs take the remainder so the three percentages always add up to 100; with the
            // numbers above carbs show 47 %.
            mTvRight2.setText(mContext.getString(R.string.food_log_graph_gam, JioCalculatorUtil.getValueFoodLogFormattedStandard2(macronutrients.getCarbGrams())) + "  " +
                    mContext.getString(R.string.food_log_graph_percent, (100 - percentValueFat - percentValueProtein)));

            mTvLeft5.setText(JioStringUtils.formatDateTime(mContext, dataValue.getDateFor()));
            mTvRight5.setVisibility(View.INVISIBLE);
            ((View)mTvLeft5.getParent()).setVisibility(View.VISIBLE);

            // The popup top is pointY minus three times ySpace, which is two ySpace above the
            // anchor from calculateTopLeftPopup.
            mPointerPopupWindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, pointX - mPopupWidth / 2, pointY - ySpace * 3);
        }
    }

    public void showInteractiveStep(int line, int index, SubcolumnValue subcolumnValue, MotionEvent event) {
        ColumnChartData columnChartData = (ColumnChartData) mChartView.getChartData();
        List<Column> columnList = columnChartData.getColumns();
        Column column = columnList.get(line);
        if (column.isFakeColumn()){// đây là cột ảo không hiển thị gì hết
            checkShowInteractive(mLineIndex, mPointIndex, 0, 0, event);
            return;
        }
        PointF pointF = calculateTopLeftPopup(line, column, subcolumnValue);
        int xSpace = mContext.getResources().getDimensionPixelSize(R.dimen.space_4);
        int ySpace = mContext.getResources().getDimensionPixelSize(R.dimen.space_13);
        int pointX = (int) pointF.x + xSpace;
        int pointY = (int) pointF.y + ySpace;
        if (checkShowInteractive(line, index, pointX, pointY, event)) {
            Log.d("showInteractiveFoodLog", "show");
            mPointerPopupWindow.dismiss();
            // The step record comes from the column's extra data, the same way as for the food
            // log.
            StepDataValue dataValue = (StepDataValue) column.getExtraData();

            mTvLeft1.setText(mContext.getString(R.string.step_full_graph_steps, JioCalculatorUtil.getValueFoodLogFormattedStandard(dataValue.getValue())));
            mTvRight1.setVisibility(View.INVISIBLE);

            // Distance is shown in miles for standard units, or converted and shown with the km
            // string for metric.
            mTvLeft2.setText(mContext.getString(mIsDisplayStandard ? R.string.step_full_graph_mi_distance :
                    R.string.step_full_graph_km_distance, JioCalculatorUtil.getValueFormattedStandard(mIsDisplayStandard ? dataValue.getDistance()
                    : JioConvertUnits.convertDistanceStepsToMetricValue(dataValue.getDistance()))));
            mTvRight2.setVisibility(View.INVISIBLE);

            mTvLeft3.setText(mContext.getString(R.string.step_full_graph_calories, JioCalculatorUtil.getValueFoodLogFormattedStandard(dataValue.getCaloriesBurnt())));
            mTvRight3.setVisibility(View.INVISIBLE);

            // The date uses row 4, which is hidden when the popup is created, so its row is made
            // visible here.
            mTvLeft4.setText(JioStringUtils.formatDateTime(mContext, dataValue.getDateFor()));
            mTvRight4.setVisibility(View.INVISIBLE);
            ((View)mTvLeft4.getParent()).setVisibility(View.VISIBLE);


            mPointerPopupWindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, pointX - mPopupWidth / 2, pointY - ySpace * 3);
        }
    }

    /**
     * Rebuilds the bar rectangle of one subcolumn in the way the column renderer lays it out, then
     * returns the point where that bar's value label would go.
     */
    private PointF calculateTopLeftPopup(final int line, Column column, SubcolumnValue value) {
        final PointF pointF = new PointF();
        // Calculate maximum columns width and set column starting X position according to it.

        final float baseValue = ((ColumnChartData) mChartView.getChartData()).getBaseValue();
        final ColumnChartRenderer columnChartRenderer = (ColumnChartRenderer) mChartView.getChartRenderer();

        final RectF mRowRect = new RectF();

        final float columnWidth = columnChartRenderer.calculateColumnWidth();
        // Number of subcolumns in this column, which divides the column width.
        final int width = column.getValues().size();
        float offset = 0;
        // For every column except the first, offset is added and later subtracted again, so left
        // is computeRawX(line) in both cases.
        if (line != 0) {
            offset = columnWidth / 2;
        }

        // Calculate column X coordinate
        float rawBaseLineY = line == 0 ? mChartComputator.computeRawX(line) : mChartComputator.computeRawX(line) + offset;

        float rawX;
        rawX = rawBaseLineY;
        float rawY;

        float rawBaseY;
        float rawNiceY;
        rawBaseY = mChartComputator.computeRawY(baseValue);
        rawNiceY = mChartComputator.computeRawY(baseValue + value.getValue());

        // Calculate column horizontal start and stop (left and right)
        float left = rawX - offset;

        final int columnSpacing = columnChartRenderer.getSubcolumnSpacing();
        // Example: a column width of 40 with 2 subcolumns and a spacing of 4 gives (40 - 4) / 2 =
        // 18 pixels per subcolumn.
        final float subcolumnWidth = (float) (columnWidth - (width - 1) * columnSpacing)
                / width;
        final float right = left + subcolumnWidth;

        // Calculate column vertical start and stop
        if (value.getValue() >= baseValue) {
            rawY = rawNiceY;
            rawBaseY = rawBaseY - columnSpacing;
        } else {
            rawY = rawBaseY + columnSpacing;
            rawBaseY = rawNiceY;
        }
        mRowRect.set(left, rawY, right, rawBaseY);
        // Place the popup where the column's value label would be drawn
        int diffX = columnChartRenderer.getLabelMargin();
        // The x position is the bar's centre moved left by the label margin.
        final float left1 = mRowRect.centerX() - 0 - diffX;
        int diffY = columnChartRenderer.getLabelOffset();

        final float top;
        // For upward bars the label goes above the top, lifted by the label offset plus twice the
        // margin; for downward bars it goes below the bottom by the label offset.
        if (value.getValue() >= baseValue) {
            top = (mRowRect.top) - diffY - 0 - diffX * 2;
        } else {
            top = mRowRect.bottom + diffY;
        }

        pointF.set(left1, top);
        return pointF;
    }

    private int calculateValue(float part, float total) {
        // Returns the share as a whole percentage; for example part 90 of total 400 gives 22.5,
        // which rounds to 23.
        return Math.round(part / total * 100);
    }

    private PointerPopupWindow create() {
        PointerPopupWindow popupWindow = new PointerPopupWindow(
                mContext, mPopupWidth, mPopupHeight);

        // The inflate uses the parent only for layout parameters and does not attach the view,
        // because the popup owns it.
        View mChartInfo = LayoutInflater.from(mContext).inflate(R.layout.interactive_layout, mParentView,
                false);
        mTvLeft1 = mChartInfo.findViewById(R.id.tvLeft1);
        mTvLeft2 = mChartInfo.findViewById(R.id.tvLeft2);
        mTvLeft3 = mChartInfo.findViewById(R.id.tvLeft3);
        mTvLeft4 = mChartInfo.findViewById(R.id.tvLeft4);
        mTvLeft5 = mChartInfo.findViewById(R.id.tvLeft5);

        ((View)mTvLeft4.getParent()).setVisibility(View.GONE);
        ((View)mTvLeft5.getParent()).setVisibility(View.GONE);

        mTvRight1 = mChartInfo.findViewById(R.id.tvRight1);
        mTvRight2 = mChartInfo.findViewById(R.id.tvRight2);
        mTvRight3 = mChartInfo.findViewById(R.id.tvRight3);
        mTvRight4 = mChartInfo.findViewById(R.id.tvRight4);
        mTvRight5 = mChartInfo.findViewById(R.id.tvRight5);
        popupWindow.setContentView(mChartInfo);
        popupWindow.setBackgroundDrawable(ResourcesCompat
                .getDrawable(mContext.getResources(),
                        R.drawable.grap_interactive_bg, mContext.getTheme()));
        return popupWindow;
    }

    /**
     * Passing the stored indices never counts as a new selection; on ACTION_UP or ACTION_CANCEL
     * this only schedules the dismissal.
     */
    public void onValueDeselected(MotionEvent event) {
        checkShowInteractive(mLineIndex, mPointIndex, 0, 0, event);
    }

    public void dissMissInteractive() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_DISS_MISS_POPUP);
        }
        // Clearing the selection means the next touch on the same point is treated as new and
        // shows the popup again.
        mLineIndex = -1;
        mPointIndex = -1;
        // The marker is hidden only while the popup is showing, and any exception from hiding or
        // dismissing is caught and printed.
        if (mPointerPopupWindow != null && mPointerPopupWindow.isShowing()) {
            try {
                mCircleImageView.setVisibility(View.GONE);
                mPointerPopupWindow.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disables the view first so later touches return early in checkShowInteractive, then
     * dismisses the popup and releases the chart, context and view references.
     */
    public void destroy() {
        isInited = false;
        isEnable = false;
        dissMissInteractive();
        mPointerPopupWindow = null;
        mContext = null;
        mChartView = null;
        mChartComputator = null;
        try {
            // The marker is removed from the parent, and any exception here is swallowed so the
            // remaining references are still cleared.
            mParentView.removeView(mCircleImageView);
        } catch (Throwable throwable) {
        }
        mHandler = null;
        mCircleImageView = null;
        mCircleImageLayoutParams = null;
        mTvLeft1 = null;
        mTvLeft2 = null;
        mTvLeft3 = null;
        mTvRight1 = null;
        mTvRight2 = null;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * When set to false, checkShowInteractive returns right away, so no popup or marker appears
     * and no dismissal is posted.
     */
    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
