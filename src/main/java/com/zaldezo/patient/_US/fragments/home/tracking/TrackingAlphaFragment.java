/*
 * Dashboard of tracking cards for the user in mUserId. onCreateView binds every card and graph,
 * and onViewCreated gives each graph the user id and edit flag. showChosenPanels runs on resume or
 * when the fragment is shown again, and it fires the quick-view requests that fill the cards. Each
 * response is checked against isAdded and its own success flag before it touches any view, and a
 * failed request leaves its card as it was. The latest steps and food values are kept in fields
 * because the card clicks pass them on to the next screen.
 */
package com.zaldezo.patient._US.fragments.home.tracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeTopFragment;
import com.zaldezo.patient._US.fragments.home.bg.InsightBloodGlucoseFragment;
import com.zaldezo.patient._US.fragments.home.bp.InsightBloodPressureFragment;
import com.zaldezo.patient._US.fragments.home.foodlog.FoodLogDetailHistoryFragment;
import com.zaldezo.patient._US.fragments.home.hr.InsightHeartRateFragment;
import com.zaldezo.patient._US.fragments.home.steps.GoalRangeStepsFragment;
import com.zaldezo.patient._US.fragments.home.weight.InsightWeightFragment;
import com.zaldezo.patient._US.view.adapter.weight.ItemWeightHistoryAdapter;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.Follow;
import com.zaldezo.patient.share.entity.models.TrackingData;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.entity.models.halo.GrantItem;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;
import com.zaldezo.patient.share.entity.models.steps.StepDataValue;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;
import com.zaldezo.patient.share.entity.response.bg.BGQuickViewResponse;
import com.zaldezo.patient.share.entity.response.bp.BloodPressureResponse;
import com.zaldezo.patient.share.entity.response.foodlog.LatestDailyMacronutrientsResponse;
import com.zaldezo.patient.share.entity.response.hr.GetHeartRateQuickViewResponse;
import com.zaldezo.patient.share.entity.response.steps.GetStepQuickViewResponse;
import com.zaldezo.patient.share.entity.response.weight.WeightResponse;
import com.zaldezo.patient.share.graph.BloodGlucoseGraphView;
import com.zaldezo.patient.share.graph.BloodPressureGraphView;
import com.zaldezo.patient.share.graph.FoodLogGraphView;
import com.zaldezo.patient.share.graph.HRGraphView;
import com.zaldezo.patient.share.graph.StepsGraphView;
import com.zaldezo.patient.share.graph.WeightGraphView;
import com.zaldezo.patient.share.graph.datasource.BaseGraphDataSource.DataSourceType;
import com.zaldezo.patient.share.graph.datasource.BloodGlucoseGraphDataSource;
import com.zaldezo.patient.share.graph.datasource.BloodPressureGraphDataSource;
import com.zaldezo.patient.share.graph.datasource.FoodLogGraphDataSource;
import com.zaldezo.patient.share.graph.datasource.HRGraphDataSource;
import com.zaldezo.patient.share.graph.datasource.StepGraphDataSource;
import com.zaldezo.patient.share.graph.datasource.WeightDataSource;
import com.zaldezo.patient.share.managers.TrackingMissingInfoUtil;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.date.JioDateUtils;
import com.zaldezo.patient.share.utils.jiointerface.ICreateViewFinish;

import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Health tracking panels of a user, a dependent or a halo friend: blood pressure, weight and heart
 * rate always, blood glucose, steps and food log when chosen in the tracking settings (tracking
 * data types 9, 4, 5). Each card shows the latest reading and the week graph and opens its
 * insight or detail screen.
 */
public class TrackingAlphaFragment extends BaseHomeTopFragment {

    /**
     * User whose readings are requested; it is passed to every graph and to every screen opened
     * from here.
     */
    protected long mUserId;
    /**
     * Passed on only to the food log detail screen.
     */
    protected boolean mIsHaloFriend;
    protected boolean isDependentAccount;
    protected Follow follow;
    protected List<GrantItem> mGrantItems;
    /**
     * Defaults to editable. It is handed to each graph and insight screen to allow or block
     * updates.
     */
    protected boolean mIsEdit = true;
    /**
     * When set, it is notified once the view is inflated, before onCreateView returns.
     */
    protected ICreateViewFinish list;
    /**
     * Applied as the root view's top padding.
     */
    protected int paddingTop;

    protected Toolbar mToolbar;
    protected ImageView ivSetting;
    protected ImageView ivNotification;

