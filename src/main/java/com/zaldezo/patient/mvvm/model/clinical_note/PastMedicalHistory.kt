/*
 * Pairs a diagnosis list with a total record count; both default to null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class PastMedicalHistory(
    val totalRecords: Int? = null,
    val diagnosisList: List<Diagnosis>? = null,
)
