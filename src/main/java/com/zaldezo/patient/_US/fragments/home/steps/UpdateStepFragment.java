/*
 * Step entry screen built on TrackingValueEntryFragment. With no item it adds a count for today.
 * With an item it prefills the fields and edits that entry, keeping the entry's own date and
 * tracking id.
 */
package com.zaldezo.patient._US.fragments.home.steps;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.tracking.TrackingValueEntryFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.steps.StepDataValue;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import retrofit.Callback;

/**
 * Adds a day's step count, or edits the one passed in.
 */
public class UpdateStepFragment extends TrackingValueEntryFragment {

    private StepDataValue mItem;

    public static UpdateStepFragment newInstance(long userId, StepDataValue item) {
        UpdateStepFragment fragment = new UpdateStepFragment();
        fragment.mUserId = userId;
        fragment.mItem = item;
        return fragment;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mItem != null) {
            // Steps are whole numbers, so a stored value such as 8421.6 shows as 8422.
            edtValue.setText(String.valueOf(Math.round(mItem.getValue())));
            edtNote.setText(mItem.getNote());
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.tracking_update_steps_title;
    }

    @Override
    protected void save(String pValue, String pNote, Callback<ResultResponse> pCallback) {
        int steps;
        try {
            // The entry must be a plain integer, so "8,400" or "8400.5" fail here. In that case
            // focus goes back to the field, loading is hidden and pCallback is never called, so no
            // result path runs.
            steps = Integer.parseInt(pValue);
        } catch (NumberFormatException e) {
            edtValue.requestFocus();
            hideLoading();
            return;
        }
        String token = JioAppPreferences.INSTANCE.getTokenValue();
        if (mItem == null) {
            // A new entry is always dated today.
            ServiceManager.INSTANCE().addStepData(JioDateUtils.getCurrentDateStringByAPI(), pNote, steps, token, mUserId, pCallback);
        } else {
            ServiceManager.INSTANCE().editStepData(mItem.getDateFor(), pNote, steps, token, mItem.getTrackingID(), mUserId, pCallback);
        }
    }
}
