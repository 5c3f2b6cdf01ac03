/*
 * Wires CallCompleteFragment to its layout. The constructor finds each view by id in source,
 * failing if one is absent, and stores most of them in the fragment's fields. Clicks on four views
 * go to the single target.onClick, each through a DebouncingOnClickListener that drops rapid
 * repeat clicks. Those four views are also held in this class's View fields so that unbind can
 * detach their listeners. unbind may run only once: it clears target first, then nulls every field
 * it set and removes each listener.
 */
package com.zaldezo.patient._US.fragments.home.physician.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class CallCompleteFragment_ViewBinding implements Unbinder {
  private CallCompleteFragment target;

  /**
   * Each of these four fields holds a clickable view whose listener unbind must remove.
   */
  private View view7f0a1d0b;

  private View view7f0a1e0d;

  private View view7f0a1d11;

  private View view7f0a1e74;

  public CallCompleteFragment_ViewBinding(final CallCompleteFragment target, View source) {
    this.target = target;

    View view;
    // tv_close is looked up once and used twice: cast to TextView for tvClose and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onClick'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    view7f0a1d0b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // initMin and extendMin are stored as plain View, so no type cast is checked for them.
    target.initMin = Utils.findRequiredView(source, R.id.init_min, "field 'initMin'");
    target.extendMin = Utils.findRequiredView(source, R.id.extend_min, "field 'extendMin'");
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.initiallBockMin = Utils.findRequiredViewAsType(source, R.id.initial_block_min, "field 'initiallBockMin'", TextView.class);
    target.initiallBockinValue = Utils.findRequiredViewAsType(source, R.id.initial_block_min_value, "field 'initiallBockinValue'", TextView.class);
    target.callxEtendPrice = Utils.findRequiredViewAsType(source, R.id.call_extend_price, "field 'callxEtendPrice'", TextView.class);
    target.callExtendTotalPrice = Utils.findRequiredViewAsType(source, R.id.call_extend_total_price, "field 'callExtendTotalPrice'", TextView.class);
    target.pairWith = Utils.findRequiredViewAsType(source, R.id.paid_with, "field 'pairWith'", TextView.class);
    target.pairCardImage = Utils.findRequiredViewAsType(source, R.id.paid_card_image, "field 'pairCardImage'", ImageView.class);
    target.endingaCrdValue = Utils.findRequiredViewAsType(source, R.id.ending_card, "field 'endingaCrdValue'", TextView.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPrice'", TextView.class);
    // Like initMin, these four are bound as plain View without a cast.
    target.callQualityRate = Utils.findRequiredView(source, R.id.call_quality_rate_layout, "field 'callQualityRate'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.layoutRating = Utils.findRequiredView(source, R.id.review_layout, "field 'layoutRating'");
    target.reviewText = Utils.findRequiredViewAsType(source, R.id.tv_review, "field 'reviewText'", TextView.class);
    target.paidCard = Utils.findRequiredViewAsType(source, R.id.paid_card, "field 'paidCard'", LinearLayout.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.llCallDetail = Utils.findRequiredView(source, R.id.ll_call_detail, "field 'llCallDetail'");
    target.llCallDetailFree = Utils.findRequiredView(source, R.id.ll_call_detail_free, "field 'llCallDetailFree'");
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPaymentInfo = Utils.findRequiredViewAsType(source, R.id.tv_payment_info, "field 'tvPaymentInfo'", TextView.class);
    target.paidCardPromo = Utils.findRequiredView(source, R.id.paid_card_promo, "field 'paidCardPromo'");
    target.imgCardPromo = Utils.findRequiredViewAsType(source, R.id.paid_card_image_promo, "field 'imgCardPromo'", ImageView.class);
    target.tvEndingCardPromo = Utils.findRequiredViewAsType(source, R.id.ending_card_promo, "field 'tvEndingCardPromo'", TextView.class);
    // The leave-review, contact-support and rate-call-quality views get listeners only and are not
    // stored on target; all of them call the same target.onClick, which receives the clicked view.
    view = Utils.findRequiredView(source, R.id.tv_leave_review, "method 'onClick'");
    view7f0a1e0d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact_support, "method 'onClick'");
    view7f0a1d11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rate_call_quality, "method 'onClick'");
    view7f0a1e74 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallCompleteFragment target = this.target;
    // The first call nulls target, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, from tvClose through tvEndingCardPromo.
    target.tvClose = null;
    target.initMin = null;
    target.extendMin = null;
    target.imgAvatar = null;
    target.tvDoctorName = null;
    target.initiallBockMin = null;
    target.initiallBockinValue = null;
    target.callxEtendPrice = null;
    target.callExtendTotalPrice = null;
    target.pairWith = null;
    target.pairCardImage = null;
    target.endingaCrdValue = null;
    target.totalPrice = null;
    target.callQualityRate = null;
    target.divider = null;
    target.layoutRating = null;
    target.reviewText = null;
    target.paidCard = null;
    target.total = null;
    target.llCallDetail = null;
    target.llCallDetailFree = null;
    target.tvPrice = null;
    target.tvPaymentInfo = null;
    target.paidCardPromo = null;
    target.imgCardPromo = null;
    target.tvEndingCardPromo = null;

    // Each listener captures target, so removing it means the views no longer reach the fragment
    // through their listeners.
    view7f0a1d0b.setOnClickListener(null);
    view7f0a1d0b = null;
    view7f0a1e0d.setOnClickListener(null);
    view7f0a1e0d = null;
    view7f0a1d11.setOnClickListener(null);
    view7f0a1d11 = null;
    view7f0a1e74.setOnClickListener(null);
    view7f0a1e74 = null;
  }
}
