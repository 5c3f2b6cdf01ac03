/*
 * Connects eleven view fields of TMAppointmentInforFragment to views in an inflated layout and
 * later disconnects them. The constructor looks up each id in the source view and casts it to the
 * field's type: image views, text views and a RoundTextView from the flyco roundview library.
 * unbind nulls all eleven fields and may be called only once. Between the two calls the fragment
 * can use the fields safely.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.zaldezo.patient.R;

public class TMAppointmentInforFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; null once unbind has run.
     */
    private TMAppointmentInforFragment target;

    @UiThread
    public TMAppointmentInforFragment_ViewBinding(TMAppointmentInforFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is of another type; the quoted string
        // identifies the field in that message.
        target.ivDoctor = Utils.findRequiredViewAsType(source, R.id.iv_doctor, "field 'ivDoctor'", ImageView.class);
        target.ivPatient = Utils.findRequiredViewAsType(source, R.id.iv_patient, "field 'ivPatient'", ImageView.class);
        target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
        // The button must really be a RoundTextView; a plain TextView with this id would fail the
        // typed lookup.
        target.leaveReviewBtn = Utils.findRequiredViewAsType(source, R.id.btn_leave_review, "field 'leaveReviewBtn'", RoundTextView.class);
        target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
        target.tvAppointmentType = Utils.findRequiredViewAsType(source, R.id.tv_appointment_type, "field 'tvAppointmentType'", TextView.class);
        target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tvServiceName'", TextView.class);
        target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvPaymentInfo = Utils.findRequiredViewAsType(source, R.id.tv_payment_info, "field 'tvPaymentInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TMAppointmentInforFragment target = this.target;
        // Calling unbind twice throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields releases the views after the fragment's view is torn down.
        target.ivDoctor = null;
        target.ivPatient = null;
        target.tvDoctorName = null;
        target.leaveReviewBtn = null;
        target.tvPatientName = null;
        target.tvAppointmentType = null;
        target.tvServiceName = null;
        target.tvDateTime = null;
        target.tvLocation = null;
        target.tvPrice = null;
        target.tvPaymentInfo = null;
    }
}
