/*
 * Connects AppointmentVoucherFragment's @BindView fields to views in the inflated layout and
 * clears them again. The constructor looks up each ID in the source view and assigns the result
 * straight to the fragment's fields, which is why those fields are not private. unbind drops the
 * target and nulls every one of those fields.
 */
package com.zaldezo.patient.nonUS.fragments.appointment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class AppointmentVoucherFragment_ViewBinding implements Unbinder {

    private AppointmentVoucherFragment target;

    public AppointmentVoucherFragment_ViewBinding(AppointmentVoucherFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the ID is missing from the layout or the view has the
        // wrong type; the quoted field name goes into that error message.
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_expire_date, "field 'tvExpireDate'", TextView.class);
        target.leftView = Utils.findRequiredView(source, R.id.left_view, "field 'leftView'");
        target.tvVoucherType = Utils.findRequiredViewAsType(source, R.id.tv_voucher_type, "field 'tvVoucherType'", TextView.class);
        target.tvVoucherDes = Utils.findRequiredViewAsType(source, R.id.voucher_des, "field 'tvVoucherDes'", TextView.class);
    }

    @Override
    public void unbind() {
        AppointmentVoucherFragment target = this.target;
        // A second unbind call fails here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNumber = null;
        target.tvExpireDate = null;
        target.leftView = null;
        target.tvVoucherType = null;
        target.tvVoucherDes = null;
    }
}
