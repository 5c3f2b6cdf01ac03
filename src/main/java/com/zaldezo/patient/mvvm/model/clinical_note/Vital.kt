package com.zaldezo.patient.mvvm.model.clinical_note

/**
 * A Vital can nest further Vitals in childs; every field may be null.
 */
data class Vital(
    val id: Long? = null,
    val type: VitalType? = null,   // type of vital
    val name: String? = null,   // name of vital
    val unit: String? = null,   // unit of vital value
    val value: Float? = null,   // value of vital
    val childs: List<Vital>? = null,    // combine vitals of same type
    val updatedAt: Long? = null
)
