/*
 * Lists connected care providers below a single header row in a RecyclerView. Position 0 is always
 * the header, and positions 1 to n map to list indices 0 to n-1 through getItem, so getItemCount,
 * getItemViewType, getItemId and onBindViewHolder all share that one-position offset. Item rows
 * show a formatted name, specialty, a circular avatar or a gender default, and the nearest
 * available time in the provider's timezone. The header title switches to a nurse title when the
 * constructor flag is set, and stable ids come from provider user IDs, with -1 for the header.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.base.util.StringUtils;
import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter;
import com.zaldezo.base.widget.adapter.BaseRecyclerViewHolder;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.utils.DateUtil;
import com.zaldezo.patient.mvvm.utils.Gender;
import com.zaldezo.patient.mvvm.utils.Utils;
import com.zaldezo.patient.mvvm.utils.ViewUtilsKt;
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse;

import java.util.ArrayList;
import java.util.Date;

public class SelectDoctorAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private ArrayList<GetConnectedCPListResponse.ProviderProfile> mProviderProfileList;
    private BaseFragment mBaseAppJioFragment;
    /**
     * A wrapper Boolean that bindHeaderViewHolder unboxes, so it must be non-null when the header
     * binds.
     */
    private Boolean shouldShowNurseTitle;

    /**
     * Header uses view type 0 and provider rows use 1; getItemViewType gives the header type only
     * to position 0.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;

    public SelectDoctorAdapter(BaseFragment pBaseAppJioFragment,
                               ArrayList<GetConnectedCPListResponse.ProviderProfile> providerProfileList,
                               Boolean pShouldShowNurseTitle) {
        mBaseAppJioFragment = pBaseAppJioFragment;
        mProviderProfileList = providerProfileList;
        shouldShowNurseTitle = pShouldShowNurseTitle;
        // This must be called before the adapter is attached. With stable ids on, RecyclerView
        // tracks rows by getItemId, so provider user IDs need to be distinct and must not equal
        // the header's -1.
        setHasStableIds(true);
    }

    //==============================================================================================
    // Implement
    //==============================================================================================

    //----------------------------------------------------------------------------------------------
    // RecyclerAdapterView
    //----------------------------------------------------------------------------------------------
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = mBaseAppJioFragment.getLayoutInflater();
        if (viewType == TYPE_HEADER) {
            // attachToRoot is false because RecyclerView adds the row itself; parent is passed
            // only so the XML layout params apply.
            return new HeaderViewHolder(inflater.inflate(R.layout.item_select_doctor_header, parent, false));
        }
        return new ViewHolderSelectDoctor(inflater.inflate(R.layout.item_select_doctor, parent, false));
    }

    @Override
    public long getItemId(int position) {
        if (isPositionHeader(position)) {
            // Fixed id for the single header row.
            return -1;
        }
        return getItem(position).getBasicInfo().getUserID();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still gives 1 and the header always
        // shows. For example, 3 providers give a count of 4.
        return mProviderProfileList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public GetConnectedCPListResponse.ProviderProfile getItem(int position) {
        // Subtracts the header slot: position 1 returns index 0. Position 0 would ask for index -1
        // and throw, so callers must exclude the header first.
        return mProviderProfileList.get(position - 1);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // instanceof picks the binder; the holder classes are unrelated, so at most one branch
        // runs.
        if (holder instanceof HeaderViewHolder) {
            bindHeaderViewHolder((HeaderViewHolder) holder);
        }
        if (holder instanceof ViewHolderSelectDoctor) {
            bindItemViewHolder((ViewHolderSelectDoctor) holder, position);
        }
    }

    private void bindHeaderViewHolder(HeaderViewHolder holder) {
        // Only the nurse case sets text; otherwise the header keeps the title from its layout.
        if (shouldShowNurseTitle && holder.headerTitleTv != null) {
            holder.headerTitleTv.setText(R.string.meet_our_nurses);
        }
    }

    private void bindItemViewHolder(ViewHolderSelectDoctor holder, int position) {
        GetConnectedCPListResponse.ProviderProfile providerProfile = getItem(position);
        GetConnectedCPListResponse.BasicInfo basicInfo = providerProfile.getBasicInfo();
        // The title and a space are prefixed only when a full name is available and the title is
        // non-empty. For example, title "Dr." and full name "A B" give "Dr. A B"; without a full
        // name only the fallback name is shown.
        String formattedName = basicInfo.isFullNameAvailable() ? (!TextUtils.isEmpty(basicInfo.getUserTitle()) ?
                basicInfo.getUserTitle() + " " : "") + basicInfo.getFullnameWithFallback() : basicInfo.getFullnameWithFallback();
        holder.tv_name.setText(formattedName);
        holder.tv_practice_title.setText(basicInfo.getSpecialtyName());

        String profilePic = basicInfo.getImageURL();
        if (!StringUtils.isNullOrEmpty(profilePic)) {
            // The avatar loads only when getKeyOfURL of the new URL differs from the stored
            // imgUrl, and the full URL is then stored.
            if (!Utils.INSTANCE.getKeyOfURL(profilePic).equals(holder.imgUrl)) {
                holder.imgUrl = profilePic;
                ViewUtilsKt.loadCircleDoctorAvatar(holder.iv_avatar, holder.imgUrl, basicInfo.getGender());
            }
        } else {
            // With no picture, the stored URL is cleared and a default drawable is set directly;
            // any gender other than the female constant gets the male drawable.
            holder.imgUrl = "";
            if (Gender.INSTANCE.getFEMALE().equals(basicInfo.getGender())) {
                holder.iv_avatar.setImageResource(R.drawable.ic_avatar_doctor_default_female);
            } else {
                holder.iv_avatar.setImageResource(R.drawable.ic_avatar_doctor_default_male);
            }
        }
        // time
        String timeStr = DateUtil.formatDateTimeForCurrentLocaleSimple(new Date(providerProfile.getNearestAvailableTimestamp()), providerProfile.getTimezone());
        // The timestamp goes to new Date, so it is read as epoch milliseconds, and it is formatted
        // with the provider's timezone.
        holder.tvNearestTime.setText(timeStr);
    }

    private boolean isPositionHeader(int position) {
        // Only position 0 counts as the header, so exactly one header row exists.
        return position == 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    //==============================================================================================
    // ViewHolder
    //==============================================================================================

    class ViewHolderSelectDoctor extends BaseRecyclerViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_practice_title)
        TextView tv_practice_title;
        @BindView(R.id.tv_nearest_time)
        TextView tvNearestTime;

        /**
         * Last avatar URL stored by bindItemViewHolder; it stays across recycling while the holder
         * is reused for other providers.
         */
        String imgUrl = "";

        //------------------------------------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------------------------------------

        public ViewHolderSelectDoctor(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition counts the header, so the first provider reports 1, and
                    // passing that value to getItem returns the matching profile.
                    if (onItemClickListener != null) {
                        onItemClickListener.onRecyclerViewItemClick(ViewHolderSelectDoctor.this, v, getAdapterPosition(), false);
                    }
                }
            });
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.isdh_title_tv)
        TextView headerTitleTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Header rows get no click listener, so only provider rows reach onItemClickListener.
            ButterKnife.bind(this, itemView);
        }
    }
}
