/*
 * Pairs an optional payment type string with optional card details.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

data class Payment(
    val paymentType: String? = null,
    val cardInfo: CardInfo?=null
)
