/*
 * Pairs a discount's name with its amount; either may be null.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.cart

data class Discount(
    val amount: Double?,
    val name: String?
)
