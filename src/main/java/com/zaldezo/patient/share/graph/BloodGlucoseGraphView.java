/*
 * Shows blood glucose readings as a line chart, or an empty-state stub when the data source has no
 * entries. reloadData rebuilds the view from the data source, creating a new chart and a fresh
 * InteractiveView each time. Touching a point binds that InteractiveView to the chart on first use
 * and shows its detail popup. Clicking the stub opens UpdateBloodGlucoseFragment for the viewed
 * user when updates are allowed and the graph is not the full one.
 */
package com.zaldezo.patient.share.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.bg.UpdateBloodGlucoseFragment;
import com.zaldezo.patient.share.entity.models.bg.BGDataValues;
import com.zaldezo.patient.share.graph.datasource.BloodGlucoseGraphDataSource;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;

public class BloodGlucoseGraphView extends BaseGraphView<BGDataValues> implements LineChartOnValueSelectListener {

    private LineChartView chart;
    private InteractiveView mInteractiveView;

    public BloodGlucoseGraphView(Context context) {
        super(context);
    }

    public BloodGlucoseGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        // This runs from the base constructor before this class's constructor body;
        // super.initViews then calls this class's reloadData, which, with no data source set yet,
        // shows the stub.
        mInteractiveView = new InteractiveView();
        super.initViews(context);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Drops the old chart and the stub; showStubImage re-adds the stub because it then has no
        // parent.
        removeAllViews();

        BloodGlucoseGraphDataSource dataSource = (BloodGlucoseGraphDataSource) getGraphDataSource();
        if (dataSource != null && dataSource.getLisDataSource() != null && !dataSource.getLisDataSource().isEmpty()) {
            setBackgroundResource(R.drawable.graph_dot_bitmap_bg);
            chart = new LineChartView(getContext());
            // A new InteractiveView per chart, so onValueSelected binds it to this chart rather
            // than a previous one.
            mInteractiveView = new InteractiveView();
            chart.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            chart.setZoomEnabled(false);
            // Point touches are handled only when the data source reports a full graph.
            chart.setInteractive(dataSource.isIsFullGraph());
            // With automatic calculation off, the data source's viewport serves as both the
            // maximum and the current one.
            chart.setViewportCalculationEnabled(false);
            addView(chart);
            chart.setLineChartData(dataSource.generateChartData());
            chart.setMaximumViewport(dataSource.chartViewPort());
            chart.setCurrentViewport(dataSource.chartViewPort());
            chart.setOnValueTouchListener(BloodGlucoseGraphView.this);
            chart.setValueSelectionEnabled(false);
            // set real point
            LineChartRenderer chartRender = (LineChartRenderer) chart.getChartRenderer();
            chartRender.setUsingAbsoluteDistance(true);
        } else {
            showStubImage();
        }
    }

    @Override
    public InteractiveView getInteractiveView() {
        return mInteractiveView;
    }

    private void showStubImage() {
        setBackgroundResource(R.color.transparent_color);
        int emptyMsgTxtResId = R.string.msg_add_new_entry_text;
        // Full graphs and a friend's data get the no-data label; only the user's own compact graph
        // gets the add-entry prompt and the arrow.
        if (isFullGraph() || isIsHaloFriend()) {
            emptyMsgTxtResId = R.string.frg_fullgraph_bg_label_nodata;
        }

        showStubImage(R.drawable.bg_icon_purple, emptyMsgTxtResId, !isIsHaloFriend()&&!isFullGraph(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full graphs, and a friend's data without update permission, ignore the click.
                if (isIsAllowToUpdate() && !isFullGraph()) {
                    UpdateBloodGlucoseFragment fragment = UpdateBloodGlucoseFragment.newInstance(getUserId(),
                            null);
                    ActivityBackStack.getActivityVisible().getFragmentBackStack().switchFragmentBottomIn(fragment);
                }
            }
        });
    }

    @Override
    public AbstractChartView getChartView() {
        return chart;
    }

    @Override
    public void onValueSelected(int lineIndex, int reminderIndex, PointValue point, MotionEvent event) {
        // Bound to this view and its chart on the first selection only.
        if (!mInteractiveView.isInited())
            mInteractiveView.init(getContext(), BloodGlucoseGraphView.this, getChartView());
        mInteractiveView.showInteractiveBG(lineIndex, reminderIndex, point, event);
    }

    @Override
    public void onValueDeselected(MotionEvent event) {
    }

    @Override
    public void setIsFullGraph(boolean pIsFullGraph) {
        super.setIsFullGraph(pIsFullGraph);
        // Refreshes the stub's message and arrow for the new flag.
        showStubImage();
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        mInteractiveView.destroy();
    }
}
