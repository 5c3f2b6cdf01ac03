/*
 * Binds a list of medical conditions to rows that each show the condition name and its note. Rows
 * are reused through a ViewHolder stored in the row's tag. Items are read straight from the list
 * passed to the constructor, so the caller must call notifyDataSetChanged after editing it.
 */
package com.zaldezo.patient._US.view.adapter.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.ConditionResponse;

import java.util.ArrayList;
import java.util.List;

public class ConditionsNotesAdapter extends BaseAdapter {
    private List<ConditionResponse.Condition> mConditionList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private BaseFragment baseFragment;

    /**
     * conditionList is kept by reference and must be non-null, since getCount and getItem read it
     * directly.
     */
    public ConditionsNotesAdapter(BaseFragment baseFragment, List<ConditionResponse.Condition> conditionList) {
        mConditionList = conditionList;
        this.baseFragment = baseFragment;
        mLayoutInflater = baseFragment.getLayoutInflater(null);
    }

    @Override
    public int getCount() {
        return mConditionList.size();
    }

    @Override
    public ConditionResponse.Condition getItem(int position) {
        return mConditionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The condition's own ID serves as the row ID, so an ID follows the record rather than its
        // position.
        return getItem(position).getConditionID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Without a recycled row, a new one is inflated and both text views are looked up once and
        // cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_item_conditions_notes, parent, false);
            viewHolder.tvCondition = (TextView) convertView.findViewById(R.id.tvCondition);
            // The note is shown in the view whose id is tvDesc.
            viewHolder.tvNote = (TextView) convertView.findViewById(R.id.tvDesc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCondition.setText(getItem(position).getCondition());
        viewHolder.tvNote.setText(getItem(position).getNote());
        // Applied on each bind so a recycled row's note view wraps whatever note it now holds.
        viewHolder.tvNote.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return convertView;
    }

    private static class ViewHolder {
        TextView tvCondition;
        TextView tvNote;
    }
}
