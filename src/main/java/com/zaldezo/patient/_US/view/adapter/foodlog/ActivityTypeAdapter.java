/*
 * Feeds a spinner-style widget with a list of strings, using one layout for the closed view and
 * another for the dropdown rows. Both getView and getDropDownView follow the same holder pattern,
 * inflate on a null view, otherwise reuse the tag, then set the string at that position. Both
 * layouts must contain a TextView with ID tv_adp_insulin_type, because both paths look up that ID.
 */
package com.zaldezo.patient._US.view.adapter.foodlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldezo.patient.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityTypeAdapter extends ArrayAdapter<String> {
    private Context mContext;

    private List<String> mInsulinTypes;

    public ActivityTypeAdapter(Context context, List<String> pCountries) {
        // No list is handed to ArrayAdapter, so its own storage stays empty; count and text come
        // only from mInsulinTypes.
        super(context, R.layout.adapter_list_country_code);
        this.mContext = context;
        this.mInsulinTypes = new ArrayList<String>();
        this.mInsulinTypes = pCountries;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the widget shows nothing without throwing.
        if (mInsulinTypes != null) {
            return mInsulinTypes.size();
        } else {
            return 0;
        }

    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        View mView = view;
        ViewHolder holder;
        if (mView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.adapter_list_insulin_type_dropdown,
                    viewGroup, false);
            holder.tvItem = (TextView) mView
                    .findViewById(R.id.tv_adp_insulin_type);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        // The index must be below mInsulinTypes.size(), which getCount guarantees for positions
        // the widget requests.
        String insulintType = mInsulinTypes.get(position);
        holder.tvItem.setText(insulintType);
        return mView;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View mView = view;
        ViewHolder holder;
        if (mView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.adapter_list_activity_type,
                    viewGroup, false);
            holder.tvItem = (TextView) mView
                    .findViewById(R.id.tv_adp_insulin_type);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        String insulinType = mInsulinTypes.get(position);
        holder.tvItem.setText(insulinType);
        return mView;
    }

    public static class ViewHolder {
        public TextView tvItem;
    }
}
