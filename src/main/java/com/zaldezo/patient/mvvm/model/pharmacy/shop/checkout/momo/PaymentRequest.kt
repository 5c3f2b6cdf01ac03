/*
 * Bundles the checkout input for an order: cart, delivery address and coordinates, customer
 * contact, payment method and entry instruction.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo

import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutInvoiceIssuing

/**
 * invoiceVAT defaults to null, so callers can leave out the VAT invoice details.
 */
data class PaymentRequest(
    val cartID: String,
    val address: String,
    val customerName: String,
    val customerPhone: String,
    val deliveryNote: String,
    val lat: Double,
    val lng: Double,
    val paymentMethod: String,
    val entryInstruction: String,
    val invoiceVAT: CheckoutInvoiceIssuing? = null
)
