/*
 * Binds the price, payment-info and promotion TextViews of HVAppointmentPaymentFragment by id and
 * throws if any is missing or of another type. Unbind clears those three fields and the target, so
 * a second unbind throws.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class HVAppointmentPaymentFragment_ViewBinding implements Unbinder {
  private HVAppointmentPaymentFragment target;

  public HVAppointmentPaymentFragment_ViewBinding(HVAppointmentPaymentFragment target,
      View source) {
    this.target = target;

    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPaymentInfo = Utils.findRequiredViewAsType(source, R.id.tv_payment_info, "field 'tvPaymentInfo'", TextView.class);
    target.tvPaymentPromotion = Utils.findRequiredViewAsType(source, R.id.tv_payment_promotion, "field 'tvPaymentPromotion'", TextView.class);
  }

  @Override
  public void unbind() {
    HVAppointmentPaymentFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.tvPaymentInfo = null;
    target.tvPaymentPromotion = null;
  }
}
