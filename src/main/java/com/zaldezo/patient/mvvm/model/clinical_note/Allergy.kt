/*
 * Immutable allergy record whose fields are all nullable and default to null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class Allergy(
    val allergyID: Int? = null,
    val code: String? = null,
    val text: String? = null,
    val note: String? = null
)
