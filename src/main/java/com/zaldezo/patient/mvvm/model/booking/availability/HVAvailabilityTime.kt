/*
 * Mutable time entry with a selection flag and optional timezone.
 */
package com.zaldezo.patient.mvvm.model.booking.availability

data class HVAvailabilityTime(
    var time: Long = 0,
    var isSelect: Boolean = false,
    val timeZone: String?
)
