/*
 * Holds the appointment list of a reply; the list starts empty and the getter hands out the stored
 * list itself, uncopied.
 */
package com.zaldezo.patient.share.entity.response.appointment;

import com.zaldezo.patient.mvvm.model.appointment.Appointment;

import java.util.ArrayList;

public class AppointmentResponse {
    private ArrayList<Appointment> appointmentList = new ArrayList<>();

    public ArrayList<Appointment> getAppointmentList() {
        return appointmentList;
    }
}
