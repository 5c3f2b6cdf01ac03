/*
 * Mirrors the category shape one level down, holding MedicalTest children with their own price,
 * currency, order and preselection; all fields default to null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class MedicalTestGroup(
    val id: Long? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val children: List<MedicalTest>? = null,
    val price: Double? = null,
    val currencyCode: String? = null,
    val order: Int? = null,
    val testLong: Int? = null,
    val preSelected: Boolean? = null,
)
