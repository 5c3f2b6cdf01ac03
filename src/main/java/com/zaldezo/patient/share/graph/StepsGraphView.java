/*
 * Draws step counts as a hellocharts column chart inside the base graph view, or a placeholder
 * image when the data source has no usable first entry. reloadData hides the placeholder and any
 * existing chart, then initColumnChartView either shows the placeholder or creates a single
 * ColumnChartView once and reuses it, feeding it the data source's chart data and viewport. Taps
 * on columns reach onValueSelected, which sets up the shared InteractiveView on first use and
 * shows the step popup.
 */
package com.zaldezo.patient.share.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.steps.UpdateStepFragment;
import com.zaldezo.patient.share.entity.models.steps.StepDataValue;
import com.zaldezo.patient.share.graph.datasource.StepGraphDataSource;
import com.zaldezo.patient.share.managers.TrackingMissingInfoUtil;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class StepsGraphView extends BaseGraphView<StepDataValue> implements ColumnChartOnValueSelectListener {
	private ColumnChartView columnChartView;
	/**
	 * Created in initViews and kept for the life of the view; its own init waits until the first
	 * chart touch.
	 */
	private InteractiveView mInteractiveView;

	public StepsGraphView(Context context) {
		super(context);
	}

	public StepsGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews(Context context) {
		// Created before super.initViews so it is not null during that call.
		mInteractiveView = new InteractiveView();
		super.initViews(context);
	}

	@Override
	public void reloadData() {
		hideStubImage();
		// Null until the first successful initColumnChartView; hidden here so a reload with no
		// data leaves only the placeholder visible.
		if (columnChartView != null) {
			columnChartView.setVisibility(View.GONE);
		}
		StepGraphDataSource graphDataSource = (StepGraphDataSource) getGraphDataSource();
		// super.reloadData is skipped only for a full graph that has a data source; both branches
		// then build or refresh the chart.
		if (!isFullGraph() || graphDataSource == null) {
			super.reloadData();
			initColumnChartView(graphDataSource);
		} else {
			initColumnChartView(graphDataSource);
		}
	}

	private void initColumnChartView(StepGraphDataSource dataSource) {
		// A null source, a null or empty list, or a null first entry all count as no data; only
		// the first entry is checked, so later null entries pass.
		if (dataSource == null || dataSource.getLisDataSource() == null || dataSource.getLisDataSource().isEmpty()
				|| dataSource.getLisDataSource().get(0) == null) {
			showStubImage();
			return;
		} else {
			setBackgroundResource(R.drawable.graph_dot_bitmap_bg);
		}

		// The chart is built once; later reloads only make it visible again and replace its data
		// and viewport.
		if (columnChartView == null) {
			columnChartView = new ColumnChartView(getContext());
			columnChartView.setZoomEnabled(false);
			// Touch interaction is taken from the data source's flag when the chart is created and
			// is not updated on later reloads.
			columnChartView.setInteractive(dataSource.isIsFullGraph());
			columnChartView.setViewportCalculationEnabled(false);
			columnChartView.setValueSelectionEnabled(false);
			columnChartView.setOnValueTouchListener(this);
			columnChartView.setPadding(0, 10, 0, 10);
			addView(columnChartView);
			// The horizontal shift by space_6 applies only to a non-full graph and only when the
			// chart is first created.
			if (!isFullGraph()) {
				int shift = getResources().getDimensionPixelSize(R.dimen.space_6);
				ViewCompat.setTranslationX(columnChartView, shift);
			}
		} else {
			columnChartView.setVisibility(View.VISIBLE);
		}
		ColumnChartData data = dataSource.generateChartData();
		// Maximum and current viewport are both set to the source's viewport and automatic
		// calculation is off, so the chart shows exactly that range.
		columnChartView.setMaximumViewport(dataSource.chartViewPort());
		columnChartView.setCurrentViewport(dataSource.chartViewPort());

		columnChartView.setColumnChartData(data);
	}

	private void showStubImage() {
		setBackgroundResource(R.color.transparent_color);
		// For a non-full graph that is not a halo friend's, the message invites a new entry and
		// the flag is true; in every other case the no-step-data text is shown and the flag is
		// false.
		showStubImage(R.drawable.steps_icon_purple,
				(!isFullGraph() && !isIsHaloFriend() ? R.string.msg_add_new_entry_text : R.string.msg_no_step_data),
				!isIsHaloFriend() && !isFullGraph(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap acts only when updates are allowed and the graph is not full;
						// the missing-info check runs first, and the update screen opens only from
						// its done callback.
						if (isIsAllowToUpdate() && !isFullGraph()) {
							final FragmentBackStack fbs = ActivityBackStack.getActivityVisible()
									.getFragmentBackStack();
							TrackingMissingInfoUtil.checkMissingInfo(fbs, getUserId(), 1,
									new TrackingMissingInfoUtil.CompletionCallback() {

										@Override
										public void done() {
											fbs.switchFragmentBottomIn(UpdateStepFragment.newInstance(getUserId(),
													null));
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
		// Changing the mode redraws the placeholder straight away so its text matches the new
		// mode; a later reloadData replaces it if data exists.
		showStubImage();
	}

	@Override
	public ColumnChartView getChartView() {
		return columnChartView;
	}

	@Override
	public InteractiveView getInteractiveView() {
		return mInteractiveView;
	}

	@Override
	public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value, MotionEvent event) {
		// Init needs the chart and a popup size from interactive_width and
		// interactive_height_step; the second isInited check means the popup is shown only once
		// init has reported success.
		if (!mInteractiveView.isInited()) {
			mInteractiveView.init(getContext(), StepsGraphView.this, columnChartView,
					getResources().getDimensionPixelSize(R.dimen.interactive_width),
					getResources().getDimensionPixelSize(R.dimen.interactive_height_step));
		}
		if (mInteractiveView.isInited()) {
			mInteractiveView.showInteractiveStep(columnIndex, subcolumnIndex, value, event);
		}
	}

	@Override
	public void onValueDeselected(MotionEvent event) {
		if (!mInteractiveView.isInited()) {
			mInteractiveView.init(getContext(), StepsGraphView.this, columnChartView,
					getResources().getDimensionPixelSize(R.dimen.interactive_width),
					getResources().getDimensionPixelSize(R.dimen.interactive_height_step));
		}
		if (mInteractiveView.isInited()) {
			mInteractiveView.onValueDeselected(event);
		}
	}

}
