/*
 * Carries a cart's ID, item count, promotion fields and user ID, all nullable.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.cart

data class CartOverview(
    val cartID: String?,
    val numberOfItems: Int?,
    val promotionCode: Any?,
    val promotionID: Int?,
    val promotionProgramID: Any?,
    val userID: Int?
)
