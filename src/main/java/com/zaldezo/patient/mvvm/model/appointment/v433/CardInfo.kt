/*
 * Holds optional card details; every field defaults to null, so partial or missing card data still
 * builds an instance.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

import com.zaldezo.patient.JioConstants

data class CardInfo(
    val cardType: JioConstants.CardType? = null,
    val expirationMonth: Int? = null,
    val expirationYear: Int? = null,
    val last4: String? = null,
    val nameOnCard: String? = null
)
