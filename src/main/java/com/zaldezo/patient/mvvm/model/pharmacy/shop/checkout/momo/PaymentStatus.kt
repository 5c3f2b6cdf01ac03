/*
 * Holds a payment result that Gson reads from JSON, tying the payment to its cart, order and
 * appointment identifiers.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so absent keys read as null.
 */
data class PaymentStatus(
    @SerializedName("orderID")
    val orderID: Long? = null,
    @SerializedName("requestID")
    val requestID: String? = null,
    @SerializedName("cartID")
    val cartID: String? = null,
    @SerializedName("resultCode")
    val resultCode: Int? = null,
    @SerializedName("orderCode")
    val orderCode: String? = null,
    @SerializedName("info")
    val info: String? = null,
    @SerializedName("appointmentID")
    val appointmentID: Long? = null
)
