/*
 * Notification extra data that identifies a medical test result.
 */
package com.zaldezo.patient.nonUS.entity.models.notification

data class AdditionalDataMedicalTestResult(
    val medicalTestResultID: Long? = null
)
