/*
 * Fills the weight insight screen from two independent requests: one for today's summary (latest
 * value, week graph data and goal) and one for recent history entries. Each answer is ignored if
 * the fragment is no longer added or the result is missing, and a server-side failure shows its
 * message. The summary is kept for the latest-weight and set-goal actions, and the history list is
 * kept so that row taps map back to entries. Returning from the goal dialog reloads both.
 */
package com.zaldezo.patient._US.fragments.home.weight;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.dialog.DialogSetGoalWeightFragment;
import com.zaldezo.patient._US.fragments.home.graph.FullGraphBaseFragment;
import com.zaldezo.patient._US.fragments.home.graph.FullGraphWeightFragment;
import com.zaldezo.patient._US.fragments.home.tracking.InsightTrackingBaseFragment;
import com.zaldezo.patient._US.view.adapter.weight.ItemWeightHistoryAdapter;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;
import com.zaldezo.patient.share.entity.response.weight.WeightHistoryResponse;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.weight.WeightResponse;
import com.zaldezo.patient.share.graph.BaseGraphView;
import com.zaldezo.patient.share.graph.WeightGraphView;
import com.zaldezo.patient.share.graph.datasource.BaseGraphDataSource;
import com.zaldezo.patient.share.graph.datasource.WeightDataSource;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Weight insight: latest weight, the week graph with the goal line, add and set-goal.
 */
public class InsightWeightFragment extends InsightTrackingBaseFragment {

    /**
     * Null until the first successful summary load; onLatestClicked and
     * transferFragmentSetGoalWeight check it before use.
     */
    private WeightResponse mData;
    /**
     * The same list object is given to the history adapter and replaced whole on each successful
     * history load, so a row position indexes it directly.
     */
    private List<WeightDataValue> mHistory = new ArrayList<>();

    public static InsightWeightFragment newInstance(long userId, boolean isEdit) {
        InsightWeightFragment fragment = new InsightWeightFragment();
        fragment.mUserId = userId;
        fragment.mIsEdit = isEdit;
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.tracking_insight_weight_title;
    }

    @Override
    protected BaseGraphView<?> createGraphView() {
        return new WeightGraphView(getActivity());
    }

    /**
     * Starts both requests without ordering them; either answer may arrive first, and each one
     * updates only its own part of the screen.
     */
    public void reloadInsightWeightData() {
        loadData();
        loadHistory();
    }

    @Override
    protected void loadData() {
        ServiceManager.INSTANCE().getWeightQuick(JioDateUtils.getCurrentDateStringByAPI(),
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, new Callback<WeightResponse>() {
                    @Override
                    public void success(WeightResponse r, Response response) {
                        // The answer can arrive after the fragment was removed, when getActivity()
                        // returns null and the views are gone, so it is ignored then.
                        if (!isAdded() || r.getResult() == null) return;
                        if (!r.getResult().getSuccess()) {
                            showAlert(r.getResult().getMessage());
                            return;
                        }
                        mData = r;
                        // Shows "--" when the server has no latest weight; otherwise the value is
                        // formatted in the unit system chosen by JioConvertUnits.isStandardUnit().
                        tvLatest.setText(r.getLatestWeight() == null ? "--" : ItemWeightHistoryAdapter.formatWeight(getActivity(), r.getLatestWeight().getValue(), JioConvertUnits.isStandardUnit()));
                        ((WeightGraphView) mGraphView).setGraphDataSource(new WeightDataSource(r.getTrackDataValues(),
                                BaseGraphDataSource.DataSourceType.DATA_SOURCE_TYPE_WEEK, false,
                                r.getGoalValue() != null ? r.getGoalValue() : 0));
                        // The new data source holds the week's values, with a missing goal passed
                        // as 0, and it is only drawn after reloadData.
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
        ServiceManager.INSTANCE().getWeightHistory("", "10", JioAppPreferences.INSTANCE.getTokenValue(), mUserId,
                new Callback<WeightHistoryResponse>() {
                    @Override
                    public void success(WeightHistoryResponse r, Response response) {
                        if (!isAdded() || r.getResult() == null) return;
                        if (!r.getResult().getSuccess()) {
                            showAlert(r.getResult().getMessage());
                            return;
                        }
                        // A null list from the server becomes an empty one, so the adapter and
                        // onHistoryItemClicked never see null.
                        mHistory = r.getTrackDataValues() != null ? r.getTrackDataValues() : new ArrayList<>();
                        lvHistory.setAdapter(new ItemWeightHistoryAdapter(getActivity(), mHistory));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) showAlert(error);
                    }
                });
    }

    @Override
    protected void onHistoryItemClicked(int position) {
        // Passes mIsEdit on, so the detail screen gets the same edit flag this screen was created
        // with.
        switchFragment(DetailHistoryWeightFragment.newInstance(mUserId, mHistory.get(position), mIsEdit), true, FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
    }

    @Override
    protected void onLatestClicked() {
        // Does nothing until a summary with a latest weight has loaded; the BMI screen also gets
        // the height from the global user profile.
        if (mData != null && mData.getLatestWeight() != null) {
            switchFragment(BmiRangeWeightFragment.newInstance(mUserId, mData.getLatestWeight(),
                    JioGlobalVariables.INSTANCE.getUserProfile().getHeight()), true, FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT);
        }
    }

    @Override
    protected FullGraphBaseFragment createFullGraphFragment() {
        return new FullGraphWeightFragment();
    }

    @Override
    protected void onAddClicked() {
        switchFragmentBottomIn(UpdateWeightFragment.newInstance(mUserId, null));
    }

    /**
     * Opens the goal dialog for this screen; the dialog answers through onActivityResult and the
     * data is reloaded.
     */
    public void transferFragmentSetGoalWeight() {
        // Before the first summary load the dialog opens without values. After it, the dialog gets
        // the current goal and the latest weight value, with null for the weight when there is
        // none.
        DialogSetGoalWeightFragment dialog = mData != null
                ? DialogSetGoalWeightFragment.newInstance(mData.getGoal(),
                        mData.getLatestWeight() != null ? mData.getLatestWeight().getValue() : null, this)
                : DialogSetGoalWeightFragment.newInstance();
        // This fragment is the target with request code 1, so the dialog's result arrives in
        // onActivityResult below.
        dialog.setTargetFragment(this, 1);
        dialog.show(getParentFragmentManager(), "DialogSetGoalWeightFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads both summary and history on every result, whatever requestCode or resultCode it
        // carries.
        reloadInsightWeightData();
    }
}
