/*
 * Binds each ClinicalNoteUserBadge to a row with a round avatar, a full name and a check icon. The
 * icon is read from the badge's isSelected flag at bind time. The adapter never changes that flag:
 * a row click passes the adapter position to the base class's onItemClickListener, and the caller
 * updates the flags and refreshes the list. The date-of-birth and premium views are always hidden
 * here.
 */
package com.zaldezo.patient.nonUS.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNoteUserBadge;

import java.util.List;

/**
 * Lists the accounts a booking can be made for (the user and the dependents) with a check mark on
 * the selected one. Selection lives in each badge's isSelected flag; the click listener decides it.
 */
public class SelectDependentAccountListAdapter extends BaseRecyclerAdapter<SelectDependentAccountListAdapter.ViewHolder> {
    private final List<ClinicalNoteUserBadge> mDependentUsers;
    /**
     * Used both to inflate rows and to start Glide loads, instead of the parent view's context.
     */
    private final Context mContext;

    public SelectDependentAccountListAdapter(Context context, List<ClinicalNoteUserBadge> dependentUsers) {
        this.mContext = context;
        // The caller's list is kept by reference, so it refreshes on notifyDataSetChanged.
        this.mDependentUsers = dependentUsers;
    }

    /**
     * No swipe support: this returns 0 and closeAllItems is empty.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return 0;
    }

    @Override
    public void closeAllItems() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_user_dependent, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClinicalNoteUserBadge user = mDependentUsers.get(position);
        // Cross-fades the loaded avatar into a circle crop. A null or failing URL shows the
        // default blue avatar.
        Glide.with(mContext)
                .load(user.getImageURL())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_avatar_user_default_blue)
                        .error(R.drawable.ic_avatar_user_default_blue))
                .into(holder.ivAvatar);
        // A null name part becomes "". The trim then drops the space: first "An" with last null
        // shows "An", and both null shows an empty name.
        String firstName = user.getFirstName() == null ? "" : user.getFirstName();
        String lastName = user.getLastName() == null ? "" : user.getLastName();
        holder.tvName.setText((firstName + " " + lastName).trim());
        // These views are hidden on every bind, so recycled rows never show them.
        holder.tvDob.setVisibility(View.GONE);
        holder.tvPremiumLabel.setVisibility(View.GONE);
        // Only reflects the flag. Changing a selection takes a flag update by the caller and then
        // a refresh.
        holder.ivCheck.setImageResource(user.isSelected() ? R.drawable.ic_checked_blue : R.drawable.ic_un_check_blue);
    }

    @Override
    public int getItemCount() {
        return mDependentUsers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvDob;
        final View tvPremiumLabel;
        final ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvDob = itemView.findViewById(R.id.tvDob);
            tvPremiumLabel = itemView.findViewById(R.id.tvPremiumLabel);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            itemView.setOnClickListener(view -> {
                // Clicks without an adapter position, such as during removal, are dropped.
                if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onRecyclerViewItemClick(ViewHolder.this, view, getAdapterPosition(), false);
                }
            });
        }
    }
}
