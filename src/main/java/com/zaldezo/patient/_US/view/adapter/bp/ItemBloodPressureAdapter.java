/*
 * Renders one swipe-list row per blood pressure reading, showing date, time and a
 * systolic/diastolic pair with the standard pressure unit. getView inflates the row and caches its
 * three TextViews in a ViewHolder kept as the view tag, or takes that holder back from a recycled
 * view, then binds the entry at that position. Swiping is enabled row by row from the entry's
 * provider ID.
 */
package com.zaldezo.patient._US.view.adapter.bp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistviewall.BaseSwipListAdapter;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.entity.models.bp.BloodPressureDataValue;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.List;

public class ItemBloodPressureAdapter extends BaseSwipListAdapter {
    Context mContext;
    List<BloodPressureDataValue> mTrackDataValues;
    private boolean mIsDisplayStandard= "E"
            .equalsIgnoreCase(JioGlobalVariables.INSTANCE.getUserSetting().getDisplayUnit());
    public ItemBloodPressureAdapter(Context pContext,
                                List<BloodPressureDataValue> pTrackDataValues) {
        mContext = pContext;
        mTrackDataValues = pTrackDataValues;
    }

    @Override
    public int getCount() {
        return mTrackDataValues.size();
    }

    @Override
    public Object getItem(int i) {
        return mTrackDataValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share ID 0.
        return 0;
    }

    /**
     * Only entries with provider ID 0 can be swiped; any other ID disables swiping for that row.
     */
    @Override
    public boolean getSwipEnableByPosition(int position) {
        return mTrackDataValues.get(position).getDataProviderID() == 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        // Inflation and view lookups run only for a fresh row; recycled rows must carry the
        // ViewHolder tag set below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater
                    .inflate(R.layout.adapter_item_history_blood_pressure,
                            viewGroup, false);
            mViewHolder = new ViewHolder();
            mViewHolder.tvDate = (TextView) view
                    .findViewById(R.id.adp_item_history_pressure_date);
            mViewHolder.tvTime = (TextView) view
                    .findViewById(R.id.adp_item_history_pressure_time);
            mViewHolder.tvValue = (TextView) view
                    .findViewById(R.id.adp_item_history_pressure_value);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        BloodPressureDataValue dataValue = mTrackDataValues.get(position);

        mViewHolder.tvDate.setText(JioStringUtils.formatDateTime(mContext,
                dataValue.getDateFor()));

        mViewHolder.tvTime.setText(JioStringUtils.formatShowTime(dataValue
                .getDateFor()));

        // Both readings are widened to double before formatting.
        double systolicValue = dataValue.getSystolic();
        double diastolicValue= dataValue.getDiastolic();

        String value;
        // The format resource receives two double arguments in systolic, diastolic order, so its
        // specifiers must accept floating-point values, or String.format throws an
        // IllegalFormatConversionException; the standard pressure unit follows after a space.
        value = String.format(mContext.getString(R.string.format_pressure), systolicValue,diastolicValue) + " "
                +  mContext.getString(R.string.unit_pressure_standard);

        mViewHolder.tvValue.setText(value);

        return view;
    }

    public static class ViewHolder {
        TextView tvDate, tvTime, tvValue;
    }

}
