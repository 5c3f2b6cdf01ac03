/*
 * Pairs an optional DiagnosticOrder with an ID, title and description; every field defaults to
 * null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class Investigation(
    val medicalTestOrderID: Long? = null,
    val title: String? = null,
    val description: String? = null,
    val diagnosticOrder: DiagnosticOrder? = null,
)
