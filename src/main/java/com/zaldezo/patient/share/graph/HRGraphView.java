/*
 * Draws heart-rate readings as a line chart that fills this container. The chart is created on the
 * first reload that has data and is reused afterwards. A missing or empty data source shows a stub
 * image, whose add button opens the heart-rate update screen. Touches on points are forwarded to
 * an InteractiveView that is set up on first touch.
 */
package com.zaldezo.patient.share.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.hr.UpdateHeartRateFragment;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;
import com.zaldezo.patient.share.graph.datasource.HRGraphDataSource;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.LineChartView;

public class HRGraphView extends BaseGraphView<ItemHeartRate> implements LineChartOnValueSelectListener {
    private LineChartView chart;
    /**
     * Assigned in initViews before super.initViews, so it is already set during the base
     * initialisation.
     */
    private InteractiveView mInteractiveView;

    public HRGraphView(Context context) {
        super(context);
    }

    public HRGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        mInteractiveView = new InteractiveView();
        super.initViews(context);
    }

    @Override
    public void reloadData() {
        // The chart is hidden first, so an empty reload leaves only the stub visible.
        hideStubImage();
        if (chart != null) {
            chart.setVisibility(GONE);
        }

        HRGraphDataSource mGraphDataSource = (HRGraphDataSource) getGraphDataSource();
        if (mGraphDataSource == null || mGraphDataSource.getLisDataSource() == null ||
                mGraphDataSource.getLisDataSource().isEmpty()) {
            showStubImage();
            return;
        }
        // The dotted background is set only when there is data; showStubImage switches it back to
        // transparent.
        setBackgroundResource(R.drawable.graph_dot_bitmap_bg);
        if (chart == null) {
            chart = new LineChartView(getContext());
            chart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            chart.setZoomEnabled(false);
            // Touch handling is enabled only in full-graph mode, so the interactive popup appears
            // only there.
            chart.setInteractive(mGraphDataSource.isIsFullGraph());
            chart.setViewportCalculationEnabled(false);
            chart.setOnValueTouchListener(this);
            chart.setValueSelectionEnabled(false);
            ((LineChartRenderer) chart.getChartRenderer()).setUsingAbsoluteDistance(true);
            addView(chart);
        } else {
            chart.setVisibility(VISIBLE);
        }
        final LineChartData lineChartData = (LineChartData) mGraphDataSource.generateChartData();
        chart.setLineChartData(lineChartData);
        // Viewport calculation is off, so the viewport comes from the data source, and the maximum
        // and current viewports are set to the same value.
        chart.setMaximumViewport(mGraphDataSource.chartViewPort());
        chart.setCurrentViewport(mGraphDataSource.chartViewPort());
    }

    private void showStubImage() {
        setBackgroundResource(R.color.transparent_color);
        int stubResId = R.drawable.heart_rate_icon_purple;
        // The add-entry prompt and add button appear only when the view is neither a full graph
        // nor in friend mode; otherwise the no-heart-rate message shows.
        int messageResId = !isFullGraph() && !isIsHaloFriend() ? R.string.msg_add_new_entry_text : R.string.msg_no_hr_data;
        boolean isNeedShowAddBtn = !isIsHaloFriend() && !isFullGraph();
        super.showStubImage(stubResId,
                messageResId,
                isNeedShowAddBtn, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside full-graph mode and with update permission, the click pushes
                        // UpdateHeartRateFragment for this user with a null second argument.
                        if (isIsAllowToUpdate() && !isFullGraph())
                            ActivityBackStack.getActivityVisible().getFragmentBackStack().switchFragmentBottomIn(UpdateHeartRateFragment
                                    .newInstance(getUserId(), null));
                    }
                });
    }

    @Override
    public void setIsFullGraph(boolean mIsFullGraph) {
        // The stub is refreshed immediately because its text and button depend on the full-graph
        // flag.
        super.setIsFullGraph(mIsFullGraph);
        showStubImage();
    }

    @Override
    public LineChartView getChartView() {
        return chart;
    }

    @Override
    public void onValueSelected(int lineIndex, int pointIndex, PointValue value, MotionEvent event) {
        Log.d("callTouchListener", "onValueTouchListener-" + value);
        // The interactive overlay is set up lazily against the line chart with the heart-rate
        // height, and the popup is shown only after init reports success.
        if (!mInteractiveView.isInited())
            mInteractiveView.init(getContext(), this, chart,
                    getResources().getDimensionPixelSize(R.dimen.interactive_width),
                    getResources().getDimensionPixelSize(R.dimen.interactive_height_hr));
        if (mInteractiveView.isInited())
            mInteractiveView.showInteractiveHR(lineIndex, pointIndex, value, event);
    }

    @Override
    public void onValueDeselected(MotionEvent event) {
        // Uses the same lazy setup as onValueSelected, so a deselect that arrives first still
        // initialises the overlay.
        if (!mInteractiveView.isInited())
            mInteractiveView.init(getContext(), this, chart,
                    getResources().getDimensionPixelSize(R.dimen.interactive_width),
                    getResources().getDimensionPixelSize(R.dimen.interactive_height_hr));
        if (mInteractiveView.isInited()) {
            mInteractiveView.onValueDeselected(event);
        }
    }

    @Override
    public InteractiveView getInteractiveView() {
        return mInteractiveView;
    }
}
