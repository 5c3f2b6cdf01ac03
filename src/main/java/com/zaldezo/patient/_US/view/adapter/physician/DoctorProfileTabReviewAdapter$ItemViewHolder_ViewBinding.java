/*
 * Connects the five review views of a DoctorProfileTabReviewAdapter.ItemViewHolder to their layout
 * IDs and clears them on unbind. The constructor looks up each view in the given row and casts it
 * to the field's type; unbind drops the holder and nulls every field, and it can run only once.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.base.widget.StyleTextView;
import com.zaldezo.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DoctorProfileTabReviewAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DoctorProfileTabReviewAdapter.ItemViewHolder target;

  public DoctorProfileTabReviewAdapter$ItemViewHolder_ViewBinding(DoctorProfileTabReviewAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the ID is missing or
    // the view has a different type, so a layout mismatch shows up at bind time.
    target.reviewContentTextView = Utils.findRequiredViewAsType(source, R.id.text_review_content, "field 'reviewContentTextView'", StyleTextView.class);
    target.reviewerImageView = Utils.findRequiredViewAsType(source, R.id.img_reviewer, "field 'reviewerImageView'", CircleImageView.class);
    target.reviewerNameTextView = Utils.findRequiredViewAsType(source, R.id.text_reviewer_name, "field 'reviewerNameTextView'", StyleTextView.class);
    target.reviewDateTextView = Utils.findRequiredViewAsType(source, R.id.text_review_date, "field 'reviewDateTextView'", StyleTextView.class);
    target.reviewRatingBar = Utils.findRequiredViewAsType(source, R.id.rb_review, "field 'reviewRatingBar'", RatingBar.class);
  }

  @Override
  public void unbind() {
    DoctorProfileTabReviewAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reviewContentTextView = null;
    target.reviewerImageView = null;
    target.reviewerNameTextView = null;
    target.reviewDateTextView = null;
    target.reviewRatingBar = null;
  }
}
