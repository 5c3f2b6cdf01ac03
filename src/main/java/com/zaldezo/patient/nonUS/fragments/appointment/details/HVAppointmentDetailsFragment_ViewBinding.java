/*
 * Binds the ten view fields of HVAppointmentDetailsFragment to their layout views and clears them
 * again on unbind. The constructor looks each view up by id in the given root and casts it to the
 * field's type. Unbind nulls the same fields and drops the target, so it may run only once.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class HVAppointmentDetailsFragment_ViewBinding implements Unbinder {
  private HVAppointmentDetailsFragment target;

  public HVAppointmentDetailsFragment_ViewBinding(HVAppointmentDetailsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has another type, so every bound id must exist in the inflated layout.
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvAppointmentType = Utils.findRequiredViewAsType(source, R.id.tv_appointment_type, "field 'tvAppointmentType'", TextView.class);
    target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tvServiceName'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.reviewLayout = Utils.findRequiredViewAsType(source, R.id.review, "field 'reviewLayout'", RelativeLayout.class);
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'doctorName'", TextView.class);
    target.reviewForDoctor = Utils.findRequiredViewAsType(source, R.id.tv_review_for_doctor, "field 'reviewForDoctor'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rb_review, "field 'ratingBar'", RatingBar.class);
  }

  @Override
  public void unbind() {
    HVAppointmentDetailsFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPatientName = null;
    target.tvAppointmentType = null;
    target.tvServiceName = null;
    target.tvDateTime = null;
    target.tvReason = null;
    target.tvLocation = null;
    target.reviewLayout = null;
    target.doctorName = null;
    target.reviewForDoctor = null;
    target.ratingBar = null;
  }
}
