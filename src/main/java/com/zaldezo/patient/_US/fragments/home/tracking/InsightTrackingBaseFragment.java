/*
 * Template for a measurement's insight screen. onCreateView wires the shared layout and asks the
 * subclass for its title and graph view. onViewCreated then calls loadData and loadHistory, so
 * tvLatest, mGraphView and lvHistory are already set by the time those run. mUserId and mIsEdit
 * are read while the view is built, so a subclass must set them before that point. mIsEdit hides
 * the add button and turns off graph updates. Clicks on the close, add, latest-value and
 * full-graph views all go through onClick.
 */
package com.zaldezo.patient._US.fragments.home.tracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.fragments.home.graph.FullGraphBaseFragment;
import com.zaldezo.patient.share.graph.BaseGraphView;

/**
 * Insight screen of one measurement: title, latest reading, week graph, the history list and an add
 * button. The subclass makes the graph view, loads the data and the history, and opens an entry.
 */
public abstract class InsightTrackingBaseFragment extends BaseHomeFragment implements View.OnClickListener {

    protected long mUserId;
    /**
     * Defaults to editable. false gives a view-only screen.
     */
    protected boolean mIsEdit = true;
    protected TextView tvLatest;
    protected BaseGraphView<?> mGraphView;
    protected ListView lvHistory;

    protected abstract int getTitleResId();

    protected abstract BaseGraphView<?> createGraphView();

    protected abstract void loadData();

    protected abstract void onAddClicked();

    /** The first page of entries, newest first, set on lvHistory. */
    protected abstract void loadHistory();

    protected abstract void onHistoryItemClicked(int position);

    /** The latest reading tapped: its range screen, where the measure has one. */
    protected void onLatestClicked() {
    }

    /** The full graph with its period tabs; null where the measure has none. */
    protected FullGraphBaseFragment createFullGraphFragment() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracking_insight, container, false);
        ((TextView) view.findViewById(R.id.tv_insight_title)).setText(getTitleResId());
        tvLatest = view.findViewById(R.id.tv_insight_value);
        tvLatest.setOnClickListener(this);
        View add = view.findViewById(R.id.iv_insight_add);
        add.setOnClickListener(this);
        add.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_insight_close).setOnClickListener(this);
        mGraphView = createGraphView();
        mGraphView.setUserId(mUserId);
        mGraphView.setAllowToUpdate(mIsEdit);
        ((FrameLayout) view.findViewById(R.id.fl_insight_graph)).addView(mGraphView);
        View graph = view.findViewById(R.id.tv_insight_graph);
        graph.setOnClickListener(this);
        // The full-graph link shows only when the subclass supplies a graph fragment. The instance
        // made by this call is discarded, and onClick asks for a fresh one.
        graph.setVisibility(createFullGraphFragment() != null ? View.VISIBLE : View.GONE);
        lvHistory = view.findViewById(R.id.lv_history);
        // Only the list position is passed on; the subclass maps it to its own entries.
        lvHistory.setOnItemClickListener((parent, item, position, id) -> onHistoryItemClicked(position));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_insight_close) {
            finishFragment();
        } else if (v.getId() == R.id.iv_insight_add) {
            onAddClicked();
        } else if (v.getId() == R.id.tv_insight_value) {
            onLatestClicked();
        } else if (v.getId() == R.id.tv_insight_graph) {
            FullGraphBaseFragment graph = createFullGraphFragment();
            Bundle arguments = new Bundle();
            // The full graph receives the user id through its arguments, under USER_ID_KEY.
            arguments.putLong("USER_ID_KEY", mUserId);
            graph.setArguments(arguments);
            switchFragment(graph);
        }
    }

    @Override
    public void onDestroyView() {
        // Lets the graph view free what it holds when the view goes away. The null check covers
        // the case where onCreateView never ran.
        if (mGraphView != null) {
            mGraphView.releaseMemory();
        }
        super.onDestroyView();
    }

    @Override
    protected String getTrackingScreenName() {
        // Each subclass is tracked under its own class name.
        return getClass().getSimpleName();
    }
}
