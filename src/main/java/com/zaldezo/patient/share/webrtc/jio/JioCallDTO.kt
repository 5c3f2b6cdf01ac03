/*
 * Bundles caller details, messaging-call details and an optional appointment into one value.
 */
package com.zaldezo.patient.share.webrtc.jio

import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment

data class JioCallDTO(val callerInfo: JioCallerInfo, val messagingCallInfo: JioMessagingCallInfo, val appointment: Appointment?)
