/*
 * Holds a test category whose MedicalTestGroup children nest below it, with price, currency, order
 * and preselection; every field defaults to null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class MedicalTestCategory(
    val id: Long? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val children: List<MedicalTestGroup>? = null,
    val price: Double? = null,
    val currencyCode: String? = null,
    val order: Int? = null,
    val testLong: Int? = null,
    val preSelected: Boolean? = null,
)
