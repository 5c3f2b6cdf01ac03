/*
 * Pairs a saving's name and description with its percentage; every field is nullable.
 */
package com.zaldezo.patient.mvvm.model.pharmacy

data class JioSaving(
    val description: String?,
    val name: String?,
    val savingPercent: Float?
)
