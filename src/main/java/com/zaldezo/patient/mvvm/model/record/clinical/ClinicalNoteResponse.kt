/*
 * Pairs a clinical note list with its total count; either may be null.
 */
package com.zaldezo.patient.mvvm.model.record.clinical

data class ClinicalNoteResponse(
    val totalRecords: Int? = null,
    val clinicalNotes: List<ClinicalNote>? = null

)
