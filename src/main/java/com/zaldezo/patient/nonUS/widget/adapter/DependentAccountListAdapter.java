/*
 * Shows dependent user profiles as rows with avatar, name, relationship, date of birth and a label
 * for subscribers. Rows are inflated from item_user_dependent and filled in onBindViewHolder from
 * the list given to the constructor. A tap on a row goes to the base adapter's onItemClickListener
 * with the row's adapter position. Item ids are the profiles' ids, and stable ids are switched on.
 */
package com.zaldezo.patient.nonUS.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.zaldezo.patient.mvvm.utils.Utils;

import java.util.ArrayList;

public class DependentAccountListAdapter extends BaseRecyclerAdapter<DependentAccountListAdapter.ViewHolder> {
    /**
     * Only the reference is kept; count, ids and binds all read this list, so the caller's later
     * changes show up once the adapter is notified.
     */
    private ArrayList<UserProfile> dependentUserList;
    private Context mContext;
    private static final String EMPTY = "";

    public DependentAccountListAdapter(Context context, ArrayList<UserProfile> dependentUserList) {
        this.dependentUserList = dependentUserList;
        this.mContext = context;
        // Relies on each profile id being unique and unchanging while its row is shown.
        setHasStableIds(true);
    }


    /**
     * Rows have no swipe layout; 0 and the empty closeAllItems just satisfy the base adapter.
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
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_dependent, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return dependentUserList.get(position).getId();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        UserProfile userProfile = dependentUserList.get(position);
        String key = Utils.INSTANCE.getKeyOfURL(userProfile.getImageURL());

        // Glide is started only when the avatar key differs from the one this holder last
        // requested, so rebinding the same profile doesn't restart the load. URLs that yield the
        // same key count as the same image.
        if (!key.equals(viewHolder.avatarUrl)) {
            viewHolder.avatarUrl = key;

            Glide.with(mContext)
                    .load(userProfile.getImageURL())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.ic_avatar_user_default_blue)
                            .error(R.drawable.ic_avatar_user_default_blue))
                    .into(viewHolder.ivAvatar);
        }
        viewHolder.tvName.setText(userProfile.getFullNameWithFallback());
        // A missing relationship or name still sets blank text, so a reused row doesn't keep the
        // previous profile's value.
        if (userProfile.getRelationship() == null || userProfile.getRelationship().getName() == null) {
            viewHolder.tvRelationship.setText(EMPTY);
        } else {
            viewHolder.tvRelationship.setText(userProfile.getRelationship().getName());
        }
        viewHolder.tvDob.setText(userProfile.getFormattedDOB());

        // Both branches set visibility because holders are reused.
        if(!userProfile.isSubscriber()) {
            viewHolder.premiumLabel.setVisibility(View.GONE);
        } else {
            viewHolder.premiumLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dependentUserList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvRelationship)
        TextView tvRelationship;
        @BindView(R.id.tvDob)
        TextView tvDob;
        @BindView(R.id.premiumLabel)
        View premiumLabel;
        /**
         * Key of the avatar last requested into ivAvatar. An empty start makes the first bind
         * load, unless the key is also empty.
         */
        String avatarUrl = EMPTY;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                    // removed.
                    onItemClickListener.onRecyclerViewItemClick(ViewHolder.this, view, getAdapterPosition(), false);
                }
            });
        }
    }
}
