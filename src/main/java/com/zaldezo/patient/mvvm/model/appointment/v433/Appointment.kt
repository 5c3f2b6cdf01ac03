/*
 * Wraps an AppointmentBasic with optional call, clinic-reservation, clinic and location data and
 * derives display answers from its timeline. The three permission checks look for a given Action
 * among the timeline's valid actions, so a missing timeline or action list means not permitted.
 * The status string and color map the timeline's current status text to resources, falling back to
 * a default for unknown or absent statuses. The main provider is the first entry in the
 * care-provider list.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

import android.content.Context
import androidx.core.content.ContextCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.ECP
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic

data class Appointment(
    val appointmentBasic:AppointmentBasic,
    val messagingCall: MeetingCallResponse? = null,
    val clinicReservationServiceID: Long?=null,
    val clinic: SmartClinic? = null,
    val location: Location? = null,
) {

    fun isCancellable(): Boolean =
        appointmentBasic.timeline?.validActions?.contains(Action.CANCEL) ?: false

    fun canBookAnother(): Boolean =
        appointmentBasic.timeline?.validActions?.contains(Action.BOOK_ANOTHER) ?: false

    fun canJoinMeeting(): Boolean =
        appointmentBasic.timeline?.validActions?.contains(Action.CALL) ?: false

    fun getCurrentAppointmentStatusString(context: Context?):String{
        // A null context returns an empty string without resolving anything, while an unlisted
        // status such as "EXPIRED" or a null timeline resolves R.string.empty instead; matching is
        // exact and case-sensitive, so "cancelled" also falls through.
        return if (context==null) "" else context.getString(
            when(appointmentBasic.timeline?.currentStatus){
                "MISSED" -> R.string.frag_appointment_list_missed
                "CHECK_IN" -> R.string.frag_appointment_list_check_in
                "CREATED" -> R.string.frag_appointment_list_created
                "COMPLETED" -> R.string.frag_appointment_list_completed
                "ADDED_NOTE" -> R.string.frag_appointment_list_added_note
                "ON_MY_WAY" -> R.string.frag_appointment_list_on_my_way
                "CANCELLED" -> R.string.frag_appointment_list_cancel
                "CASH_COLLECTED" -> R.string.frag_appointment_list_cash_collected
                "CONFIRMED" -> R.string.frag_appointment_list_confirmed
                "STARTED" -> R.string.frag_appointment_list_started
                else ->R.string.empty
            }
        )
    }

    // Red for missed/cancelled, processing color while on the way or started, blue otherwise.
    fun getCurrentAppointmentStatusColor(context: Context):Int{
        return ContextCompat.getColor(context,
            when(appointmentBasic.timeline?.currentStatus){
                "ON_MY_WAY" -> R.color.status_processing
                "STARTED" -> R.color.status_processing
                "MISSED" -> R.color.main_red
                "CANCELLED" -> R.color.main_red
                else ->R.color.main_blue
            }
        )
    }

    /**
     * Gives null when careProviders is null or empty, and any later providers are ignored.
     */
    fun getMainProvider(): ECP? {
        return appointmentBasic.careProviders?.firstOrNull()
    }
}
