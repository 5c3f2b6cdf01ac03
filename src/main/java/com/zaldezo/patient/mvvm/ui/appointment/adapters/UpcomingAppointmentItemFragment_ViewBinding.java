/*
 * Connects the view fields of an UpcomingAppointmentItemFragment to views in a given layout and
 * releases them again. The constructor looks up each view by id and gives the card layout a click
 * listener that forwards to the fragment's onClick. unbind may run only once per binding.
 */
package com.zaldezo.patient.mvvm.ui.appointment.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class UpcomingAppointmentItemFragment_ViewBinding implements Unbinder {
  private UpcomingAppointmentItemFragment target;

  /**
   * Kept separately so unbind can still remove the card's click listener after it clears the
   * fragment's own field.
   */
  private View cardLayoutView;

  public UpcomingAppointmentItemFragment_ViewBinding(
      final UpcomingAppointmentItemFragment target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is absent or the view is not of the
    // given class.
    target.tvAppointmentType = Utils.findRequiredViewAsType(source, R.id.tv_appointment_type, "field 'tvAppointmentType'", TextView.class);
    target.imgAppointmentType = Utils.findRequiredViewAsType(source, R.id.iv_appt_type, "field 'imgAppointmentType'", ImageView.class);
    target.tvAppointmentTime = Utils.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'tvAppointmentTime'", TextView.class);
    target.tvAppointmentDate = Utils.findRequiredViewAsType(source, R.id.tv_appointment_date, "field 'tvAppointmentDate'", TextView.class);
    target.ivDoctor = Utils.findRequiredViewAsType(source, R.id.iv_doctor, "field 'ivDoctor'", ImageView.class);
    target.ivPatient = Utils.findRequiredViewAsType(source, R.id.iv_patient, "field 'ivPatient'", ImageView.class);
    target.tvDoctorLabel = Utils.findRequiredViewAsType(source, R.id.tv_doctor_label, "field 'tvDoctorLabel'", TextView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.card_layout, "field 'cardLayout' and method 'onClick'");
    target.cardLayout = view;
    cardLayoutView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, then passes the click to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyLayout = Utils.findRequiredView(source, R.id.upcoming_empty_layout, "field 'emptyLayout'");
    target.btnBookHomeVisit = Utils.findRequiredViewAsType(source, R.id.btn_book_home_visit, "field 'btnBookHomeVisit'", TextView.class);
    target.btnBookTelemedicine = Utils.findRequiredViewAsType(source, R.id.btn_telemed, "field 'btnBookTelemedicine'", TextView.class);
  }

  @Override
  public void unbind() {
    UpcomingAppointmentItemFragment target = this.target;
    // A second call finds target null and throws, so the bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be reclaimed while the fragment instance lives on.
    target.tvAppointmentType = null;
    target.imgAppointmentType = null;
    target.tvAppointmentTime = null;
    target.tvAppointmentDate = null;
    target.ivDoctor = null;
    target.ivPatient = null;
    target.tvDoctorLabel = null;
    target.tvDoctorName = null;
    target.tvPatientName = null;
    target.cardLayout = null;
    target.emptyLayout = null;
    target.btnBookHomeVisit = null;
    target.btnBookTelemedicine = null;

    // The listener is also removed from the view itself, because it holds a reference to the
    // fragment.
    cardLayoutView.setOnClickListener(null);
    cardLayoutView = null;
  }
}
