/*
 * Shows a physician's reviews in a RecyclerView, one card per PhysicianReview with its comment,
 * rating, friendly date, and reviewer name and picture. onCreateViewHolder inflates the card and
 * wraps it in an ItemViewHolder, whose constructor binds the annotated view fields through
 * ButterKnife. onBindViewHolder then fills that holder from the review at the same position
 * through withReview. Anonymous reviews show a fixed name and the default avatar, while other
 * reviews load the reviewer's image in the background. The review list from the constructor is
 * read directly for both the count and the binding.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.widget.StyleTextView;
import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter;
import com.zaldezo.base.widget.adapter.BaseRecyclerViewHolder;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.physician.PhysicianReview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DoctorProfileTabReviewAdapter extends BaseRecyclerAdapter<DoctorProfileTabReviewAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Indexed by adapter position in onBindViewHolder and sized in getItemCount, so it must be
     * non-null.
     */
    private ArrayList<PhysicianReview> physicianReviews;

    public DoctorProfileTabReviewAdapter(Context context, ArrayList<PhysicianReview> reviews) {
        mContext = context;
        physicianReviews = reviews;
    }

    /**
     * An inner (non-static) class, so withReview can use the adapter's mContext when formatting
     * the review date.
     */
    public class ItemViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.text_review_date)
        StyleTextView reviewDateTextView;

        @BindView(R.id.text_review_content)
        StyleTextView reviewContentTextView;

        @BindView(R.id.img_reviewer)
        CircleImageView reviewerImageView;

        @BindView(R.id.rb_review)
        RatingBar reviewRatingBar;

        @BindView(R.id.text_reviewer_name)
        StyleTextView reviewerNameTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding must happen here, before any withReview call, because it fills the annotated
            // fields that withReview writes to.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Returns the holder itself, so a caller can chain further calls after filling it.
         */
        public ItemViewHolder withReview(PhysicianReview review) {
            reviewContentTextView.setText(review.getComment());
            reviewRatingBar.setRating(review.getRating());
            reviewDateTextView.setText(review.getFriendlyDateCreated(mContext));

            // Both branches set the name and the picture, so a recycled holder never keeps the
            // previous reviewer's identity.
            if (review.isAnonymous()) {
                reviewerNameTextView.setText(R.string.frag_physician_reviews_anonymous_user_name);
                reviewerImageView.setImageResource(R.drawable.ic_avatar_user_default_blue);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The options are rebuilt on every bind. The default blue avatar appears while
                // loading, on failure, and for an empty URL, and loaded images fade in over 500 ms
                // and are cached in memory and on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new FadeInBitmapDisplayer(500))
                        .showImageForEmptyUri(R.drawable.ic_avatar_user_default_blue)
                        .showImageOnFail(R.drawable.ic_avatar_user_default_blue)
                        .showImageOnLoading(R.drawable.ic_avatar_user_default_blue)
                        .build();

                // displayImage loads asynchronously and sets the bitmap on reviewerImageView when
                // ready; the ImageLoader singleton must be initialised before this call.
                imageLoader.displayImage(review.getImageURL(), reviewerImageView, options);
                reviewerNameTextView.setText(review.getFullName());
            }

            return this;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_doctor_profile_tab_review, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.withReview(physicianReviews.get(position));
    }

    @Override
    public int getItemCount() {
        return physicianReviews.size();
    }

    @Override
    public void closeAllItems() {
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }
}
