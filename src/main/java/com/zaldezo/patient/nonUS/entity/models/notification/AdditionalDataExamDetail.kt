/*
 * Notification extra data pointing to a corporate check-up or appointment.
 */
package com.zaldezo.patient.nonUS.entity.models.notification

data class AdditionalDataExamDetail(
    val corporateCheckUpID: Long? = null,
    val eUserApptID: Long? = null
)
