/*
 * Immutable record pairing a code with its content; every field defaults to null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class ChiefComplaint(
    val chiefComplaintID: Int? = null,
    val code: String? = null,
    val content: String? = null
)
