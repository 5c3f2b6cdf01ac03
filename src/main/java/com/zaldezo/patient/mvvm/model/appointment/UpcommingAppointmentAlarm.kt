/*
 * Wraps a list of AppointmentAlarm entries, which starts empty when none is passed.
 */
package com.zaldezo.patient.mvvm.model.appointment

data class UpcommingAppointmentAlarm(
    val listUpcommingAppointmentAlarm: List<AppointmentAlarm> = ArrayList(),
)
