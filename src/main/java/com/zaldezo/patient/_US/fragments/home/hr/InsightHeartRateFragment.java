/*
 * Fills the insight screen of InsightTrackingBaseFragment with heart rate data by overriding its
 * hooks and writing its tvLatest, mGraphView and lvHistory fields. loadData fetches today's quick
 * view for the latest value and the graph, and loadHistory fetches recent readings into mHistory
 * behind a new adapter. A history click opens the reading at that position in mHistory, and add
 * opens the update screen with no reading. reloadInsightHeartRateData runs both loads again.
 */
package com.zaldezo.patient._US.fragments.home.hr;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.tracking.InsightTrackingBaseFragment;
import com.zaldezo.patient._US.view.adapter.hr.ItemHeartRateHistoryAdapter;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.hr.GetHeartRateQuickViewResponse;
import com.zaldezo.patient.share.entity.response.hr.GetMoreDataOfHeartRateResponse;
import com.zaldezo.patient.share.graph.BaseGraphView;
import com.zaldezo.patient.share.graph.HRGraphView;
import com.zaldezo.patient.share.graph.datasource.HRGraphDataSource;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Heart rate insight: latest rate, the week graph and add.
 */
public class InsightHeartRateFragment extends InsightTrackingBaseFragment {

    /**
     * Replaced as a whole by each history answer; click positions index into it, so it has to be
     * the same list the current adapter shows.
     */
    private List<ItemHeartRate> mHistory = new ArrayList<>();

    public static InsightHeartRateFragment newInstance(long userId, boolean isEdit) {
        InsightHeartRateFragment fragment = new InsightHeartRateFragment();
        // Both fields belong to the base class and are set directly here.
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
        // loadData casts mGraphView to HRGraphView, which works because the graph view is created
        // here.
        return new HRGraphView(getActivity());
    }

    /**
     * The two requests are independent and can finish in either order.
     */
    public void reloadInsightHeartRateData() {
        loadData();
        loadHistory();
    }

    @Override
    protected void loadData() {
        ServiceManager.INSTANCE().getHeartRateQuickView(JioDateUtils.getCurrentDateStringByAPI(),
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<GetHeartRateQuickViewResponse>() {
                    @Override
                    public void success(GetHeartRateQuickViewResponse r, Response response) {
                        // A missing result is ignored without a message; an unsuccessful one shows
                        // the server message.
                        if (!isAdded() || r.getResult() == null) return;
                        if (!r.getResult().getSuccess()) {
                            showAlert(r.getResult().getMessage());
                            return;
                        }
                        // Shows "--" when there is no latest reading.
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
    protected void loadHistory() {
        ServiceManager.INSTANCE().getMoreDataOfHeartRate("", "10", JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                new Callback<GetMoreDataOfHeartRateResponse>() {
                    @Override
                    public void success(GetMoreDataOfHeartRateResponse r, Response response) {
                        if (!isAdded() || r.getResult() == null) return;
                        if (!r.getResult().getSuccess()) {
                            showAlert(r.getResult().getMessage());
                            return;
                        }
                        // A null list becomes an empty list, so the adapter and click handling
                        // never see null.
                        mHistory = r.getTrackDataValues() != null ? r.getTrackDataValues() : new ArrayList<>();
                        // A new adapter is set on every answer rather than the old one being
                        // refreshed.
                        lvHistory.setAdapter(new ItemHeartRateHistoryAdapter(getActivity(), mHistory));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) showAlert(error);
                    }
                });
    }

    @Override
    protected void onHistoryItemClicked(int position) {
        // The reading is taken from mHistory at the clicked position and opened with a fade
        // animation, keeping the edit flag.
        switchFragment(DetailHistoryHeartRateFragment.newInstance(mUserId, mHistory.get(position), mIsEdit), true, FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
    }

    @Override
    protected void onAddClicked() {
        // A null reading opens the update screen with no existing entry.
        switchFragmentBottomIn(UpdateHeartRateFragment.newInstance(mUserId, null));
    }
}
