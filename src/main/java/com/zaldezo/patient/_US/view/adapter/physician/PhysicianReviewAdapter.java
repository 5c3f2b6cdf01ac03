/*
 * Shows physician reviews in a RecyclerView, one row per PhysicianReview in the list given to the
 * constructor. Rows are inflated through the fragment's safeInflater, and onBindViewHolder fills
 * each holder's date, rating, comment and reviewer identity from the review at that position. The
 * list is kept by reference, so count and rows reflect whatever it holds when RecyclerView asks.
 * Item clicks go to the base adapter's onItemClickListener with the holder and its adapter
 * position.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter;
import com.zaldezo.base.widget.adapter.BaseRecyclerViewHolder;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.utils.DateUtil;
import com.zaldezo.patient.mvvm.utils.ViewUtilsKt;
import com.zaldezo.patient.share.entity.response.physician.PhysicianReview;
import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;

import java.util.ArrayList;

public class PhysicianReviewAdapter extends BaseRecyclerAdapter<PhysicianReviewAdapter.ViewHolderPhysicianReviewV2> {

    //==============================================================================================
    // Objects
    //==============================================================================================
    private ArrayList<PhysicianReview> mPhysicianReviews;
    /**
     * Supplies the layout inflater and safeInflater used to create rows, so it must be set before
     * any row is created.
     */
    private BaseAppJioFragment mBaseAppJioFragment;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public PhysicianReviewAdapter(BaseAppJioFragment pBaseAppJioFragment,
                                  ArrayList<PhysicianReview> physicianReviews) {
        mBaseAppJioFragment = pBaseAppJioFragment;
        mPhysicianReviews = physicianReviews;

    }

    //==============================================================================================
    // Implement
    //==============================================================================================

    //----------------------------------------------------------------------------------------------
    // RecyclerAdapterView
    //----------------------------------------------------------------------------------------------

    @Override
    public ViewHolderPhysicianReviewV2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new ViewHolderPhysicianReviewV2(mBaseAppJioFragment.safeInflater(mBaseAppJioFragment.getLayoutInflater(), parent,
                R.layout.item_physician_review));
    }

    @Override
    public void onBindViewHolder(ViewHolderPhysicianReviewV2 holder, int position) {
        // position indexes the list directly; this adapter has no header offset.
        PhysicianReview physicianReview = mPhysicianReviews.get(position);
        String formattedDate = DateUtil.formatDateForCurrentLocaleSimple(physicianReview.getDateCreated());
        holder.reviewDateTextView.setText(formattedDate);

        // rating
        holder.reviewRatingBar.setRating(physicianReview.getRating());
        // comment
        if (TextUtils.isEmpty(physicianReview.getComment())) {
            // TextUtils.isEmpty treats null and "" alike, and GONE removes the view from layout so
            // the row shrinks instead of leaving a blank gap.
            holder.reviewContentTextView.setVisibility(View.GONE);
        } else {
            // Visibility is reset explicitly because a recycled holder may have been hidden while
            // showing an earlier review with no comment.
            holder.reviewContentTextView.setVisibility(View.VISIBLE);
            holder.reviewContentTextView.setText(physicianReview.getComment());
        }
        // reviewer name and avatar
        if (physicianReview.isAnonymous()) {
            // Anonymous reviews show a fixed name string and the default avatar instead of the
            // reviewer's own name and image.
            holder.reviewerNameTextView.setText(R.string.frag_physician_reviews_anonymous_user_name);
            holder.reviewerImageView.setImageResource(R.drawable.ic_avatar_user_default_green);
        } else {
            holder.reviewerNameTextView.setText(physicianReview.getFullName());
            // The same default drawable is passed for both fallback arguments of the circular
            // avatar load.
            ViewUtilsKt.loadCircleAvatar(holder.reviewerImageView, physicianReview.getImageURL(),
                    R.drawable.ic_avatar_user_default_green, R.drawable.ic_avatar_user_default_green);
        }
    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list shows no rows.
        return mPhysicianReviews.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public void closeAllItems() {
    }


    //==============================================================================================
    // ViewHolder
    //==============================================================================================

    class ViewHolderPhysicianReviewV2 extends BaseRecyclerViewHolder {
        @BindView(R.id.reviewDateTextView)
        TextView reviewDateTextView;
        @BindView(R.id.reviewRatingBar)
        RatingBar reviewRatingBar;
        @BindView(R.id.reviewContentTextView)
        TextView reviewContentTextView;
        @BindView(R.id.reviewerNameTextView)
        TextView reviewerNameTextView;
        @BindView(R.id.reviewerImageView)
        ImageView reviewerImageView;

        //------------------------------------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------------------------------------

        public ViewHolderPhysicianReviewV2(View itemView) {
            // Binding runs right after super so the @BindView fields are set before any
            // onBindViewHolder call.
            super(itemView);
            ButterKnife.bind(this, itemView);
            // item_physician_review also holds the product-review form; this row shows its own one.
            itemView.findViewById(R.id.ipr_form).setVisibility(View.GONE);
            itemView.findViewById(R.id.ipr_legacy_form).setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the click lands
                    // while the row is being removed or before layout; the listener receives it
                    // unchanged.
                    if (onItemClickListener != null) {
                        onItemClickListener.onRecyclerViewItemClick(ViewHolderPhysicianReviewV2.this, v, getAdapterPosition(), false);
                    }
                }
            });
        }
    }
}
