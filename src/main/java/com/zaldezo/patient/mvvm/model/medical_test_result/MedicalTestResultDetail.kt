/*
 * Holds one medical test result with its test method, patient, published and thumbnail files,
 * conclusion, seen flag and media list.
 */
package com.zaldezo.patient.mvvm.model.medical_test_result

import com.zaldezo.patient.mvvm.model.appointment.Patient

/**
 * Every field is nullable and defaults to null, so an instance can be built with any subset of
 * fields set.
 */
data class MedicalTestResultDetail(
    val medicalTestResultId: Long? = null,
    val testMethod : String? = null,
    val title: String? = null,
    val uploadedAt: Long? = null,
    val iconUrl: String? = null,
    val patient: Patient? = null,
    val publishedFile: JioFile? = null,
    val thumbnailFile: JioFile? = null,
    val conclusion: Conclusion? = null,
    val seen: Boolean? = null,
    val listOfMedia: List<Media>? = null
)
