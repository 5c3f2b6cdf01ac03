package com.zaldezo.patient.mvvm.model.booking

/**
 * Data of a booked appointment (jio/scheduleAppointmentWithCP): the new appointment's id.
 */
data class ScheduleAppointmentWithCPResponse(
    val appointmentID: Long = 0
)
