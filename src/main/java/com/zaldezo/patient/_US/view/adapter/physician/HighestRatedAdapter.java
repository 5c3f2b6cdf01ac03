/*
 * Backs a spinner with a list of rating labels, drawing the closed spinner with one layout and
 * each open drop-down row with another. getView and getDropDownView both read the String list
 * passed at construction and recycle views through the same ViewHolder shape. Each holds one
 * TextView, found under a different ID in each layout. getCount reports that list's size, or zero
 * when the list is null.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldezo.base.entity.model.StrengthUnit;
import com.zaldezo.patient.R;

import java.util.List;

public class HighestRatedAdapter extends ArrayAdapter<StrengthUnit> {
    private static final String TAG = "HighestRatedAdapter";
    private Context      mContext;
    /**
     * The labels actually displayed; the ArrayAdapter base class is given no items.
     */
    private List<String> mRatedList;

    public static class ViewHolder{
        public TextView tvItem;
    }

    public HighestRatedAdapter(Context context, final List<String> ratedList) {
        // The layout passed to the base class is not inflated by either method below; each method
        // inflates its own layout.
        super(context, R.layout.adapter_list_country_code);

        this.mContext = context;
        this.mRatedList = ratedList;
    }

    @Override
    public int getCount() {
        return mRatedList == null ? 0 : mRatedList.size();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a new drop-down view is inflated and searched; a reused one returns its holder from
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.adapter_custom_dropdown_spinner_view_rated, parent, false);
            // The drop-down layout's text view is tv_Des_Unit, while getView looks for
            // tv_name_unit in its own layout.
            holder.tvItem = (TextView) view.findViewById(R.id.tv_Des_Unit);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final String item = mRatedList.get(position);
        holder.tvItem.setText(item);

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_custom_dropdown_spinner_rated, parent, false);
            holder.tvItem = (TextView) convertView.findViewById(R.id.tv_name_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes straight into mRatedList, so both methods show the same label for
        // the same position.
        final String item = mRatedList.get(position);
        holder.tvItem.setText(item);

        return convertView;
    }
}
