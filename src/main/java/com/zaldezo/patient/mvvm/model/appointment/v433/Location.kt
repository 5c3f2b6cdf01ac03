/*
 * Holds an optional address, contact, note and coordinates; all fields default to null.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

data class Location(
    val additionalNote: String? = null,
    val address: String? = null,
    val contact: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
)
