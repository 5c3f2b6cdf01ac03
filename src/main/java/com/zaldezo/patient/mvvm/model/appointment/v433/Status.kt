/*
 * Holds the appointment status names as string constants, so code can compare status strings from
 * appointment data against them instead of repeating raw literals.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

object Status {
    const val CREATED = "CREATED"
    const val CONFIRMED = "CONFIRMED"
    const val CANCELLED = "CANCELLED"
    const val PENDING = "PENDING"
    const val COMPLETED = "COMPLETED"
    const val REQUEST = "REQUEST"
    const val ADDED_NOTE = "ADDED_NOTE"
    const val CHECK_IN = "CHECK_IN"
    const val MISSED = "MISSED"
    const val STARTED = "STARTED"
    const val ON_MY_WAY = "ON_MY_WAY"
    const val CASH_COLLECTED = "CASH_COLLECTED"
}
