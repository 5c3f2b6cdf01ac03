/*
 * Makes one period tab of the full weight graph. The graph view is built in code as the tab's
 * whole view and gets the user id and mHeight from the base class fields. Once the view exists,
 * data is requested for today's date with mDays; a successful answer, together with its goal
 * value, is wrapped in a data source and drawn. A result flagged unsuccessful is dropped without a
 * message, while network failures alert.
 */
package com.zaldezo.patient._US.fragments.home.graph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.weight.WeightResponse;
import com.zaldezo.patient.share.graph.WeightGraphView;
import com.zaldezo.patient.share.graph.datasource.WeightDataSource;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One period tab of the full weight graph.
 */
public class FullGraphWeightTabFragment extends FullGraphBaseTabContentFragment {

    private WeightGraphView mGraphView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated; the graph is the root view, so getGraphView returns exactly what
        // the tab shows.
        mGraphView = new WeightGraphView(getActivity());
        mGraphView.setIsFullGraph(true);
        mGraphView.setUserId(mUserId);
        // The height is passed to the graph before any data arrives.
        mGraphView.setHeight(mHeight);
        return mGraphView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ServiceManager.INSTANCE().getWeightFull(JioDateUtils.getCurrentDateStringByAPI(), mDays,
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<WeightResponse>() {
                    @Override
                    public void success(WeightResponse r, Response response) {
                        // A missing or unsuccessful result leaves the graph as it was, with no
                        // alert.
                        if (!isAdded() || r.getResult() == null || !r.getResult().getSuccess()) return;
                        // A null goal value is replaced by 0 before it reaches the data source.
                        mGraphView.setGraphDataSource(new WeightDataSource(r.getTrackDataValues(), mDataSourceType, true,
                                r.getGoalValue() != null ? r.getGoalValue() : 0));
                        // Setting the source alone does not redraw; reloadData after it shows the
                        // new values.
                        mGraphView.reloadData();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) showAlert(error);
                    }
                });
    }

    @Override
    public WeightGraphView getGraphView() {
        return mGraphView;
    }
}
