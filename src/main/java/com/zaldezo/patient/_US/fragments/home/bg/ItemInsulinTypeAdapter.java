/*
 * Supplies the rows of an insulin type picker from a list handed in by the caller. getView builds
 * the closed-state row and getDropDownView builds each dropdown row. Each inflates its own layout
 * and reuses recycled views through a ViewHolder stored as the view's tag. A type with id 0 shows
 * a localized "none" label instead of its name.
 */
package com.zaldezo.patient._US.fragments.home.bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.medication.InsulinType;

import java.util.ArrayList;
import java.util.List;

public class ItemInsulinTypeAdapter extends ArrayAdapter<InsulinType> {
    private static final String TAG = "ItemInsulinTypeAdapter";
    private Context mContext;
    private List<InsulinType> mInsulinTypes = new ArrayList<>();

    public ItemInsulinTypeAdapter(Context pContext, List<InsulinType> pListInsulinType) {
        // The list is kept in mInsulinTypes rather than given to super, which is why getCount and
        // both view methods read that field; the layout given to super is not one these methods
        // inflate.
        super(pContext, R.layout.adapter_list_country_code);
        this.mContext = pContext;
        this.mInsulinTypes = pListInsulinType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return (mInsulinTypes != null) ? mInsulinTypes.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolders;
        View itemView = convertView;
        // Inflates and stores a holder only when there is no recycled view; otherwise the holder
        // comes back from the tag, which avoids repeated findViewById calls.
        if (itemView == null) {
            viewHolders = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = layoutInflater.inflate(R.layout.adapter_list_insulin_type_dropdown, parent, false);

            viewHolders.tvItem = (TextView) itemView.findViewById(R.id.tv_adp_insulin_type);
            itemView.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolder) itemView.getTag();
        }
        InsulinType item = mInsulinTypes.get(position);
        // Id 0 shows the localized "none" string; every other type shows its own name.
        if (item.getInsulinTypeID() == 0) viewHolders.tvItem.setText(mContext.getString(R.string.frag_bg_insulin_type_none));
        else viewHolders.tvItem.setText(item.getInsulinType());
        return itemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolders;
        View itemView = convertView;
        if (itemView == null) {
            viewHolders = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses a different layout from the dropdown rows, so the closed picker can look
            // different from the open list.
            itemView = layoutInflater.inflate(R.layout.adapter_list_insulin_type, parent, false);

            viewHolders.tvItem = (TextView) itemView.findViewById(R.id.tv_adp_insulin_type);
            itemView.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolder) itemView.getTag();
        }
        InsulinType item = mInsulinTypes.get(position);
        if (item.getInsulinTypeID() == 0) viewHolders.tvItem.setText(mContext.getString(R.string.frag_bg_insulin_type_none));
        else viewHolders.tvItem.setText(item.getInsulinType());

        return itemView;
    }

    /**
     * Holds the row's single text view so that recycled rows skip the lookup.
     */
    public static class ViewHolder {
        public TextView tvItem;
    }
}
