/*
 * Entry screen for one blood glucose reading. With no item it adds a reading dated today;
 * otherwise it prefills the value and note and edits that reading, keeping its date, insulin and
 * meal fields. The inherited entry flow calls save with the typed value and note. onSaved then
 * refreshes the insight screen beneath, whether it sits directly under this screen or under a
 * reading's detail.
 */
package com.zaldezo.patient._US.fragments.home.bg;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.tracking.TrackingValueEntryFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.bg.BGDataValues;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import retrofit.Callback;

/**
 * Adds a blood glucose reading, or edits the one passed in (same date, insulin and meal info).
 */
public class UpdateBloodGlucoseFragment extends TrackingValueEntryFragment {

    /**
     * Null means add mode.
     */
    private BGDataValues mItem;

    public static UpdateBloodGlucoseFragment newInstance(long userId, BGDataValues item) {
        UpdateBloodGlucoseFragment fragment = new UpdateBloodGlucoseFragment();
        fragment.mUserId = userId;
        fragment.mItem = item;
        return fragment;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mItem != null) {
            // The stored value is shown in its plain string form.
            edtValue.setText(String.valueOf(mItem.getValue()));
            edtNote.setText(mItem.getNote());
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.tracking_update_bg_title;
    }

    @Override
    protected void save(String pValue, String pNote, Callback<ResultResponse> pCallback) {
        String token = JioAppPreferences.INSTANCE.getTokenValue();
        if (mItem == null) {
            // A new reading is dated today, and its other fields are sent as fixed defaults.
            ServiceManager.INSTANCE().addBGData(JioDateUtils.getCurrentDateStringByAPI(), 0, "0", "", pNote,
                    token, mUserId, pValue, pCallback);
        } else {
            // An edit sends the reading's stored date, insulin and meal fields unchanged, so only
            // the value and the note can change.
            ServiceManager.INSTANCE().editBGData(mItem.getDateFor(), mItem.getInsulinTypeID(), mItem.getInsulinUnits(),
                    mItem.getMealInfo(), pNote, token, mItem.getTrackingID(), mUserId, pValue, pCallback);
        }
    }

    @Override
    protected void onSaved() {
        // Opened straight from the insight list, which is refreshed in place.
        if (getPreviousFragment() instanceof InsightBloodGlucoseFragment) {
            ((InsightBloodGlucoseFragment) getPreviousFragment()).reloadInsightBGData();
        }
        // an edit from the reading's detail: the detail is closed too, back on the reloaded list
        if (getPreviousFragment() instanceof DetailBloodGlucoseFragment) {
            // Pops the detail screen, so the following peek sees the screen that was below it.
            getFragmentBackStack().removeTopFragmentFromBackStack();
            Object top = getFragmentBackStack().getCurrentFragmentBackStack().peek();
            // Refreshes only if that screen is the insight list.
            if (top instanceof InsightBloodGlucoseFragment) {
                ((InsightBloodGlucoseFragment) top).reloadInsightBGData();
            }
        }
    }
}
