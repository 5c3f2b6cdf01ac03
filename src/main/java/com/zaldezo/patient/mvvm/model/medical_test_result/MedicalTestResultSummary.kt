/*
 * Holds a shorter form of MedicalTestResultDetail, without patient, test method, files or media.
 */
package com.zaldezo.patient.mvvm.model.medical_test_result

/**
 * All fields are nullable and default to null.
 */
data class MedicalTestResultSummary(
    val medicalTestResultId: Long? = null,
    val title : String? = null,
    val uploadedAt: Long? = null,
    val iconUrl: String? = null,
    val conclusion: Conclusion? = null,
    val seen: Boolean? = null
)
