package com.zaldezo.patient._US.fragments.home.hr;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.tracking.InsightTrackingBaseFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.hr.GetHeartRateQuickViewResponse;
import com.zaldezo.patient.share.graph.BaseGraphView;
import com.zaldezo.patient.share.graph.HRGraphView;
import com.zaldezo.patient.share.graph.datasource.HRGraphDataSource;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Heart rate insight: latest rate, the week graph and add.
 */
public class InsightHeartRateFragment extends InsightTrackingBaseFragment {

    public static InsightHeartRateFragment newInstance(long userId, boolean isEdit) {
        InsightHeartRateFragment fragment = new InsightHeartRateFragment();
        fragment.mUserId = userId;
        fragment.mIsEdit = isEdit;
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.tracking_insight_hr_title;
    }

    @Override
    protected BaseGraphView<?> createGraphView() {
        return new HRGraphView(getActivity());
    }

    public void reloadInsightHeartRateData() {
        loadData();
    }

    @Override
    protected void loadData() {
        ServiceManager.INSTANCE().getHeartRateQuickView(JioDateUtils.getCurrentDateStringByAPI(),
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<GetHeartRateQuickViewResponse>() {
                    @Override
                    public void success(GetHeartRateQuickViewResponse r, Response response) {
                        if (!isAdded() || r.getResult() == null) return;
                        if (!r.getResult().getSuccess()) {
                            showAlert(r.getResult().getMessage());
                            return;
                        }
                        tvLatest.setText(r.getLatestHeartRate() == null ? "--" : String.valueOf(r.getLatestHeartRate().getValue()));
                        ((HRGraphView) mGraphView).setGraphDataSource(new HRGraphDataSource(r.getTrackDataValues()));
                        mGraphView.reloadData();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) showAlert(error);
                    }
                });
    }

    @Override
    protected void onAddClicked() {
        switchFragmentBottomIn(UpdateHeartRateFragment.newInstance(mUserId, null));
    }
}
