/*
 * Holds one follow-up appointment's data, with every field nullable, and turns its currentStatus
 * string into the string resource ID shown as its label.
 */
package com.zaldezo.patient.mvvm.model.appointment

import com.zaldezo.patient.R

data class FollowUpAppointmentV2(
    val appointmentID: Long?,
    val followUpID: Long?,
    val serviceID: Long?,
    val serviceName: String?,
    val serviceUrl: String?,
    val apptType: String?,
    val ecpID: Long?,
    val ecpName: String?,
    val ecpUrl: String?,
    val ecpGender: String?,
    val clinicReservationServiceID: Long?,
    val serviceCountryID: Long?,
    val apptTime: Long?,
    val doctorGender: String?,
    val currentStatus: String? = null,
    val patientName: String?,
) {

    /**
     * True only when currentStatus equals Appointment.MISSED; getDisplayAppointmentStatus consults
     * it inside several branches.
     */
    private fun isMissed(): Boolean {
        return Appointment.MISSED == currentStatus
    }

    /**
     * Compares currentStatus with the Appointment status constants in order and returns the first
     * match's resource ID; for example, CANCELLED yields R.string.frag_appointment_list_cancel.
     */
    fun getDisplayAppointmentStatus(): Int = when {
        this.currentStatus == Appointment.CANCELLED -> R.string.frag_appointment_list_cancel
        this.currentStatus == Appointment.COMPLETED -> R.string.frag_appointment_list_completed
        this.currentStatus == Appointment.ADDED_NOTE -> R.string.frag_appointment_list_added_note
        this.currentStatus == Appointment.CHECK_IN ->  R.string.frag_appointment_list_check_in
        this.currentStatus == Appointment.ON_MY_WAY -> {
            when {
                isMissed() -> R.string.frag_appointment_list_missed
                else -> R.string.frag_appointment_list_on_my_way
            }
        }
        this.currentStatus == Appointment.CONFIRMED -> {
            when {
                isMissed() -> R.string.frag_appointment_list_missed
                else -> R.string.frag_appointment_list_confirmed
            }
        }
        this.currentStatus == Appointment.STARTED -> {
            when {
                isMissed() -> R.string.frag_appointment_list_missed
                else -> R.string.frag_appointment_list_started
            }
        }
        this.currentStatus == Appointment.CASH_COLLECTED -> R.string.frag_appointment_list_cash_collected
        else -> {
            when {
                isMissed() -> R.string.frag_appointment_list_missed
                else -> R.string.empty
            }
        }
    }
}
