/*
 * Shows one heart rate reading that newInstance puts into fields along with the user and an edit
 * flag. The edit icon, shown only when editing is allowed, opens UpdateHeartRateFragment on this
 * reading; any other handled click closes the screen.
 */
package com.zaldezo.patient._US.fragments.home.hr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;

/**
 * One heart rate reading (value, date, note); edit opens UpdateHeartRateFragment on it.
 */
public class DetailHistoryHeartRateFragment extends BaseHomeFragment implements View.OnClickListener {

    private long mUserId;
    private ItemHeartRate mItem;
    private boolean mIsEdit;

    public static DetailHistoryHeartRateFragment newInstance(long userId, ItemHeartRate item, boolean isEdit) {
        DetailHistoryHeartRateFragment fragment = new DetailHistoryHeartRateFragment();
        fragment.mUserId = userId;
        fragment.mItem = item;
        fragment.mIsEdit = isEdit;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_history_heart_rate, container, false);
        // A null reading leaves the three texts as the layout sets them.
        if (mItem != null) {
            ((TextView) view.findViewById(R.id.tv_detailHistory_hr_value)).setText(String.valueOf(mItem.getValue()));
            ((TextView) view.findViewById(R.id.tv_detailHistory_hr_date)).setText(mItem.getDateFor());
            ((TextView) view.findViewById(R.id.tv_detailHistory_hr_comment)).setText(mItem.getNote());
        }
        View edit = view.findViewById(R.id.iv_detailHistory_edit);
        // The listener is attached even when hidden, but a GONE view receives no clicks.
        edit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(this);
        view.findViewById(R.id.iv_detailHistory_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_detailHistory_edit) {
            // The update screen gets the same user and the same reading.
            switchFragmentBottomIn(UpdateHeartRateFragment.newInstance(mUserId, mItem));
        } else {
            // The only other view with this listener is the cancel icon.
            finishFragment();
        }
    }

    @Override
    protected String getTrackingScreenName() {
        return "DetailHistoryHeartRate";
    }
}
