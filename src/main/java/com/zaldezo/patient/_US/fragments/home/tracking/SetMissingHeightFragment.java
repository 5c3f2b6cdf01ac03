/*
 * One step of the missing-info flow run by TrackingMissingInfoUtil. The entered height is saved
 * with today's date. onSaved then marks HEIGHT as filled and either ends the flow or opens the
 * next missing item on this fragment's back stack.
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
 * Asks for the height a tracking type needs, saves it as the user's height, then moves the
 * missing-info flow on.
 */
public class SetMissingHeightFragment extends TrackingValueEntryFragment {

    public static SetMissingHeightFragment newInstance(long userId) {
        SetMissingHeightFragment fragment = new SetMissingHeightFragment();
        fragment.mUserId = userId;
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.tracking_missing_height_title;
    }

    @Override
    protected void save(String pValue, String pNote, Callback<ResultResponse> pCallback) {
        // The value goes to the server as typed, under the "height" key, with no parsing here.
        ServiceManager.INSTANCE().setHeight("height", JioDateUtils.getCurrentDateStringByAPI(),
                JioAppPreferences.INSTANCE.getTokenValue(), mUserId, pValue, pCallback);
    }

    @Override
    protected void onSaved() {
        TrackingMissingInfoUtil.reportFilled(TrackingMissingInfoUtil.HEIGHT);
        // Checked after reportFilled, so an empty list means height was the last missing item.
        if (TrackingMissingInfoUtil.getCurrentMissings().isEmpty()) {
            TrackingMissingInfoUtil.reportCompleted();
        } else {
            TrackingMissingInfoUtil.goToNextFragment(getFragmentBackStack());
        }
    }
}
