/*
 * Optional latitude, longitude and radius, each defaulting to null when omitted.
 */
package com.zaldezo.patient.mvvm.model.prescription

data class CenterPoint(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val radius: Double? = null,
)
