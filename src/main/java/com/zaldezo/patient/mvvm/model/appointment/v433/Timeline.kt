/*
 * Carries an appointment's current status, its history of changes and its allowed actions.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

data class Timeline(
        val currentStatus: String? = null,
        val historyOfChange: List<Change>? = null,
        val validActions: List<Action>? = null
)
