/*
 * Gson-mapped confirmation of a pharmacy order, with an optional amount, order code, cart,
 * transfer details and appointment link.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

import com.google.gson.annotations.SerializedName
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail

/**
 * orderID is the only property without a default, so Kotlin callers must always pass it.
 */
data class OrderConfirmation(
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("orderID")
    val orderID: Long,
    @SerializedName("orderCode")
    val orderCode: String? = null,
    @SerializedName("cart")
    val cart: CartDetail? = null,
    @SerializedName("transferInfo")
    val transferInfo: TransferInfo? = null,
    @SerializedName("appointmentID")
    val appointmentID: Long? = null,
)
