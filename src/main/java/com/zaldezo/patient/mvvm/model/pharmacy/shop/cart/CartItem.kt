/*
 * One cart line tied to its cart by ID; the product and quantity may both be null.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.cart

import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety

data class CartItem(
    val cartID: String,
    val cartItemID: Long,
    val productVariety: ProductVariety?,
    val quantity: Int?,
)
