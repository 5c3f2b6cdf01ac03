/*
 * Callback that receives the appointment a user selects.
 */
package com.zaldezo.patient.mvvm.ui.appointment.adapters;

import com.zaldezo.patient.mvvm.model.appointment.Appointment;

public interface AppointmentClickListener {

    void onAppointmentClick(Appointment selectedAppointment);
}
