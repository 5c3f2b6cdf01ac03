/*
 * Draws weight entries as a hellocharts line chart, or a placeholder image when the data source
 * list is null or empty. Each reloadData clears all child views and builds a new LineChartView and
 * a new InteractiveView, so no chart or popup state survives a reload. Tapping a point initialises
 * the popup against the current chart and shows the weight for that point, using the whole entry
 * list and the height set through setHeight.
 */
package com.zaldezo.patient.share.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.weight.UpdateWeightFragment;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;
import com.zaldezo.patient.share.graph.datasource.WeightDataSource;
import com.zaldezo.patient.share.managers.TrackingMissingInfoUtil;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class WeightGraphView extends BaseGraphView<WeightDataValue> implements LineChartOnValueSelectListener {
    private LineChartView chart;
    private InteractiveView mInteractiveView;
    /**
     * Passed to the weight popup on each tap; it stays 0 until setHeight is called.
     */
    private double mHeight;

    public WeightGraphView(Context context) {
        super(context);
    }

    public WeightGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        mInteractiveView = new InteractiveView();
        super.initViews(context);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Runs after super.reloadData, so any child view, including a previous chart, is removed
        // before the new chart is added.
        removeAllViews();

        final WeightDataSource graphDataSource = (WeightDataSource) getGraphDataSource();
        // Unlike the steps view, only a null source or a null or empty list counts as no data;
        // null entries inside the list are not checked.
        if (graphDataSource == null || graphDataSource.getLisDataSource() == null || graphDataSource.getLisDataSource().isEmpty()) {
            showStubImage();
            return;
        } else {
            setBackgroundResource(R.drawable.graph_dot_bitmap_bg);
        }

        chart = new LineChartView(getContext());
        // Replaced together with the chart so the next tap initialises a popup bound to this chart
        // rather than a removed one.
        mInteractiveView = new InteractiveView();
        chart.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chart.setZoomEnabled(false);
        // Touch interaction follows the data source's full-graph flag, read fresh on each reload.
        chart.setInteractive(graphDataSource.isIsFullGraph());
        chart.setViewportCalculationEnabled(false);
        addView(chart);

        LineChartData data = graphDataSource.generateChartData();
        chart.setLineChartData(data);
        // Viewport calculation is off, so these two calls fix the visible range to the source's
        // viewport after the data is set.
        chart.setMaximumViewport(graphDataSource.chartViewPort());
        chart.setCurrentViewport(graphDataSource.chartViewPort());
        chart.setOnValueTouchListener(this);
        chart.setValueSelectionEnabled(false);
    }

    private void showStubImage() {
        setBackgroundResource(R.color.transparent_color);
        // The message and flag follow the same rule as the steps view: invite an entry for a
        // non-full graph that is not a halo friend's, otherwise show the no-weight-data label with
        // the flag false.
        showStubImage(R.drawable.weight_icon_purple,
                (!isFullGraph() && !isIsHaloFriend()? R.string.msg_add_new_entry_text : R.string.frg_fullgraph_weight_label_nodata),
                !isIsHaloFriend() && !isFullGraph(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isIsAllowToUpdate() && !isFullGraph()){
                            // The missing-info check runs with code 2 here; only its done callback
                            // opens the weight update screen, looking up the visible activity
                            // again at that moment.
                            TrackingMissingInfoUtil.checkMissingInfo(ActivityBackStack.getActivityVisible().getFragmentBackStack(),
                                    getUserId(), 2, new TrackingMissingInfoUtil.CompletionCallback(){

                                        @Override
                                        public void done() {
                                            ActivityBackStack.getActivityVisible().getFragmentBackStack().switchFragmentBottomIn(
                                                    UpdateWeightFragment.newInstance(WeightGraphView.this.getUserId(), null));

                                        }

                                        @Override
                                        public void anotherUser() {
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void setIsFullGraph(boolean mIsFullGraph) {
        super.setIsFullGraph(mIsFullGraph);
        // Redraws the placeholder at once so its text and tap behaviour match the new mode until
        // data is reloaded.
        showStubImage();
    }

    @Override
    public LineChartView getChartView() {
        return chart;
    }

    @Override
    public void onValueSelected(int lineIndex, int pointIndex, PointValue value, MotionEvent motionEvent) {
        Log.d("callTouchListener", "onValueTouchListener-"+value);
        // The popup is initialised on the first tap after each reload, because reloadData replaces
        // it with a fresh instance.
        if (!mInteractiveView.isInited()) {
            mInteractiveView.init(getContext(), WeightGraphView.this, getChartView());
        }

        // The popup receives the full entry list and the stored height along with the tapped line
        // and point indices.
        mInteractiveView.showInteractiveWeight(lineIndex, pointIndex, value, motionEvent, getGraphDataSource().getLisDataSource(), mHeight);
    }

    @Override
    public void onValueDeselected(MotionEvent motionEvent) {

    }

    @Override
    public InteractiveView getInteractiveView() {
        return mInteractiveView;
    }

    public void setHeight(double mHeight) {
        // Only stores the value; the next tap reads it, and a popup already on screen is not
        // changed.
        this.mHeight = mHeight;
    }
}
