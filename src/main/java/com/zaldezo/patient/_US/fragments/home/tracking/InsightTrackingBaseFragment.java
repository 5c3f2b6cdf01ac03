package com.zaldezo.patient._US.fragments.home.tracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.graph.BaseGraphView;

/**
 * Insight screen of one measurement: title, latest reading, week graph and an add button. The
 * subclass makes the graph view and loads the data.
 */
public abstract class InsightTrackingBaseFragment extends BaseHomeFragment implements View.OnClickListener {

    protected long mUserId;
    protected boolean mIsEdit = true;
    protected TextView tvLatest;
    protected BaseGraphView<?> mGraphView;

    protected abstract int getTitleResId();

    protected abstract BaseGraphView<?> createGraphView();

    protected abstract void loadData();

    protected abstract void onAddClicked();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracking_insight, container, false);
        ((TextView) view.findViewById(R.id.tv_insight_title)).setText(getTitleResId());
        tvLatest = view.findViewById(R.id.tv_insight_value);
        View add = view.findViewById(R.id.iv_insight_add);
        add.setOnClickListener(this);
        add.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_insight_close).setOnClickListener(this);
        mGraphView = createGraphView();
        mGraphView.setUserId(mUserId);
        mGraphView.setAllowToUpdate(mIsEdit);
        ((FrameLayout) view.findViewById(R.id.fl_insight_graph)).addView(mGraphView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_insight_close) {
            finishFragment();
        } else if (v.getId() == R.id.iv_insight_add) {
            onAddClicked();
        }
    }

    @Override
    public void onDestroyView() {
        if (mGraphView != null) {
            mGraphView.releaseMemory();
        }
        super.onDestroyView();
    }

    @Override
    protected String getTrackingScreenName() {
        return getClass().getSimpleName();
    }
}
