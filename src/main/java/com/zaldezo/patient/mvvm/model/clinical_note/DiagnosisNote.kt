/*
 * Immutable note attached to a diagnosis; every field is nullable and defaults to null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class DiagnosisNote(
    val noteID: Long? = null,
    val createdBy: String? = null,
    val createdByEcpID: Long? = null,
    val createdAt: Long? = null,
    val note: String? = null,
)
