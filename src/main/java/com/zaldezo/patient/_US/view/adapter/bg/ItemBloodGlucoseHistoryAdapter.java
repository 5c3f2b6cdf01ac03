/*
 * Renders one swipe-list row per blood glucose reading, showing date, time, a value with its unit
 * label and a meal tag. getView either inflates the row layout and caches its four TextViews in a
 * ViewHolder stored as the view tag, or reuses the holder from a recycled view, then binds the
 * entry at that position. getSwipEnableByPosition lets the swipe list turn swiping on or off row
 * by row from the entry's provider ID.
 */
package com.zaldezo.patient._US.view.adapter.bg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistviewall.BaseSwipListAdapter;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.bg.BGDataValues;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.List;

public class ItemBloodGlucoseHistoryAdapter extends BaseSwipListAdapter {
    private Context mContext;
    private List<BGDataValues> mTrackDataValues;
    /**
     * Chooses in getView between the rounded value with the standard unit label and the converted
     * value with the metric unit label; nothing in this class changes it after construction.
     */
    private boolean mIsDisplayStandard = true;
    public ItemBloodGlucoseHistoryAdapter(Context pContext, List<BGDataValues> pTrackDataValues) {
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

    /**
     * Every row reports ID 0, so callers cannot tell rows apart by ID.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Swiping is allowed only for entries whose data provider ID is exactly 0; every other ID
     * gives a row that cannot be swiped.
     */
    @Override
    public boolean getSwipEnableByPosition(int position) {
        return mTrackDataValues.get(position).getDataProviderID() == 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        // A null view means nothing can be recycled, so the row is inflated and its views are
        // looked up once; a recycled row's tag must be the ViewHolder set here, or the cast fails.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater
                    .inflate(R.layout.adapter_item_blood_glucose_history,
                            viewGroup, false);
            mViewHolder = new ViewHolder();
            mViewHolder.tvDate = (TextView) view
                    .findViewById(R.id.adp_item_history_blood_glucose_date);
            mViewHolder.tvTime = (TextView) view
                    .findViewById(R.id.adp_item_history_blood_glucose_time);
            mViewHolder.tvValue = (TextView) view
                    .findViewById(R.id.adp_item_history_blood_glucose_value);
            mViewHolder.tvBmi =(TextView) view.
                    findViewById(R.id.adp_item_history_blood_glucose_bmi);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        BGDataValues dataValue = mTrackDataValues.get(position);
        mViewHolder.tvDate.setText(JioStringUtils.formatDateTime(mContext,
                dataValue.getDateFor()));
        mViewHolder.tvTime.setText(JioStringUtils.formatShowTime(dataValue
                .getDateFor()));
        double value = dataValue.getValue();
        if (mIsDisplayStandard) {
            // The reading is rounded to the nearest whole number before formatting, so 104.6 shows
            // as 105 and 104.4 as 104, followed by a space and the standard unit string.
            mViewHolder.tvValue.setText(JioCalculatorUtil.getValueFormattedStandard(Math.round(value)) + " "
                    + mContext.getString(R.string.frag_blood_glucose_graph_stand_unit));
        } else {

            // The raw reading is not rounded here; JioConvertUnits does the conversion before
            // formatting, and the metric unit string is appended.
            mViewHolder.tvValue.setText(JioCalculatorUtil.getValueFormattedStandard(JioConvertUnits.convertBGToMetricValue(value)) + " "
                    + mContext.getString(R.string.frag_blood_glucose_graph_metric_unit));
        }

        String mealInfo = dataValue.getMealInfo();

        // getMealInfo must not return null, because equalsIgnoreCase is called on it; "pre", "PRE"
        // and "Pre" all take this branch.
        if(mealInfo.equalsIgnoreCase("PRE")){
            mViewHolder.tvBmi.setText(mContext.getString(R.string.frag_blood_glucose_insight_form1_title));
            mViewHolder.tvBmi.setTextColor(Color.parseColor("#5FD4C2"));
        }else if(mealInfo.equalsIgnoreCase("POST")){
            mViewHolder.tvBmi.setText(mContext.getString(R.string.frag_blood_glucose_insight_form2_title));
            mViewHolder.tvBmi.setTextColor(Color.parseColor("#9784DB"));
        }else{
            // Any other meal value clears the tag text; its colour is left as it was, which has no
            // visible effect on empty text.
            mViewHolder.tvBmi.setText("");
        }

        return view;
    }

    public static class ViewHolder {
        private TextView tvDate, tvTime, tvValue, tvBmi;
    }
}
