/*
 * Defines the closed set of calling events, each subclass fixing its string key; some also carry
 * the call session, appointment or appointment ID needed to act on them.
 */
package com.zaldezo.patient.mvvm.viewModel.calling

import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.share.webrtc.jio.JioCallSession
import com.zaldezo.patient.share.webrtc.jio.JioMessagingCallInfo

sealed class CallingEvent(val key: String) {

    // WebRTC message observing
    class Incoming : CallingEvent("WEBRTC_CALLING")
    /**
     * The appointment may be null, while the session and messaging info are always required.
     */
    class AcceptingCall(
            val callSession: JioCallSession,
            val appointment: Appointment?,
            val messagingCallInfo: JioMessagingCallInfo
    ) : CallingEvent("SELF_ACCEPT")

    class DecliningCall : CallingEvent("SELF_DECLINE")
    class Disconnecting : CallingEvent("WEBRTC_DISCONNECTING")
    class Cancelling : CallingEvent("WEBRTC_CALL_CANCEL")

    // Call handling
    class HangingUp : CallingEvent("SELF_HANG_UP")

    // Appointment
    class EndingAppointment(val callSession: JioCallSession) : CallingEvent("APPOINTMENT_END")
    /**
     * Shares the "APPOINTMENT_END" key with EndingAppointment, so telling them apart needs a type
     * check, not the key.
     */
    class Delegating(val appointmentID: Long) : CallingEvent("APPOINTMENT_END")
}
