/*
 * Describes one user's cart: its items, which default to an empty list, plus nullable amounts,
 * flags and shipping details. isUsingCredit is the only value computed from the others.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.cart

import com.zaldezo.patient.mvvm.model.pharmacy.JioSaving

data class CartDetail(
    val userID: Long, val cartID: String,
    val cartItems: List<CartItem> = listOf(),
    val creditAmount : Double?,
    val subscriptionCreditAmount: Double?,
    val jioRewardAmount: Double?,
    val taxAmount: Double?,
    val discount: Discount?,
    val location: Any?,
    val numberOfItems: Int?,
    val membership: Boolean?,
    val premium: Boolean?,
    val jioSaving: JioSaving?,
    val shipping: Double?,
    val subTotal: Double?,
    val currency: String?,
    val shippingInfo: String?,
    val tax: Double?,
    val total: Double?
) {
    val isUsingCredit: Boolean
        get() {
            // A null creditAmount counts as 0.0, so a null, zero or negative amount gives false,
            // while 5.0 gives true.
            val doubleAmount = creditAmount ?: 0.0
            return doubleAmount > 0
        }
}
