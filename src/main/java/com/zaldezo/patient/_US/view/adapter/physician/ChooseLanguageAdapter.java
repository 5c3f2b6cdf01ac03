/*
 * Lists selectable languages, shows a check mark on the selected ones, and narrows the list by a
 * case-insensitive substring. mOriginalData holds the full list from the constructor, and
 * mFilteredData holds the rows currently shown; both start as the same list. performFiltering in
 * the shared ItemFilter builds the matching subset from mOriginalData, and publishResults swaps it
 * into mFilteredData and refreshes the view. getCount, getItem and getView all read mFilteredData,
 * so positions always refer to the filtered list.
 */
package com.zaldezo.patient._US.view.adapter.physician;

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
import com.zaldezo.patient.share.entity.models.LanguageModel;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ChooseLanguageAdapter extends BaseAdapter implements Filterable {

  private List<LanguageModel> mOriginalData     = null;
  private List<LanguageModel> mFilteredData     = null;
  /**
   * A single filter instance is reused for every filter request.
   */
  private ItemFilter          mFilter           = new ItemFilter();
  private LayoutInflater      mLayoutInflater;


  public ChooseLanguageAdapter(Context context, List<LanguageModel> conditionList) {
    // Both fields point at the same list, so until a filter runs the shown rows are the full list.
    mOriginalData = mFilteredData = conditionList;
    mLayoutInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // A null list gives zero rows instead of an exception.
    return mFilteredData == null ? 0 : mFilteredData.size();
  }

  @Override
  public LanguageModel getItem(int position) {
    return mFilteredData.get(position);
  }

  @Override
  public long getItemId(int position) {
    // IDs are positions in the current filtered list, so an item's ID changes whenever the filter
    // changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    LanguageModel languageModel = mFilteredData.get(position);
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = mLayoutInflater.inflate(R.layout.adapter_language_item, parent, false);
      holder.tvCondition = (TextView) convertView.findViewById(R.id.tv_item_title);
      holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.tvCondition.setText(languageModel.getName());
    // Visibility is set in both branches because a recycled row may still show the previous item's
    // check mark.
    if (languageModel.isSelected()) {
      holder.ivCheck.setVisibility(View.VISIBLE);
    } else {
      holder.ivCheck.setVisibility(View.GONE);
    }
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

      // The query is lower-cased and trimmed; for example "  Span " becomes "span" and matches
      // "Spanish", since each name is also lower-cased before the contains check.
      String filterString = constraint.toString().toLowerCase().trim();
      if (!TextUtils.isEmpty(filterString)) {
        // Every query scans the full original list, so typing "sp" then "spa", or deleting back to
        // "s", never filters an already filtered result.
        final List<LanguageModel> list = mOriginalData;

        int count = list.size();
        final ArrayList<LanguageModel> nlist = new ArrayList<LanguageModel>();

        LanguageModel filterableLanguageModel;
        for (int i = 0; i < count; i++) {
          filterableLanguageModel = list.get(i);
          if (filterableLanguageModel.getName().toLowerCase().contains(filterString)) {
            nlist.add(filterableLanguageModel);
          }
        }

        results.values = nlist;
        results.count = nlist.size();

      } else {
        // An empty or all-space query restores the full original list.
        results.values = mOriginalData;
        results.count = mOriginalData.size();
      }
      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Filter runs performFiltering on a worker thread and this method on the UI thread; it
      // replaces the shown list, and notifyDataSetChanged makes the list view query getCount and
      // getView again.
      mFilteredData = (ArrayList<LanguageModel>) results.values;
      notifyDataSetChanged();
    }

  }

  private static class ViewHolder {
    TextView  tvCondition;
    ImageView ivCheck;
  }
}
