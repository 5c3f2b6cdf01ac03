/*
 * Supplies heart-rate history rows to a swipe-menu list, each showing a reading's date, time and
 * value with a unit. BaseSwipListAdapter asks getSwipEnableByPosition for each row, and only
 * entries whose data provider ID is 0 answer true. Every method reads the list passed to the
 * constructor, and rows are recycled through a ViewHolder stored in the view tag.
 */
package com.zaldezo.patient._US.view.adapter.hr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistviewall.BaseSwipListAdapter;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.hr.ItemHeartRate;
import com.zaldezo.patient.share.utils.JioCalculatorUtil;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.List;

public class ItemHeartRateHistoryAdapter extends BaseSwipListAdapter {
    private Context              mContext;
    /**
     * Read directly by getCount, getItem, getSwipEnableByPosition and getView, so it must be
     * non-null and positions index straight into it.
     */
    private List<ItemHeartRate>  mTrackDataValues;

    public ItemHeartRateHistoryAdapter(Context context, List<ItemHeartRate> trackDataValues) {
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
        // For example, an entry with provider ID 0 returns true, and an entry with ID 3 returns
        // false, so it reports no swipe.
        return (mTrackDataValues.get(position).getDataProviderID()==0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched for their three TextViews; a recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_item_heart_rate_history, parent,
                    false);

            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.item_history_heart_rate_date);
            holder.tvValue = (TextView) convertView.findViewById(R.id.item_history_heart_rate_value);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_history_heart_rate_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The date and time labels both come from the same getDateFor value, formatted in two
        // different ways.
        ItemHeartRate mTrack = mTrackDataValues.get(position);
        holder.tvDate.setText(JioStringUtils.formatDateTime(mContext,
                mTrack.getDateFor()));
        holder.tvTime.setText(JioStringUtils.formatShowTime(mTrack.getDateFor()));
        // The reading goes through getValueFormattedStandard, followed by a space and the
        // heart-rate unit string.
        holder.tvValue.setText(JioCalculatorUtil.getValueFormattedStandard(mTrack.getValue())
                + " " + mContext.getString(R.string.frag_heart_rate_unit));

        return convertView;
    }

    public static class ViewHolder {
        TextView tvDate;
        TextView tvValue;
        TextView tvTime;
    }
}
