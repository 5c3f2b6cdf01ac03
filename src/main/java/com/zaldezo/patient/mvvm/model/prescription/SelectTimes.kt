/*
 * One selectable time option with its unit and a mutable selection flag.
 */
package com.zaldezo.patient.mvvm.model.prescription

data class SelectTimes(
    val time: String,
    val unit: String,
    var isSelected: Boolean
)
