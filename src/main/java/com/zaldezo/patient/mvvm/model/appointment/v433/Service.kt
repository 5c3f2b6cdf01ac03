/*
 * Identifies a service by its id, clinic-service id, name and icon URL.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

data class Service(
    val serviceID: Long? = null,
    val serviceName: String? = null,
    val clinicServiceID: Long? = null,
    val iconURL: String? = null
)
