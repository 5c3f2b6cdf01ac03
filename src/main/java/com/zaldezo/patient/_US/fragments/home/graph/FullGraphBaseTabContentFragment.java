/*
 * Base for the content of one full-graph tab. In onCreate it reads height and user id from the
 * arguments and derives the period (a day count and a data source type) from its fragment tag.
 * Across the view lifecycle it enables, disables and finally releases the subclass's graph view.
 */
package com.zaldezo.patient._US.fragments.home.graph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;
import com.zaldezo.patient.share.graph.BaseGraphView;
import com.zaldezo.patient.share.graph.datasource.BaseGraphDataSource.DataSourceType;

public abstract class FullGraphBaseTabContentFragment extends BaseAppJioFragment {
    private String mTag;
    protected double mHeight;
    protected long mUserId;
    protected String mDays;
    protected DataSourceType mDataSourceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTag = getTag();
        Bundle args = getArguments();
        // Keys must match what the host put in the shared Bundle; a missing key yields 0.
        mHeight = args.getDouble("HEIGHT_DATA_KEY");
        mUserId = args.getLong("USER_ID_KEY");

        // Week is the default. Example: a tag equal to the 3-month label gives "90" and
        // DATA_SOURCE_TYPE_3_MONTH; any unmatched tag keeps "7" and week.
        mDays = "7";
        mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_WEEK;
        if (mTag.equals(getString(R.string.frg_fullgraph_label_month))) {
            mDays = "30";
            mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_MONTH;
        } else if (mTag.equals(getString(R.string.frg_fullgraph_label_3month))) {
            mDays = "90";
            mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_3_MONTH;
        } else if (mTag.equals(getString(R.string.frg_fullgraph_label_year))) {
            mDays = "365";
            mDataSourceType = DataSourceType.DATA_SOURCE_TYPE_YEAR;
        }
    }

    @Override
    protected String getTrackingScreenName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getTag();

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseGraphView graphView = getGraphView();
        if (graphView != null) {
            graphView.getInteractiveView().setIsEnable(true);
        }
    }

    /**
     * Interaction is disabled and its overlay dismissed before the view goes away; null checks
     * cover a graph or interactive view that is absent.
     */
    @Override
    public void onDestroyView() {
        BaseGraphView graphView = getGraphView();
        if (graphView != null && graphView.getInteractiveView() != null) {
            graphView.getInteractiveView().setIsEnable(false);
            graphView.getInteractiveView().dissMissInteractive();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Graph memory is released only when the fragment itself is destroyed, after its view, and
        // only if a graph view still exists.
        BaseGraphView graphView = getGraphView();
        if (graphView != null) {
            graphView.releaseMemory();
        }
        super.onDestroy();
    }

    /**
     * Generic so each subclass can return its concrete graph type; the code here uses only
     * BaseGraphView members.
     */
    public abstract <E extends BaseGraphView> E getGraphView();

}
