/*
 * Lists languages with a check mark on the one whose ID equals checkedLang, and lets a search text
 * narrow the list. Two list references are kept: mOriginalData is the full list from the
 * constructor, and mFilteredData is what getCount, getItem and getView read. ItemFilter builds a
 * new list of matches from mOriginalData for each query. publishResults then swaps that list into
 * mFilteredData and refreshes the view. An empty query restores the full list.
 */
package com.zaldezo.patient._US.view.adapter.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.LanguageModel;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLanguageAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mLayoutInflater;

    private List<LanguageModel> mFilteredData = new ArrayList<>();
    /**
     * Set only in the constructor, so every query searches the full list rather than the previous
     * result.
     */
    private List<LanguageModel> mOriginalData = null;
    private ItemFilter mFilter = new ItemFilter();
    private int mFromScreen;
    private String checkedLang = "";

    public SelectLanguageAdapter(BaseFragment baseFragment, List<LanguageModel> languageList, int pFromScreen) {
        mFilteredData = languageList;
        mOriginalData = languageList;
        this.mFromScreen = pFromScreen;
        mLayoutInflater = baseFragment.getLayoutInflater(null);
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Override
    public LanguageModel getItem(int position) {
        return mFilteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Positions index the current filtered result, not the original list.
        final LanguageModel languageModel = mFilteredData.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_language_item, parent, false);
            viewHolder.tvCondition = (TextView) convertView.findViewById(R.id.tv_item_title);
            viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvCondition.setText(languageModel.getName());

        // getLanguageId must be non-null here. Both branches are needed so a reused row hides a
        // check mark left over from another language.
        if (languageModel.getLanguageId().equals(getCheckedLang())) {
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivCheck.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tvCondition;
        ImageView ivCheck;
    }

    public String getCheckedLang() {
        return checkedLang;
    }

    /**
     * This does not refresh the list, so the caller must call notifyDataSetChanged for the check
     * mark to move.
     */
    public void setCheckedLang(String checkedLang) {
        this.checkedLang = checkedLang;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults mFilter = new Filter.FilterResults();
            // Example: the query " Fr " becomes "fr". Each name is lowercased, both sides go
            // through removeAccent, and a name matches when it contains the query, so "French" and
            // "Afrikaans" both match.
            String searchText = charSequence.toString().toLowerCase().trim();
            if (!TextUtils.isEmpty(searchText)) {
                ArrayList<LanguageModel> filterList = new ArrayList<>();
                for (LanguageModel item : mOriginalData) {
                    if (JioStringUtils.removeAccent(item.getName().toLowerCase()).contains(JioStringUtils.removeAccent(searchText))) {
                        filterList.add(item);
                    }
                }
                mFilter.values = filterList;
                mFilter.count = filterList.size();
            } else {
                // A query of only spaces trims to empty, lands here and brings back the whole
                // list.
                mFilter.values = mOriginalData;
                mFilter.count = mOriginalData.size();
            }

            return mFilter;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            mFilteredData = (ArrayList<LanguageModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
