/*
 * One labelled price line; price defaults to zero, other fields to null.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

data class PriceBreakDown(
    val type: Type? =null,
    val value: String?=null,
    val price: Float = 0F,
    val label: String?=null
)
