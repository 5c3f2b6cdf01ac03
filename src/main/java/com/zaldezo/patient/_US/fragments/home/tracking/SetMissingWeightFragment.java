/*
 * One step of the missing-info flow. The entered weight and note are saved as today's weight
 * reading. onSaved then marks WEIGHT as filled and either completes the flow or hands the back
 * stack to TrackingMissingInfoUtil for the next missing item.
 */
package com.zaldezo.patient._US.fragments.home.tracking;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.managers.TrackingMissingInfoUtil;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import retrofit.Callback;

/**
 * Asks for the weight a tracking type needs, saves it as a weight reading, then moves the
 * missing-info flow on.
 */
public class SetMissingWeightFragment extends TrackingValueEntryFragment {

    public static SetMissingWeightFragment newInstance(long userId) {
        SetMissingWeightFragment fragment = new SetMissingWeightFragment();
        fragment.mUserId = userId;
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.tracking_missing_weight_title;
    }

    @Override
    protected void save(String pValue, String pNote, Callback<ResultResponse> pCallback) {
        // The typed value is passed on as a string, without parsing here.
        ServiceManager.INSTANCE().addItemWeight(JioDateUtils.getCurrentDateStringByAPI(), pNote,
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, pValue, pCallback);
    }

    @Override
    protected void onSaved() {
        TrackingMissingInfoUtil.reportFilled(TrackingMissingInfoUtil.WEIGHT);
        // Runs after reportFilled, so an empty list means weight was the last missing item.
        if (TrackingMissingInfoUtil.getCurrentMissings().isEmpty()) {
            TrackingMissingInfoUtil.reportCompleted();
        } else {
            TrackingMissingInfoUtil.goToNextFragment(getFragmentBackStack());
        }
    }
}
