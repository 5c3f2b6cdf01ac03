/*
 * Shows a food-log summary as either a macronutrient pie chart with a side panel of figures or a
 * column chart. In full-graph mode the data source's chart type picks which one is drawn;
 * otherwise the base reload runs and the pie is drawn. Chart views are built the first time they
 * are needed, kept in fields and added as children of this container. Each reload hides them, and
 * only the branch that draws makes one visible again. When there is no usable first data entry, a
 * stub image with a message replaces the chart, and column touches are passed to an
 * InteractiveView that is set up on first touch.
 */
package com.zaldezo.patient.share.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;
import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;
import com.zaldezo.patient.share.graph.datasource.FoodLogGraphDataSource;
import com.zaldezo.patient.share.managers.TrackingMissingInfoUtil;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.foodlog.FoodLogUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.renderer.PieChartRenderer;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * Listens for its own column chart's touches, because initColumnChartView registers this view as
 * the value-touch listener.
 */
public class FoodLogGraphView extends BaseGraphView<FoodLogDataValues> implements ColumnChartOnValueSelectListener {
    /**
     * Assigned before super.initViews runs, so it is already set while the base class initialises.
     */
    private InteractiveView mInteractiveView;
    private ColumnChartView columnChartView;
    private PieChartView pieChartView;
    /**
     * Side panel inflated next to the pie, holding total calories plus grams and percentages per
     * macronutrient. It is created in the same block as pieChartView, so a non-null pieChartView
     * implies it exists too.
     */
    private View rightPieChartView;

    public FoodLogGraphView(Context context) {
        super(context);
    }

