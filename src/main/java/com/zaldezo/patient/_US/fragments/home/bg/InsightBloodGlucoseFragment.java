/*
 * Shows a user's blood glucose insight screen. A quick view request fills the latest value and the
 * week graph, and a separate request fills the history list. Each Retrofit callback drops the
 * answer if the fragment is detached or the answer has no result, and shows the server's message
 * when the result reports failure. The latest reading and the history list are kept so taps can
 * open the range screen or a reading's detail. The add button opens the entry screen, which calls
 * reloadInsightBGData after a save.
 */
package com.zaldezo.patient._US.fragments.home.bg;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.graph.FullGraphBGFragment;
import com.zaldezo.patient._US.fragments.home.graph.FullGraphBaseFragment;
import com.zaldezo.patient._US.fragments.home.tracking.InsightTrackingBaseFragment;
import com.zaldezo.patient._US.view.adapter.bg.ItemBloodGlucoseHistoryAdapter;
import com.zaldezo.patient.share.entity.models.bg.BGDataValues;
import com.zaldezo.patient.share.entity.response.bg.GetMoreDataOfBGResponse;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.bg.BGQuickViewResponse;
import com.zaldezo.patient.share.graph.BaseGraphView;
import com.zaldezo.patient.share.graph.BloodGlucoseGraphView;
import com.zaldezo.patient.share.graph.datasource.BaseGraphDataSource;
import com.zaldezo.patient.share.graph.datasource.BloodGlucoseGraphDataSource;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Blood glucose insight: latest reading, the week graph and add.
 */
public class InsightBloodGlucoseFragment extends InsightTrackingBaseFragment {

    /**
     * Backs the history adapter and is indexed by onHistoryItemClicked, so it must be the same
     * list the adapter shows; each load replaces it rather than changing it.
     */
    private List<BGDataValues> mHistory = new ArrayList<>();
    /**
     * Null until the quick view answers, and also when the answer has no latest reading;
     * onLatestClicked does nothing then.
     */
    private BGDataValues mLatest;

    /**
     * mUserId selects whose readings are loaded; mIsEdit is passed on to the detail screen.
     */
    public static InsightBloodGlucoseFragment newInstance(long userId, boolean isEdit) {
        InsightBloodGlucoseFragment fragment = new InsightBloodGlucoseFragment();
        fragment.mUserId = userId;
        fragment.mIsEdit = isEdit;
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.tracking_insight_bg_title;
    }

    @Override
    protected BaseGraphView<?> createGraphView() {
        return new BloodGlucoseGraphView(getActivity());
    }

    /**
     * Called by the entry screen after a save; the two requests run independently, so the graph
     * and the list may refresh in either order.
     */
    public void reloadInsightBGData() {
        loadData();
        loadHistory();
    }

    @Override
    protected void loadData() {
        // Asks for the quick view for today's date in the API's format, sent with the stored
        // token.
        ServiceManager.INSTANCE().getBGQuickView(JioDateUtils.getCurrentDateStringByAPI(),
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<BGQuickViewResponse>() {
                    @Override
                    public void success(BGQuickViewResponse r, Response response) {
                        // isAdded keeps the callback from touching views after the fragment is
                        // detached; a missing result is dropped without any message.
                        if (!isAdded() || r.getResult() == null) return;
                        if (!r.getResult().getSuccess()) {
                            showAlert(r.getResult().getMessage());
                            return;
                        }
                        mLatest = r.getLatestBG();
                        // With no latest reading the label shows two dashes.
                        tvLatest.setText(r.getLatestBG() == null ? "--" : String.valueOf(r.getLatestBG().getValue()));
                        ((BloodGlucoseGraphView) mGraphView).setGraphDataSource(new BloodGlucoseGraphDataSource(
                                r.getBgDataValues(), BaseGraphDataSource.DataSourceType.DATA_SOURCE_TYPE_WEEK, false));
                        // The graph has just been given a new week-range data source, and this
                        // redraws it from that source.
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
        // History is requested separately from the quick view, so one can fail while the other
        // still shows.
        ServiceManager.INSTANCE().getMoreDataOfBG("", 10, JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                new Callback<GetMoreDataOfBGResponse>() {
                    @Override
                    public void success(GetMoreDataOfBGResponse r, Response response) {
                        if (!isAdded() || r.getResult() == null) return;
                        if (!r.getResult().getSuccess()) {
                            showAlert(r.getResult().getMessage());
                            return;
                        }
                        // A null list becomes empty, so neither the adapter nor a later click sees
                        // null.
                        mHistory = r.getBgDataValues() != null ? r.getBgDataValues() : new ArrayList<>();
                        lvHistory.setAdapter(new ItemBloodGlucoseHistoryAdapter(getActivity(), mHistory));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) showAlert(error);
                    }
                });
    }

    @Override
    protected void onHistoryItemClicked(int position) {
        // The position indexes mHistory, the same list that was given to the adapter.
        switchFragment(DetailBloodGlucoseFragment.newInstance(mUserId, mHistory.get(position), mIsEdit), true, FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
    }

    @Override
    protected void onLatestClicked() {
        if (mLatest != null) {
            // Only reached when a latest reading has been loaded.
            switchFragment(BloodGlucoseRangeFragment.newInstance(mLatest), true, FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
        }
    }

    @Override
    protected FullGraphBaseFragment createFullGraphFragment() {
        return new FullGraphBGFragment();
    }

    @Override
    protected void onAddClicked() {
        // A null item puts the entry screen in add mode.
        switchFragmentBottomIn(UpdateBloodGlucoseFragment.newInstance(mUserId, null));
    }
}
