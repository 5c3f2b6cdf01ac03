/*
 * Pairs an appointment id with an optional date as one Serializable value.
 */
package com.zaldezo.patient.mvvm.model.appointment

import java.io.Serializable
import java.util.Date

data class AppointmentAlarm (
    val apptID :Long, val date: Date?
):Serializable{
}
