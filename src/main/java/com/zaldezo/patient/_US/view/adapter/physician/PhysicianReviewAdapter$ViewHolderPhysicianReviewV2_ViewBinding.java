/*
 * Looks up the five review-row views in an inflated item view and stores them in the matching
 * fields of a PhysicianReviewAdapter.ViewHolderPhysicianReviewV2, then nulls those fields on
 * unbind. The constructor does all lookups in one pass, and unbind may run only once.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class PhysicianReviewAdapter$ViewHolderPhysicianReviewV2_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  private PhysicianReviewAdapter.ViewHolderPhysicianReviewV2 target;

  public PhysicianReviewAdapter$ViewHolderPhysicianReviewV2_ViewBinding(
      PhysicianReviewAdapter.ViewHolderPhysicianReviewV2 target, View source) {
    this.target = target;

    // Each lookup fails at construction if source lacks the id or the view is not of the requested
    // class; the quoted field name goes into that error message.
    target.reviewContentTextView = Utils.findRequiredViewAsType(source, R.id.reviewContentTextView, "field 'reviewContentTextView'", TextView.class);
    target.reviewerImageView = Utils.findRequiredViewAsType(source, R.id.reviewerImageView, "field 'reviewerImageView'", ImageView.class);
    target.reviewerNameTextView = Utils.findRequiredViewAsType(source, R.id.reviewerNameTextView, "field 'reviewerNameTextView'", TextView.class);
    target.reviewDateTextView = Utils.findRequiredViewAsType(source, R.id.reviewDateTextView, "field 'reviewDateTextView'", TextView.class);
    target.reviewRatingBar = Utils.findRequiredViewAsType(source, R.id.reviewRatingBar, "field 'reviewRatingBar'", RatingBar.class);
  }

  @Override
  public void unbind() {
    PhysicianReviewAdapter.ViewHolderPhysicianReviewV2 target = this.target;
    // A second unbind call throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reviewContentTextView = null;
    target.reviewerImageView = null;
    target.reviewerNameTextView = null;
    target.reviewDateTextView = null;
    target.reviewRatingBar = null;
  }
}
