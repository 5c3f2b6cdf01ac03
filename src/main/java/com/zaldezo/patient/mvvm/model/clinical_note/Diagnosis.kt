/*
 * Immutable diagnosis record; every field is nullable and defaults to null, including its optional
 * list of DiagnosisNote entries.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

import java.util.ArrayList

data class Diagnosis(
    val diagnosisID: Long? = null,
    val status: String? = null,
    val code: String? = null,
    val text: String? = null,
    val chronic: Boolean? = null,
    val notes: ArrayList<DiagnosisNote>? = null,
)
