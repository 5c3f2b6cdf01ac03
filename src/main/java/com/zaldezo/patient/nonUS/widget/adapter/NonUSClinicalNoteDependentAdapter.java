/*
 * Binds a list of ClinicalNoteUserBadge entries to avatar rows and compares each row's user id
 * with the single selected id the adapter holds. setUserIdSelected only stores the id, so the
 * caller must refresh the list before rows show the change. A row click reports its adapter
 * position to the base class's onItemClickListener, and the caller decides what becomes selected.
 */
package com.zaldezo.patient.nonUS.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNoteUserBadge;

import java.util.List;

/**
 * The row of account avatars above the medical records (the user and each dependent). The avatar
 * of userIdSelected is highlighted and the others dimmed; a dot marks accounts with unread
 * records. -1 means nothing chosen yet.
 */
public class NonUSClinicalNoteDependentAdapter extends BaseRecyclerAdapter<NonUSClinicalNoteDependentAdapter.ViewHolder> {
    /**
     * Glide loads are tied to this fragment's lifecycle.
     */
    private final Fragment mFragment;
    /**
     * Kept by reference, not copied. Changes the caller makes show up after the next notify call.
     */
    private final List<ClinicalNoteUserBadge> mDependentUsers;
    private long userIdSelected = -1L;

    public NonUSClinicalNoteDependentAdapter(Fragment fragment, List<ClinicalNoteUserBadge> dependentUsers) {
        this.mFragment = fragment;
        this.mDependentUsers = dependentUsers;
    }

    public long getUserIdSelected() {
        return userIdSelected;
    }

    /**
     * Stores the id without redrawing. Rows read it again only when they are next bound.
     */
    public void setUserIdSelected(long userIdSelected) {
        this.userIdSelected = userIdSelected;
    }

    /**
     * Rows have no swipe layout, so this returns 0 and closeAllItems does nothing.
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clinical_note_dependent, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClinicalNoteUserBadge user = mDependentUsers.get(position);
        // A null or failing image URL shows the default blue avatar, cropped to a circle.
        Glide.with(mFragment)
                .load(user.getImageURL())
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_avatar_user_default_blue)
                        .error(R.drawable.ic_avatar_user_default_blue))
                .into(holder.ivAvatar);
        boolean selected = user.getUserID() == userIdSelected;
        // Example with id 5 selected: row 5 is opaque and shows its marker, and row 7 is at half
        // alpha. With -1, every row is opaque and no marker shows.
        holder.ivAvatar.setAlpha(selected || userIdSelected == -1L ? 1f : 0.5f);
        // INVISIBLE rather than GONE keeps the marker's space, so avatars do not shift when the
        // selection moves.
        holder.vSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.vUnread.setVisibility(user.hasUnread() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDependentUsers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final View vSelected;
        final View vUnread;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.icnd_avatar_iv);
            vSelected = itemView.findViewById(R.id.icnd_selected_v);
            vUnread = itemView.findViewById(R.id.icnd_unread_v);
            itemView.setOnClickListener(view -> {
                // Clicks on a row that is being removed or not yet laid out have no position and
                // are ignored.
                if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onRecyclerViewItemClick(ViewHolder.this, view, getAdapterPosition(), false);
                }
            });
        }
    }
}
