/*
 * Binds a list of weight readings to swipeable history rows, each showing date, time, weight and a
 * BMI figure. The display unit is read once from the global user setting when the adapter is
 * built, so a later change to that setting only shows in a newly built adapter. getView recycles
 * rows through a ViewHolder kept in the row's tag, formats the weight with formatWeight and
 * computes BMI from the reading and the profile height. Swiping is allowed only for readings whose
 * data provider id is 0.
 */
package com.zaldezo.patient._US.view.adapter.weight;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistviewall.BaseSwipListAdapter;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.weight.WeightDataValue;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.List;

public class ItemWeightHistoryAdapter extends BaseSwipListAdapter {

    Context mContext;
    List<WeightDataValue> mTrackDataValues;
    /**
     * True when the display unit setting equals "E", ignoring case; then weights are shown with
     * the standard unit label, otherwise they are converted to metric first.
     */
    private boolean mIsDisplayStandard;

    public ItemWeightHistoryAdapter(Context context, List<WeightDataValue> trackDataValues) {
        mIsDisplayStandard = ("E".equalsIgnoreCase(JioGlobalVariables.INSTANCE.getUserSetting().getDisplayUnit()));
        this.mContext = context;
        this.mTrackDataValues = trackDataValues;
    }

    @Override
    public int getCount() {
        return mTrackDataValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrackDataValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        if (mTrackDataValues.get(position).getDataProviderID() == 0)
            return true;

        return false;
    }

    public static class ViewHolder {
        TextView tvDate;
        TextView tvTime;
        TextView tvValue;
        TextView tvBmi;
    }

    /** A stored weight as the rows show it, also used by the tracking card and the insight's latest value. */
    public static String formatWeight(Context context, double value, boolean isDisplayStandard) {
        String sValue;
        if (isDisplayStandard) {
            // Standard display formats the stored number as is, while the metric branch converts
            // it first; only this branch puts a space between the number and the unit label.
            sValue = JioCalculatorUtil.getValueFormattedStandard(value) + " " + context.getString(R.string.unit_weight_standard);
        } else {
            sValue = JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertWeightToMetricValue(value)) + context.getString(R.string.unit_weight_metric);
        }
        return sValue;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated without attaching it to the parent, since the list attaches it,
        // and its views are looked up once; recycled rows reuse the holder from the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_item_history_weight, viewGroup, false);

            holder = new ViewHolder();
            holder.tvDate = view.findViewById(R.id.adp_item_history_weight_date);
            holder.tvTime = view.findViewById(R.id.adp_item_history_weight_time);
            holder.tvValue = view.findViewById(R.id.adp_item_history_weight_value);
            holder.tvBmi = view.findViewById(R.id.adp_item_history_weight_bmi);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        WeightDataValue trackDataValue = mTrackDataValues.get(i);
        // Date and time are set only when their formatted text is non-empty, so an empty result
        // leaves whatever a recycled row showed before.
        if (!TextUtils.isEmpty(JioStringUtils.formatDateTime(mContext, trackDataValue.getDateFor()))) {
            holder.tvDate.setText(JioStringUtils.formatDateTime(mContext, trackDataValue.getDateFor()));
        }
        if (!TextUtils.isEmpty(JioStringUtils.formatShowTime(trackDataValue.getDateFor()))) {
            holder.tvTime.setText(JioStringUtils.formatShowTime(trackDataValue.getDateFor()));
        }
        holder.tvValue.setText(formatWeight(mContext, trackDataValue.getValue(), mIsDisplayStandard));

        // Height stays 0 unless the height preference is non-empty, and only then is the profile
        // height used; BMI is still computed and written when height is 0.
        double height = 0;
        if (!TextUtils.isEmpty(JioAppPreferences.INSTANCE.getHeight())) {
            height = JioGlobalVariables.INSTANCE.getUserProfile().getHeight();
        }
        holder.tvBmi.setText(JioCalculatorUtil.getValueFormattedStandard((JioCalculatorUtil.calculatorBMI(trackDataValue.getValue(), height))));
        return view;
    }
}
