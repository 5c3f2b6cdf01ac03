/*
 * Binds RateCallQualityFragment's rating bar, review field and review label into its fields.
 * Clicks on the back, submit and skip views are routed to target.onClick through debouncing
 * listeners that drop rapid repeat clicks. The three clickable views are held in View fields only
 * so unbind can detach them. unbind clears target first, so calling it twice throws.
 */
package com.zaldezo.patient._US.fragments.home.physician.call;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class RateCallQualityFragment_ViewBinding implements Unbinder {
  private RateCallQualityFragment target;

  private View view7f0a1063;

  private View view7f0a03ac;

  private View view7f0a03a3;

  public RateCallQualityFragment_ViewBinding(final RateCallQualityFragment target, View source) {
    this.target = target;

    View view;
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.edtReview = Utils.findRequiredViewAsType(source, R.id.edt_review, "field 'edtReview'", EditText.class);
    target.mTvReview = Utils.findRequiredViewAsType(source, R.id.tv_review, "field 'mTvReview'", TextView.class);
    // The back, submit and skip views are not stored on target; all three reach the same onClick,
    // which receives the clicked view.
    view = Utils.findRequiredView(source, R.id.fmas_back_iv, "method 'onClick'");
    view7f0a1063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit_review, "method 'onClick'");
    view7f0a03ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'onClick'");
    view7f0a03a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RateCallQualityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.edtReview = null;
    target.mTvReview = null;

    // Removing each listener also drops its captured reference to target.
    view7f0a1063.setOnClickListener(null);
    view7f0a1063 = null;
    view7f0a03ac.setOnClickListener(null);
    view7f0a03ac = null;
    view7f0a03a3.setOnClickListener(null);
    view7f0a03a3 = null;
  }
}
