/*
 * Order holding a diagnosis string, a note and an optional MedicalTestCategory list, all nullable.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class DiagnosticOrder(
    val diagnosis: String? = null,
    val note: String? = null,
    val specification: List<MedicalTestCategory>? = null,
)
