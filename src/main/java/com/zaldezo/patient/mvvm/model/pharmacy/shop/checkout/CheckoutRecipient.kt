package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

/**
 * Who receives a pharmacy order: the name and phone number the order is delivered to (the
 * signed-in user's by default).
 */
data class CheckoutRecipient(
    val name: String? = null,
    val phone: String? = null
)
