/*
 * Makes one period tab of the full blood pressure graph. The graph view is built in code and is
 * the tab's whole view, set up with the user id from the base class. Once the view exists, data is
 * requested for today's date with mDays; a successful answer is wrapped in a data source built
 * with mDataSourceType and drawn. A result flagged unsuccessful is dropped without a message,
 * while network failures alert.
 */
package com.zaldezo.patient._US.fragments.home.graph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.bp.BloodPressureResponse;
import com.zaldezo.patient.share.graph.BloodPressureGraphView;
import com.zaldezo.patient.share.graph.datasource.BloodPressureGraphDataSource;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One period tab of the full blood pressure graph.
 */
public class FullGraphBPTabFragment extends FullGraphBaseTabContentFragment {

    private BloodPressureGraphView mGraphView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated; the graph is the root view, so getGraphView returns exactly what
        // the tab shows.
        mGraphView = new BloodPressureGraphView(getActivity());
        mGraphView.setIsFullGraph(true);
        mGraphView.setUserId(mUserId);
        return mGraphView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ServiceManager.INSTANCE().getPressureFull(JioDateUtils.getCurrentDateStringByAPI(), mDays,
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<BloodPressureResponse>() {
                    @Override
                    public void success(BloodPressureResponse r, Response response) {
                        // A missing or unsuccessful result leaves the graph as it was, with no
                        // alert.
                        if (!isAdded() || r.getResult() == null || !r.getResult().getSuccess()) return;
                        // The data source is rebuilt from each answer rather than updated.
                        mGraphView.setGraphDataSource(new BloodPressureGraphDataSource(r.getBpDataValues(), mDataSourceType, true));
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
    public BloodPressureGraphView getGraphView() {
        // Null until onCreateView has run.
        return mGraphView;
    }
}
