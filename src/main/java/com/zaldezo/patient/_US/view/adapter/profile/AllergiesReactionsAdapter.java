/*
 * Binds a list of allergy records to rows that each show an allergy name and its reaction text.
 * Rows are recycled through a ViewHolder kept in the row's tag. The adapter reads the caller's
 * list by reference, so after changing that list the caller must call notifyDataSetChanged.
 */
package com.zaldezo.patient._US.view.adapter.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.AllergyResponse;

import java.util.ArrayList;
import java.util.List;

public class AllergiesReactionsAdapter extends BaseAdapter {
    private List<AllergyResponse.Allergy> mAllergyList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private BaseFragment baseFragment;

    /**
     * allergyList is stored as given, not copied, and must not be null because getCount calls size
     * on it.
     */
    public AllergiesReactionsAdapter(BaseFragment baseFragment, List<AllergyResponse.Allergy> allergyList) {
        mAllergyList = allergyList;
        this.baseFragment = baseFragment;
        mLayoutInflater = baseFragment.getLayoutInflater(null);
    }

    @Override
    public int getCount() {
        return mAllergyList.size();
    }

    @Override
    public AllergyResponse.Allergy getItem(int position) {
        return mAllergyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs come from each allergy's own ID rather than its position, so an ID stays with
        // its record when the list is reordered.
        return getItem(position).getAllergyID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its two text
        // views are cached in the tag; later binds then skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_item_allergies_reaction, parent, false);
            viewHolder.tvAllergy = (TextView) convertView.findViewById(R.id.tvAllergy);
            viewHolder.tvReaction = (TextView) convertView.findViewById(R.id.tvReaction);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvAllergy.setText(getItem(position).getAllergy());
        viewHolder.tvReaction.setText(getItem(position).getReaction());
        // Reset on every bind so the reaction view of a reused row sizes to the new text.
        viewHolder.tvReaction.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return convertView;
    }

    private static class ViewHolder {
        TextView tvAllergy;
        TextView tvReaction;
    }
}
