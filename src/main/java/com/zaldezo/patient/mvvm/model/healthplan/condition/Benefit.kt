/*
 * Holds display texts, an icon address and usage labels for one benefit, all nullable.
 */
package com.zaldezo.patient.mvvm.model.healthplan.condition

data class Benefit(
    val iconURL: String?,
    val note: String?,
    val subTitle: String?,
    val title: String?,
    val usedFor: List<String>?
)