    public FoodLogGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        mInteractiveView = new InteractiveView();
        super.initViews(context);
    }

    @Override
    public void reloadData() {
        // Both chart kinds are hidden first, so that after a switch between pie and column only
        // the newly drawn chart stays visible.
        hideStubImage();
        if (pieChartView != null) {
            pieChartView.setVisibility(GONE);
            rightPieChartView.setVisibility(GONE);
        }

        if (columnChartView != null) {
            columnChartView.setVisibility(GONE);
        }

        FoodLogGraphDataSource foodLogGraphDataSource = (FoodLogGraphDataSource) getGraphDataSource();
        if (isFullGraph() && foodLogGraphDataSource != null) {
            // Type 1 draws the pie and type 2 the columns. Any other value draws nothing and shows
            // no stub, leaving both charts hidden.
            if (foodLogGraphDataSource.getFoodLogChartTpe() == 1) {
                //pie chart view
                initPieChartView(foodLogGraphDataSource);
            } else if (foodLogGraphDataSource.getFoodLogChartTpe() == 2) {
                //column chart view
                initColumnChartView(foodLogGraphDataSource);
            }

        } else {
            // Outside full-graph mode the chart type is ignored. A null data source still reaches
            // initPieChartView, which then shows the stub.
            super.reloadData();
            initPieChartView(foodLogGraphDataSource);
        }
    }

    private void initPieChartView(FoodLogGraphDataSource foodLogGraphDataSource) {
        // Only the entry at index 0 is read below, so it must exist and be non-null.
        if (foodLogGraphDataSource == null || foodLogGraphDataSource.getLisDataSource() == null ||
                foodLogGraphDataSource.getLisDataSource().isEmpty() || foodLogGraphDataSource.getLisDataSource().get(0) == null) {
            showStubImage();
            return;
        }
        setBackgroundResource(R.drawable.graph_dot_bitmap_bg);
        DataFoodLogJournalResponse.Macronutrients macronutrients = foodLogGraphDataSource.getLisDataSource().get(0).getMacronutrients();
        // The cast assumes the data source yields pie data on this path. The slice list must hold
        // at least three values, since indexes 0, 1 and 2 are read for the percentage labels.
        final PieChartData pieChartData = (PieChartData) foodLogGraphDataSource.generateChartData();
        final List<SliceValue> sliceValueListF = pieChartData.getValues();
        if (pieChartView == null) {
            pieChartView = new PieChartView(getContext());
            // The pie is mirrored around the X axis and given the fitChart id, which the side
            // panel's RIGHT_OF rule refers to.
            pieChartView.setRotationX(180f);
            pieChartView.setId(R.id.fitChart);
            ((PieChartRenderer) pieChartView.getChartRenderer()).setChartRotation(90);
            ((PieChartRenderer) pieChartView.getChartRenderer()).setMaxSum(100);
            pieChartView.setZoomEnabled(false);
            pieChartView.setInteractive(foodLogGraphDataSource.isIsFullGraph());
            pieChartView.setViewportCalculationEnabled(false);
            pieChartView.setChartRotationEnabled(false);
            pieChartView.setValueSelectionEnabled(false);
            pieChartView.setValueTouchEnabled(false);
            RelativeLayout.LayoutParams pieLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Pie width is the root view width divided by 2.5 and truncated, for example 1000 px
            // gives 400 px.
            pieLayoutParams.width = (int) (getRootView().getWidth() / 2.5);
            if (isFullGraph()) {
                pieLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.space_45);
                pieLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.space_20);
                pieLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.space_20);
                pieLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.space_20);
            }
            addView(pieChartView, pieLayoutParams);

            // Inflated without attaching, so it can be added afterwards with its own
            // RelativeLayout parameters.
            rightPieChartView = mActivity.getLayoutInflater().inflate(R.layout.food_log_graph_right_layout, this, false);
            RelativeLayout.LayoutParams rightPanelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rightPanelLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.fitChart);
            rightPanelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            if (isFullGraph()) {
                rightPanelLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.space_20);
                rightPanelLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.space_45);
                // The average-calories row is revealed only in full-graph mode.
                rightPieChartView.findViewById(R.id.avg_calories).setVisibility(VISIBLE);
            }
            addView(rightPieChartView, rightPanelLayoutParams);

            // Slices animate only when the pie is first created. With zero or negative total
            // calories the pie is made INVISIBLE rather than GONE, so it keeps its space and the
            // side panel stays to its right.
            if (macronutrients.getTotalCalories() > 0) {
                setPieChartData(pieChartView, sliceValueListF, true);
            } else
                pieChartView.setVisibility(INVISIBLE);
        } else {
            // On later reloads the existing views are reused and data is set without animation.
            // The panel is re-shown in both cases because reloadData hid it.
            if (macronutrients.getTotalCalories() > 0) {
                pieChartView.setVisibility(VISIBLE);
                rightPieChartView.setVisibility(VISIBLE);
                setPieChartData(pieChartView, sliceValueListF, false);
            } else {
                pieChartView.setVisibility(INVISIBLE);
                rightPieChartView.setVisibility(VISIBLE);
            }
        }

        TextView tvAvgCalories = rightPieChartView.findViewById(R.id.tv_avg_calories);
        TextView tvCarbGCount = rightPieChartView.findViewById(R.id.carbs_g_value);
        TextView tvProteinGCount = rightPieChartView.findViewById(R.id.protein_g_value);
        TextView tvFatGCount = rightPieChartView.findViewById(R.id.fat_g_value);
        TextView tvCarbPercentCount = rightPieChartView.findViewById(R.id.carbs_percent_value);
        TextView tvProteinPercentCount = rightPieChartView.findViewById(R.id.protein_percent_value);
        TextView tvFatPercentCount = rightPieChartView.findViewById(R.id.fat_percent_value);
        // The calorie figure is the sum of protein, fat and carb calories, not getTotalCalories;
        // for example 40 + 90 + 120 shows 250.
        tvAvgCalories.setText(
                JioCalculatorUtil.getValueFoodLogFormattedStandard(macronutrients.getProteinCalories() +
                        macronutrients.getFatCalories() + macronutrients.getCarbCalories()));
        tvCarbGCount.setText(mActivity.getString(R.string.food_log_graph_gam, JioCalculatorUtil.getValueFoodLogFormattedStandard2(macronutrients.getCarbGrams())));
        tvProteinGCount.setText(mActivity.getString(R.string.food_log_graph_gam, JioCalculatorUtil.getValueFoodLogFormattedStandard2(macronutrients.getProteinGrams())));
        tvFatGCount.setText(mActivity.getString(R.string.food_log_graph_gam, JioCalculatorUtil.getValueFoodLogFormattedStandard2(macronutrients.getFatGrams())));
        // Slice order is taken as carbs, protein, fat, matching indexes 0, 1 and 2.
        tvCarbPercentCount.setText(mActivity.getString(R.string.food_log_graph_percent, JioCalculatorUtil.getValueFormattedStandard(sliceValueListF.get(0).getValue())));
        tvProteinPercentCount.setText(mActivity.getString(R.string.food_log_graph_percent, JioCalculatorUtil.getValueFormattedStandard(sliceValueListF.get(1).getValue())));
        tvFatPercentCount.setText(mActivity.getString(R.string.food_log_graph_percent, JioCalculatorUtil.getValueFormattedStandard(sliceValueListF.get(2).getValue())));
    }

    /**
     * With animation, the chart first gets zero-valued slices in the real colours; after 1000 ms
     * each slice's target is set to its real value and the data animation grows them from zero.
     * Without animation, the real list is used directly.
     */
    private void setPieChartData(final PieChartView pieChartView, final List<SliceValue> sliceValueListF, boolean isNeedAnimation) {
        final PieChartData data;
        List<SliceValue> sliceValueListTmp = new ArrayList<>();
        final int numValues = sliceValueListF.size();
        if (isNeedAnimation) {
            for (int i = 0; i < numValues; ++i) {
                sliceValueListTmp.add(new SliceValue(0f, sliceValueListF.get(i).getColor()));
            }
        }
        data = new PieChartData(isNeedAnimation ? sliceValueListTmp : sliceValueListF);
        data.setHasLabels(false);
        data.setHasLabelsOnlyForSelected(false);
        data.setHasLabelsOutside(false);
        data.setHasCenterCircle(false);
        data.setSlicesSpacing(0);
        pieChartView.setPieChartData(data);
        if (isNeedAnimation) {
            pieChartView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < numValues; ++i) {
                        // Indexes line up because the temporary list was filled with exactly
                        // numValues slices.
                        data.getValues().get(i).setTarget(sliceValueListF.get(i).getValue());
                    }

                    pieChartView.startDataAnimation();
                }
            }, 1000);
        }
    }

    /**
     * Uses the same guard as the pie: a missing or empty data source, or a null first entry, shows
     * the stub instead.
     */
    private void initColumnChartView(FoodLogGraphDataSource foodLogGraphDataSource) {
        if (foodLogGraphDataSource == null || foodLogGraphDataSource.getLisDataSource() == null ||
                foodLogGraphDataSource.getLisDataSource().isEmpty() || foodLogGraphDataSource.getLisDataSource().get(0) == null) {
            showStubImage();
            return;
        }
        setBackgroundResource(R.drawable.graph_dot_bitmap_bg);
        if (columnChartView == null) {
            columnChartView = new ColumnChartView(getContext());
            columnChartView.setZoomEnabled(false);
            columnChartView.setInteractive(foodLogGraphDataSource.isIsFullGraph());
            columnChartView.setViewportCalculationEnabled(false);
            columnChartView.setValueSelectionEnabled(false);
            // Routes column taps to onValueSelected and onValueDeselected in this class.
            columnChartView.setOnValueTouchListener(this);
            // Padding values are raw pixels: 5 left and right, 10 top and bottom.
            columnChartView.setPadding(5, 10, 5, 10);
            addView(columnChartView);
        } else {
            columnChartView.setVisibility(VISIBLE);
        }
        final ColumnChartData columnChartData = (ColumnChartData) foodLogGraphDataSource.generateChartData();

        // Viewport calculation is disabled, so both the maximum and the current viewport come from
        // the data source rather than from the column values.
        columnChartView.setMaximumViewport(foodLogGraphDataSource.chartViewPort());
        columnChartView.setCurrentViewport(foodLogGraphDataSource.chartViewPort());
        columnChartView.setColumnChartData(columnChartData);
    }

    @Override
    public InteractiveView getInteractiveView() {
        return mInteractiveView;
    }

    private void showStubImage() {
        setBackgroundResource(R.color.transparent_color);
        int stubResId = R.drawable.bg_icon_foodlog;
        // The add-entry prompt and the add button appear only when the view is neither a full
        // graph nor in friend mode; every other case shows the no-data message.
        int messageResId = !isFullGraph() && !isIsHaloFriend() ? R.string.msg_add_new_entry_text : R.string.food_log_graph_no_data_;
        boolean isNeedShowAddBtn = !isIsHaloFriend() && !isFullGraph();
        super.showStubImage(stubResId,
                messageResId,
                isNeedShowAddBtn, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click acts only when updates are allowed and outside full-graph
                        // mode. checkMissingInfo runs with code 9, and only its done callback
                        // opens the add-food dialog; anotherUser does nothing.
                        if (isIsAllowToUpdate() && !isFullGraph()) {
                            TrackingMissingInfoUtil.checkMissingInfo(ActivityBackStack.getActivityVisible().getFragmentBackStack(),
                                    getUserId(), 9, new TrackingMissingInfoUtil.CompletionCallback() {

                                        @Override
                                        public void anotherUser() {

                                        }

                                        @Override
                                        public void done() {
                                            // The fragment passed to the dialog is whatever sits
                                            // in frame_content of the current activity, cast to
                                            // BaseAppJioFragment.
                                            FoodLogUtils.showAddFoodDialog(mActivity,
                                                    (BaseAppJioFragment) ((BaseActivity) mActivity).getSupportFragmentManager().findFragmentById(R.id.frame_content), true,
                                                    isIsAllowToUpdate(),
                                                    getUserId(), isIsHaloFriend());
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public AbstractChartView getChartView() {
        return columnChartView;
    }

    @Override
    public void onValueDeselected(MotionEvent event) {
        // The interactive overlay is set up lazily against the column chart with the food-log
        // height. Events are forwarded only once init reports success.
        if (!mInteractiveView.isInited())
            mInteractiveView.init(getContext(), this, columnChartView,
                    getResources().getDimensionPixelSize(R.dimen.interactive_width),
                    getResources().getDimensionPixelSize(R.dimen.interactive_height_food_log));
        if (mInteractiveView.isInited()) {
            mInteractiveView.onValueDeselected(event);
        }
    }

    @Override
    public void setIsFullGraph(boolean mIsFullGraph) {
        // The stub is refreshed at once because its message and add button depend on the
        // full-graph flag; reloadData hides it again when data exists.
        super.setIsFullGraph(mIsFullGraph);
        showStubImage();
    }

    @Override
    protected void destroyChart() {

        // Each chart that was actually built has its renderer memory released before the base
        // teardown runs.
        if (columnChartView != null)
            columnChartView.getChartRenderer().releaseMemory();

        if (pieChartView != null)
            pieChartView.getChartRenderer().releaseMemory();

        super.destroyChart();
    }

    @Override
    public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value, MotionEvent event) {
        // Uses the same lazy setup as onValueDeselected, then shows the food-log popup for the
        // touched column and subcolumn.
        if (!mInteractiveView.isInited())
            mInteractiveView.init(getContext(), this, columnChartView,
                    getResources().getDimensionPixelSize(R.dimen.interactive_width),
                    getResources().getDimensionPixelSize(R.dimen.interactive_height_food_log));
        if (mInteractiveView.isInited())
            mInteractiveView.showInteractiveFoodLog(columnIndex, subcolumnIndex, value, event);
    }
}
