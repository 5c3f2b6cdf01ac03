/*
 * Builds one list row per food-log entry, showing its date, carbohydrate, protein and fat grams,
 * and total calories. The list given to the constructor is the only data source: getCount and
 * getView read it directly, and the ArrayAdapter base class never receives the entries. Each row
 * view is inflated once, and its TextViews are cached in a ViewHolder kept in the view's tag so
 * recycled rows can be refilled cheaply.
 */
package com.zaldezo.patient._US.view.adapter.foodlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.foodlog.FoodLogDataValues;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.List;

public class ItemFoodLogHistoryAdapter extends ArrayAdapter<FoodLogDataValues> {
    private Context                   mContext;
    /**
     * Kept by reference, so changes made to the caller's list appear after notifyDataSetChanged,
     * because getCount and getView read this list each time.
     */
    private List<FoodLogDataValues>   mFoodLogDataValues;

    public ItemFoodLogHistoryAdapter(Context context, List<FoodLogDataValues> foodLogDataValues) {
        // The base class gets only the row layout and no items, so row data comes solely from
        // mFoodLogDataValues.
        super(context, R.layout.fragment_food_log_history_item_listview);
        this.mContext = context;
        this.mFoodLogDataValues = foodLogDataValues;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, because its size is read here
        // without a check.
        return mFoodLogDataValues.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available to reuse, so a new row is inflated and its
        // views looked up once; otherwise the holder stored in the tag is reused and findViewById
        // is skipped.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so the ListView can add the row itself, while parent still
            // supplies the layout params declared in the row XML.
            convertView = inflater.inflate(R.layout.fragment_food_log_history_item_listview, parent,
                    false);

            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.item_history_food_log_date);
            holder.tvValueC = (TextView) convertView.findViewById(R.id.item_history_food_log_value_c);
            holder.tvValueP = (TextView) convertView.findViewById(R.id.item_history_food_log_value_p);
            holder.tvValueF = (TextView) convertView.findViewById(R.id.item_history_food_log_value_f);
            holder.tvCal = (TextView) convertView.findViewById(R.id.item_history_food_log_cal);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FoodLogDataValues data = mFoodLogDataValues.get(position);
        holder.tvDate.setText(JioStringUtils.formatDateTime(mContext, data.getDateFor()));
        // Each gram value is rounded to a whole number before formatting (12.5 becomes 13, 12.4
        // becomes 12), and then a space and the unit string are appended.
        holder.tvValueC.setText(JioCalculatorUtil.getValueStandard(Math.round(data.getMacronutrients().getCarbGrams()))
                + " " + mContext.getString(R.string.food_log_history_item_unit));
        holder.tvValueP.setText(JioCalculatorUtil.getValueStandard(Math.round(data.getMacronutrients().getProteinGrams()))
                + " " + mContext.getString(R.string.food_log_history_item_unit));
        holder.tvValueF.setText(JioCalculatorUtil.getValueStandard(Math.round(data.getMacronutrients().getFatGrams()))
                + " " + mContext.getString(R.string.food_log_history_item_unit));
        // Calories go to the formatter as they are, without the rounding applied to the three gram
        // values.
        holder.tvCal.setText(JioCalculatorUtil.getValueStandard(data.getMacronutrients().getTotalCalories()) + " "
                + mContext.getString(R.string.food_log_history_item_cal));

        return convertView;
    }

    /**
     * Holds the five row TextViews so a recycled row can be refilled without searching its view
     * tree again.
     */
    public static class ViewHolder {
        TextView tvDate;
        TextView tvValueC;
        TextView tvValueP;
        TextView tvValueF;
        TextView tvCal;
    }
}
