/*
 * Shows a list of countries by name and narrows it as the user types, using a case-insensitive
 * substring match. The constructor stores one list as both the full list and the shown list.
 * getCount, getItem and getView read only the shown list. ItemFilter searches the full list and
 * builds a new list of matches, and publishResults swaps that list in and tells the list view to
 * redraw.
 */
package com.zaldezo.patient._US.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.physician.CountryModelResponse;

import java.util.ArrayList;

public class ChooseCountryAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mLayoutInflater;
    /**
     * The full list that every filter pass searches; nothing in this class replaces it.
     */
    private ArrayList<CountryModelResponse.Country> mOriginalData = null;
    /**
     * What the list actually shows; it starts as the same object as mOriginalData and is replaced
     * on each publishResults.
     */
    private ArrayList<CountryModelResponse.Country> mFilteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public ChooseCountryAdapter(Context context, ArrayList<CountryModelResponse.Country> languageList) {
        this.mFilteredData = languageList;
        this.mOriginalData = languageList;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return mFilteredData == null ? 0 : mFilteredData.size();
    }

    @Override
    public CountryModelResponse.Country getItem(int i) {
        return mFilteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the current filtered list, so the same country can get a
        // different id after filtering.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CountryModelResponse.Country item = mFilteredData.get(i);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_language_item, viewGroup, false);
            holder.tvCountryName = convertView.findViewById(R.id.tv_item_title);
            holder.ivCheck = convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row layout has a check icon that this adapter always hides; hiding it on every bind
        // keeps a recycled row hidden too.
        holder.ivCheck.setVisibility(View.GONE);
        holder.tvCountryName.setText(item.getName());
        return convertView;
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The query is lowercased and trimmed, so " Fr" becomes "fr" and matches both "France"
            // and "Africa".
            final String filterString = constraint.toString().toLowerCase().trim();
            // A blank or all-space query returns the original list object itself, so the full list
            // shows again.
            if (!TextUtils.isEmpty(filterString)) {
                final ArrayList<CountryModelResponse.Country> list = new ArrayList<>();
                for (CountryModelResponse.Country city : mOriginalData) {
                        if (city.getName().toLowerCase().contains(filterString)) {
                            list.add(city);
                        }
                    }

                results.values = list;
                results.count = list.size();
            } else {
                results.values = mOriginalData;
                results.count = mOriginalData.size();
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering only ever puts an ArrayList of countries
            // into values.
            mFilteredData = (ArrayList<CountryModelResponse.Country>) results.values;
            notifyDataSetChanged();
        }

    }

    private static class ViewHolder {
        TextView tvCountryName;
        ImageView ivCheck;
    }

}
