/*
 * Connects the details fragment's nine view fields to views in its inflated layout and later
 * disconnects them. ButterKnife.bind in the fragment creates an instance of this class. The
 * constructor looks up each id in the source view and casts the result to the field's type. unbind
 * sets every field back to null and can succeed only once per instance.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class TMAppointmentDetailsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; null after unbind, which marks the binding as cleared.
     */
    private TMAppointmentDetailsFragment target;

    @UiThread
    public TMAppointmentDetailsFragment_ViewBinding(TMAppointmentDetailsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type; the quoted text names the field in that error.
        target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
        target.tvAppointmentType = Utils.findRequiredViewAsType(source, R.id.tv_appointment_type, "field 'tvAppointmentType'", TextView.class);
        target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tvServiceName'", TextView.class);
        target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
        target.reviewLayout = Utils.findRequiredViewAsType(source, R.id.review, "field 'reviewLayout'", RelativeLayout.class);
        target.doctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'doctorName'", TextView.class);
        target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
        target.reviewForDoctor = Utils.findRequiredViewAsType(source, R.id.tv_review_for_doctor, "field 'reviewForDoctor'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rb_review, "field 'ratingBar'", RatingBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TMAppointmentDetailsFragment target = this.target;
        // A second unbind fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so this binding holds nothing once
        // the call returns.
        this.target = null;

        // Nulling the fields lets the fragment drop its references to the old view hierarchy.
        target.tvPatientName = null;
        target.tvAppointmentType = null;
        target.tvServiceName = null;
        target.tvDateTime = null;
        target.reviewLayout = null;
        target.doctorName = null;
        target.tvReason = null;
        target.reviewForDoctor = null;
        target.ratingBar = null;
    }
}
