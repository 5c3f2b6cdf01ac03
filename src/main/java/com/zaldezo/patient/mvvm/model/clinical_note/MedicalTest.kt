/*
 * Immutable medical test entry carrying a name, icon URL, price and currency code; every field is
 * nullable and defaults to null, so omitted values stay null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class MedicalTest(
    val id: Long? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val price: Double? = null,
    val currencyCode: String? = null,
    val order: Int? = null,
    val testLong: Int? = null,
    val preSelected: Boolean? = null,
)
