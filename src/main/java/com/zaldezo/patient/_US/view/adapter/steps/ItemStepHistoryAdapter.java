/*
 * Fills a swipe-menu list with step history entries, one row per StepDataValue showing the date,
 * the step count, the calories and the distance. getView reuses row views through a tag-held
 * holder and formats each value with the shared formatting utilities. The distance unit is fixed
 * when the adapter is built from the global display-unit setting: "E" shows the stored distance
 * with the standard unit label, and any other value converts it with JioConvertUnits and shows the
 * metric label. Only entries whose data provider id is 0 can be swiped.
 */
package com.zaldezo.patient._US.view.adapter.steps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistviewall.BaseSwipListAdapter;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.entity.models.steps.StepDataValue;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioConvertUnits;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.List;

public class ItemStepHistoryAdapter extends BaseSwipListAdapter {

    private Context mContext;
    private List<StepDataValue> mTrackDataValues;
    private boolean mIsDisplayStandard;

    public ItemStepHistoryAdapter(Context context, List<StepDataValue> dataValues) {
        // The setting is read once here, so a later change of display unit needs a new adapter
        // before rows show it.
        mIsDisplayStandard = "E".equalsIgnoreCase(JioGlobalVariables.INSTANCE.getUserSetting().getDisplayUnit());
        mContext = context;
        mTrackDataValues = dataValues;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        // Rows from any nonzero data provider cannot be swiped, so their swipe menu is never
        // offered.
        return (mTrackDataValues.get(position).getDataProviderID() == 0);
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
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so the lookups run only when a row
        // is first inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_item_steps_history, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.item_history_steps_date);
            viewHolder.tvSteps = (TextView) convertView.findViewById(R.id.item_history_steps_value);
            viewHolder.tvCalories = (TextView) convertView.findViewById(R.id.item_history_steps_calories);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.item_history_steps_distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StepDataValue stepValue = mTrackDataValues.get(position);
        viewHolder.tvDate.setText(JioStringUtils.formatDateTime(mContext, stepValue.getDateFor()));
        // The step value is cast to int, which drops any fraction, so 1234.9 shows as 1234.
        viewHolder.tvSteps.setText(JioCalculatorUtil.getValueFormattedStandard((int) stepValue.getValue()));
        // Calories are rounded to the nearest whole number before formatting, so 87.6 shows as 88.
        viewHolder.tvCalories.setText(String.valueOf(JioCalculatorUtil.getValueFormattedStandard(Math.round(stepValue.getCaloriesBurnt()))));

        if (mIsDisplayStandard) {
            viewHolder.tvDistance.setText(JioCalculatorUtil.getValueFormattedStandard(stepValue.getDistance()));
            viewHolder.tvDistance.append(" " + mContext.getString(R.string.frag_steps_insight_distance_stand_unit));

        } else {
            viewHolder.tvDistance.setText(JioCalculatorUtil.getValueFormattedStandard(
                    JioConvertUnits.convertDistanceStepsToMetricValue(stepValue.getDistance())));
            viewHolder.tvDistance.append(" " + mContext.getString(R.string.frag_steps_insight_distance_metric_unit));
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tvDate;
        TextView tvSteps;
        TextView tvCalories;
        TextView tvDistance;
    }
}
