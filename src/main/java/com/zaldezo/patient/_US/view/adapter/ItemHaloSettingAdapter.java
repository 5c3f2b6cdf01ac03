/*
 * Shows privacy categories as expandable groups, with each category's privacy types as child rows
 * that act as on/off switches. Tapping a child flips that child's selected flag. It then counts
 * the selected siblings, sets the group to all, none or some, and collapses the group when none
 * remain. Finally it calls notifyDataSetChanged so the group header redraws with the matching
 * switch icon. The edits change the category and type objects passed in. mIsUnSaveChange records
 * that a tap happened, and getGrantPrivacy turns the current selection into GrantItem entries for
 * the caller.
 */
package com.zaldezo.patient._US.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.models.halo.GrantItem;
import com.zaldezo.patient.share.entity.models.halo.PrivacyType;
import com.zaldezo.patient.share.entity.models.halo.PrivacyTypeCategory;

import java.util.ArrayList;
import java.util.List;

public class ItemHaloSettingAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<PrivacyTypeCategory> mPrivacy;
    private List<GrantItem> mGrantPrivacy;
    /**
     * Set true by the first child tap and never reset in this class, so it stays true even if a
     * switch is toggled back to its starting state.
     */
    private boolean mIsUnSaveChange = false;

    public ItemHaloSettingAdapter(Context context, List<PrivacyTypeCategory> privacyTypeCategory, List<GrantItem> grantPrivacy) {
        this.mContext = context;
        this.mPrivacy = privacyTypeCategory;
        this.mGrantPrivacy = grantPrivacy;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosititon) {
        // Child rows are not selectable as list items; toggling is done by the click listener that
        // getChildView puts on the row's text view.
        return false;
    }

    @Override
    public int getGroupCount() {
        return mPrivacy.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mPrivacy.get(groupPosition).getPrivacyTypes().size();
    }


    @Override
    public PrivacyTypeCategory getGroup(int groupPosition) {
        return mPrivacy.get(groupPosition);
    }

    @Override
    public PrivacyType getChild(int groupPosition, int childPosition) {
        return mPrivacy.get(groupPosition).getPrivacyTypes().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the position within its group, so children at the same index in
        // different groups share an id.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PrivacyTypeCategory group = getGroup(groupPosition);
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with no parent, so the layout's root layout parameters from XML
            // are not applied.
            view = inflater.inflate(R.layout.adapter_item_halo_setting_header, null);
            holder.tvItem = view.findViewById(R.id.tv_item_halo_setting_header);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // 1 = all children selected, 0 = none, anything else = some
        if (group.getIsSelected() == 1) {
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_switch_on, 0);
        } else if (group.getIsSelected() == 0) {
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_switch_off, 0);
        } else {
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_switch_mid, 0);
        }
        // The switch icon sits on the right of the text as a compound drawable, so no separate
        // image view is needed.
        holder.tvItem.setText(group.getDisplayName());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // The child object is captured by the click listener below, so a tap changes this exact
        // PrivacyType in the category's list.
        final PrivacyType privacyType = getChild(groupPosition, childPosition);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_item_halo_setting_childer, null);
            holder.tvItem = convertView.findViewById(R.id.tv_item_halo_setting_child);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvItem.setText(privacyType.getDisplayName());
        if (privacyType.isSelected()) {
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_switch_on, 0);
        } else {
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_switch_off, 0);
        }
        // Each bind sets a new listener that replaces the one left on a recycled row, so a tap
        // always acts on the child now shown.
        holder.tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsUnSaveChange = true;
                // The model flag and the icon are flipped together, so the row changes at once,
                // before the redraw from notifyDataSetChanged.
                if (!privacyType.isSelected()) {
                    privacyType.setIsSelected(true);
                    holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_switch_on, 0);
                } else {
                    privacyType.setIsSelected(false);
                    holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_switch_off, 0);
                }
                // isNone counts the selected children of this group after the toggle.
                int isNone = 0;
                for (PrivacyType item : mPrivacy.get(groupPosition).getPrivacyTypes()) {
                    if (item.isSelected()) {
                        isNone = isNone + 1;
                    }
                }
                // For a group of three children: three selected gives 1, none gives 0, and one or
                // two give 2. The header then shows the on, off or mid switch.
                if (isNone == mPrivacy.get(groupPosition).getPrivacyTypes().size()) {
                    mPrivacy.get(groupPosition).setIsSelected(1);
                } else if (isNone == 0) {
                    mPrivacy.get(groupPosition).setIsSelected(0);
                    // Switching off the group's last child closes the group; the cast needs the
                    // parent to be the ExpandableListView.
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {

                    mPrivacy.get(groupPosition).setIsSelected(2);
                }
                // Redraws the rows, so the group header picks up the state just set.
                notifyDataSetChanged();


            }
        });

        return convertView;
    }

    /**
     * Lets the caller tell whether any switch was tapped since this adapter was built.
     */
    public boolean isUnSaveChange() {
        return mIsUnSaveChange;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvItem;
    }

    /**
     * Builds a new list on each call, with one GrantItem carrying true for each selected child.
     * Unselected children add nothing, so two categories with one and two selected children give
     * three items.
     */
    public List<GrantItem> getGrantPrivacy() {
        List<GrantItem> mGrantPrivacy = new ArrayList<>();
        for (int i = 0; i < mPrivacy.size(); i++) {
            // A category whose state is 0 is skipped whole, even if any of its children is marked
            // selected.
            if (mPrivacy.get(i).getIsSelected() != 0) {
                for (int j = 0; j < mPrivacy.get(i).getPrivacyTypes().size(); j++) {
                    if (mPrivacy.get(i).getPrivacyTypes().get(j).isSelected()) {
                        mGrantPrivacy.add(new GrantItem(mPrivacy.get(i).getPrivacyTypes().get(j).getPrivacyTypeID(), true));
                    }
                }
            }
        }
        return mGrantPrivacy;
    }
}