    /**
     * Latest-value texts of the three cards that are always shown.
     */
    private TextView tvBPValue, tvWeightValue, tvHRValue;
    private BloodPressureGraphView mBPGraph;
    private WeightGraphView mWeightGraph;
    private HRGraphView mHRGraph;
    /**
     * Cards of the three optional panels, which showPanel shows or hides.
     */
    private View llBG, llSteps, llFood;
    private TextView tvBGValue, tvStepsValue, tvFoodValue;
    private BloodGlucoseGraphView mBGGraph;
    private StepsGraphView mStepsGraph;
    private FoodLogGraphView mFoodGraph;
    /**
     * Kept from the last steps response so a tap can open the goal range screen with it. It is
     * null until a response arrives, or when the server has no latest step.
     */
    private StepDataValue mLatestStep;
    /**
     * Kept from the last food log response. The food card does nothing on tap while this is null.
     */
    private FoodLogDataValues mLatestFood;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracking_alpha, container, false);
        view.setPadding(0, paddingTop, 0, 0);
        mToolbar = view.findViewById(R.id.toolbar);
        ivSetting = view.findViewById(R.id.iv_topbar_setting);
        ivNotification = view.findViewById(R.id.ic_notify);
        tvBPValue = view.findViewById(R.id.tv_tracking_bp_value);
        tvWeightValue = view.findViewById(R.id.tv_tracking_weight_value);
        tvHRValue = view.findViewById(R.id.tv_tracking_hr_value);
        mBPGraph = view.findViewById(R.id.graph_tracking_bp);
        mWeightGraph = view.findViewById(R.id.graph_tracking_weight);
        mHRGraph = view.findViewById(R.id.graph_tracking_hr);
        // All six cards send their clicks to onClick. The three optional cards are also kept in
        // fields so their visibility can change later.
        view.findViewById(R.id.ll_tracking_bp).setOnClickListener(this);
        view.findViewById(R.id.ll_tracking_weight).setOnClickListener(this);
        view.findViewById(R.id.ll_tracking_hr).setOnClickListener(this);
        llBG = view.findViewById(R.id.ll_tracking_bg);
        llSteps = view.findViewById(R.id.ll_tracking_steps);
        llFood = view.findViewById(R.id.ll_tracking_food);
        tvBGValue = view.findViewById(R.id.tv_tracking_bg_value);
        tvStepsValue = view.findViewById(R.id.tv_tracking_steps_value);
        tvFoodValue = view.findViewById(R.id.tv_tracking_food_value);
        mBGGraph = view.findViewById(R.id.graph_tracking_bg);
        mStepsGraph = view.findViewById(R.id.graph_tracking_steps);
        mFoodGraph = view.findViewById(R.id.graph_tracking_food);
        llBG.setOnClickListener(this);
        llSteps.setOnClickListener(this);
        llFood.setOnClickListener(this);
        if (list != null) {
            list.onCreateFinish(view, this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View pView, Bundle pSavedInstanceState) {
        super.onViewCreated(pView, pSavedInstanceState);
        // Each graph gets the user and edit flag here, before any data source is set on it; data
        // sources are only set later, from the responses that showChosenPanels triggers.
        mBPGraph.setUserId(mUserId);
        mBPGraph.setAllowToUpdate(mIsEdit);
        mWeightGraph.setUserId(mUserId);
        mWeightGraph.setAllowToUpdate(mIsEdit);
        mHRGraph.setUserId(mUserId);
        mHRGraph.setAllowToUpdate(mIsEdit);
        mBGGraph.setUserId(mUserId);
        mBGGraph.setAllowToUpdate(mIsEdit);
        mStepsGraph.setUserId(mUserId);
        mStepsGraph.setAllowToUpdate(mIsEdit);
        mFoodGraph.setUserId(mUserId);
        mFoodGraph.setAllowToUpdate(mIsEdit);
        // The graphs' add entries ask TrackingMissingInfoUtil what is missing: it needs this first.
        TrackingMissingInfoUtil.initializeForCurrentUser();
    }

    /**
     * One quick-view call per panel; each fills its card's latest value and week graph.
     */
    private void loadPanels() {
        // Every card asks for data as of today's date in the API's format, using the stored
        // session token.
        String today = JioDateUtils.getCurrentDateStringByAPI();
        String token = JioAppPreferences.INSTANCE.getTokenValue();
        ServiceManager.INSTANCE().getPressureQuick(today, token, mUserId, new Callback<BloodPressureResponse>() {
            @Override
            public void success(BloodPressureResponse r, Response response) {
                // A reply that arrives after the fragment is detached, has no result, or reports
                // failure is ignored, so the card keeps its earlier value and graph.
                if (!isAdded() || r.getResult() == null || !r.getResult().getSuccess()) return;
                // setLatestPressure writes "--" when the response has no latest reading.
                setLatestPressure(r.getLatestBP());
                // The week data source replaces the graph's data, and reloadData then redraws it.
                mBPGraph.setGraphDataSource(new BloodPressureGraphDataSource(r.getBpDataValues(),
                        DataSourceType.DATA_SOURCE_TYPE_WEEK, false));
                mBPGraph.reloadData();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        ServiceManager.INSTANCE().getWeightQuick(today, token, mUserId, new Callback<WeightResponse>() {
            @Override
            public void success(WeightResponse r, Response response) {
                if (!isAdded() || r.getResult() == null || !r.getResult().getSuccess()) return;
                setLatestWeight(r.getLatestWeight());
                // A missing goal is passed to the graph as 0.
                double goal = r.getGoalValue() != null ? r.getGoalValue() : 0;
                mWeightGraph.setGraphDataSource(new WeightDataSource(r.getTrackDataValues(),
                        DataSourceType.DATA_SOURCE_TYPE_WEEK, false, goal));
                mWeightGraph.reloadData();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        ServiceManager.INSTANCE().getHeartRateQuickView(today, token, mUserId, new Callback<GetHeartRateQuickViewResponse>() {
            @Override
            public void success(GetHeartRateQuickViewResponse r, Response response) {
                if (!isAdded() || r.getResult() == null || !r.getResult().getSuccess()) return;
                setLatestHeartRate(r.getLatestHeartRate());
                // The heart rate source is built from the values alone, with no period type or
                // flag.
                mHRGraph.setGraphDataSource(new HRGraphDataSource(r.getTrackDataValues()));
                mHRGraph.reloadData();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Loads the blood pressure, weight and heart rate cards, shows the blood glucose, steps and
     * food log cards the settings chose and loads them; runs each time the screen comes into view,
     * e.g. back from the settings, an insight or an add screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a hidden fragment, so a hidden one waits for onHiddenChanged
        // instead. Together, the two reload the cards each time the screen becomes visible.
        if (!isHidden()) showChosenPanels();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) showChosenPanels();
    }

    private void showChosenPanels() {
        // llBG is only set in onCreateView, so this skips any call that comes before the view
        // exists.
        if (llBG == null) return;
        loadPanels();
        String today = JioDateUtils.getCurrentDateStringByAPI();
        String token = JioAppPreferences.INSTANCE.getTokenValue();
        // Tracking data type 9 is the blood glucose card. The request is only made when the card
        // is shown.
        if (showPanel(llBG, 9)) {
            ServiceManager.INSTANCE().getBGQuickView(today, token, mUserId, new Callback<BGQuickViewResponse>() {
                @Override
                public void success(BGQuickViewResponse r, Response response) {
                    if (!isAdded() || r.getResult() == null || !r.getResult().getSuccess()) return;
                    // Blood glucose shows its latest value unrounded, or "--" when there is none.
                    tvBGValue.setText(r.getLatestBG() == null ? "--" : String.valueOf(r.getLatestBG().getValue()));
                    mBGGraph.setGraphDataSource(new BloodGlucoseGraphDataSource(r.getBgDataValues(),
                            DataSourceType.DATA_SOURCE_TYPE_WEEK, false));
                    mBGGraph.reloadData();
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
        // Tracking data type 4 is the steps card.
        if (showPanel(llSteps, 4)) {
            ServiceManager.INSTANCE().getStepQuickView(today, token, mUserId, new Callback<GetStepQuickViewResponse>() {
                @Override
                public void success(GetStepQuickViewResponse r, Response response) {
                    if (!isAdded() || r.getResult() == null || !r.getResult().getSuccess()) return;
                    mLatestStep = r.getLatestStep();
                    // Rounded to whole steps, so 8421.6 shows as 8422. A null latest step shows
                    // "--".
                    tvStepsValue.setText(mLatestStep == null ? "--" : String.valueOf(Math.round(mLatestStep.getValue())));
                    mStepsGraph.setGraphDataSource(new StepGraphDataSource(r.getTrackDataValues(),
                            DataSourceType.DATA_SOURCE_TYPE_WEEK, false));
                    mStepsGraph.reloadData();
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
        // Tracking data type 5 is the food log card.
        if (showPanel(llFood, 5)) {
            ServiceManager.INSTANCE().getQuickViewFoodLog(today, token, mUserId, new Callback<LatestDailyMacronutrientsResponse>() {
                @Override
                public void success(LatestDailyMacronutrientsResponse r, Response response) {
                    // This response carries its success flag directly rather than in a nested
                    // result.
                    if (!isAdded() || !r.getSuccess()) return;
                    mLatestFood = r.getLatestDailyMacronutrients();
                    boolean none = mLatestFood == null || mLatestFood.getMacronutrients() == null;
                    // The card shows the latest day's total calories, rounded. With no day or no
                    // macronutrients it shows "--".
                    tvFoodValue.setText(none ? "--" : String.valueOf(Math.round(mLatestFood.getMacronutrients().getTotalCalories())));
                    // The food graph gets only that latest day, or an empty list when there is
                    // none.
                    mFoodGraph.setGraphDataSource(new FoodLogGraphDataSource(none
                            ? Collections.<FoodLogDataValues>emptyList() : Collections.singletonList(mLatestFood)));
                    mFoodGraph.reloadData();
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /** Shows the card when the user's tracking data holds the type; true when shown. */
    private boolean showPanel(View pCard, int pTrackingDataTypeID) {
        boolean chosen = false;
        // Reads the shared tracking data list on every call, so changes made in the tracking
        // settings show on the next reload. A null list hides the card.
        List<TrackingData> datas = JioGlobalVariables.INSTANCE.getTrackingDatas();
        if (datas != null) {
            for (TrackingData data : datas) {
                // Type ids are stored as strings, so 9 is compared as "9". The loop ORs every
                // match, so duplicate entries make no difference.
                chosen |= String.valueOf(pTrackingDataTypeID).equals(data.getTrackingDataTypeID());
            }
        }
        pCard.setVisibility(chosen ? View.VISIBLE : View.GONE);
        return chosen;
    }

    public void setLatestPressure(BloodPressureDataValue pValue) {
        // These setters are public and may run before the view exists. They do nothing until the
        // text view is bound.
        if (tvBPValue == null) return;
        // Systolic and diastolic are each rounded, so 120.4 and 79.6 show as "120/80".
        tvBPValue.setText(pValue == null ? "--" : Math.round(pValue.getSystolic()) + "/" + Math.round(pValue.getDiastolic()));
    }

    public void setLatestWeight(WeightDataValue pValue) {
        if (tvWeightValue == null) return;
        // The text comes from ItemWeightHistoryAdapter.formatWeight, using the current unit
        // setting from JioConvertUnits.
        tvWeightValue.setText(pValue == null ? "--" : ItemWeightHistoryAdapter.formatWeight(getActivity(), pValue.getValue(), JioConvertUnits.isStandardUnit()));
    }

    public void setLatestHeartRate(ItemHeartRate pValue) {
        if (tvHRValue == null) return;
        tvHRValue.setText(pValue == null ? "--" : String.valueOf(pValue.getValue()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tracking_bp:
                // Each card opens its screen with the user id and edit flag, sliding in from the
                // right. The blood pressure screen also takes 0 and null as its other arguments.
                switchFragment(InsightBloodPressureFragment.newInstance(mUserId, 0, null, mIsEdit), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT);
                break;
            case R.id.ll_tracking_weight:
                switchFragment(InsightWeightFragment.newInstance(mUserId, mIsEdit), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT);
                break;
            case R.id.ll_tracking_hr:
                switchFragment(InsightHeartRateFragment.newInstance(mUserId, mIsEdit), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT);
                break;
            case R.id.ll_tracking_bg:
                switchFragment(InsightBloodGlucoseFragment.newInstance(mUserId, mIsEdit), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT);
                break;
            case R.id.ll_tracking_steps:
                // Passes whatever latest step was last loaded, which may be null.
                switchFragment(GoalRangeStepsFragment.newInstance(mLatestStep), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT);
                break;
            case R.id.ll_tracking_food:
                // Until a food day has loaded there is nothing to show, so the tap is ignored.
                if (mLatestFood != null) {
                    switchFragment(FoodLogDetailHistoryFragment.newInstance(mLatestFood, mUserId, mIsEdit, mIsHaloFriend), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT);
                }
                break;
            default:
                // Any other view id goes to the base class's handler.
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onKeyBackPress() {
        finishFragment();
    }

    @Override
    public void onDestroyView() {
        // Each bound graph frees what it holds; the null checks cover a view that was never
        // created.
        if (mBPGraph != null) mBPGraph.releaseMemory();
        if (mWeightGraph != null) mWeightGraph.releaseMemory();
        if (mHRGraph != null) mHRGraph.releaseMemory();
        if (mBGGraph != null) mBGGraph.releaseMemory();
        if (mStepsGraph != null) mStepsGraph.releaseMemory();
        if (mFoodGraph != null) mFoodGraph.releaseMemory();
        super.onDestroyView();
    }

    @Override
    protected String getTrackingScreenName() {
        return "Tracking";
    }
}
