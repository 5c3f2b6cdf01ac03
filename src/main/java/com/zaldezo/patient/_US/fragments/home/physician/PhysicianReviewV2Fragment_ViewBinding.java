/*
 * Wires PhysicianReviewV2Fragment to its layout. The constructor looks up four views by id in
 * source, stores them in the fragment's fields, and sends close-button clicks to target.onClick
 * through a DebouncingOnClickListener that drops rapid repeat clicks. unbind reverses this by
 * nulling those fields and removing the listener, and may run only once per instance.
 */
package com.zaldezo.patient._US.fragments.home.physician;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class PhysicianReviewV2Fragment_ViewBinding implements Unbinder {
  private PhysicianReviewV2Fragment target;

  /**
   * Kept only so unbind can remove the close button's listener.
   */
  private View view7f0a0b79;

  public PhysicianReviewV2Fragment_ViewBinding(final PhysicianReviewV2Fragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.fpr2_doctor_rating_content_tv, "field 'mTvTitle'", TextView.class);
    target.mTvEmptyReviews = Utils.findRequiredViewAsType(source, R.id.fpr2_rating_empty_tv, "field 'mTvEmptyReviews'", TextView.class);
    target.mHeaderDivider = Utils.findRequiredView(source, R.id.fpr2_header_divider, "field 'mHeaderDivider'");
    target.mRcReviewList = Utils.findRequiredViewAsType(source, R.id.fpr2_rating_rv, "field 'mRcReviewList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fpr2_close_button, "method 'onClick'");
    view7f0a0b79 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhysicianReviewV2Fragment target = this.target;
    // target is cleared just below, so a second unbind call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvEmptyReviews = null;
    target.mHeaderDivider = null;
    target.mRcReviewList = null;

    view7f0a0b79.setOnClickListener(null);
    view7f0a0b79 = null;
  }
}
