package com.zaldezo.patient.mvvm.model.booking

/**
 * A promotion code the user holds (rewards list, verify/assign promotion code answers).
 * isCreditCardPromo marks promotions that only apply when paying by card.
 */
data class UserPromotion(
    val userPromotionID: Int? = null,
    val userID: Long? = null,
    val title: String? = null,
    val isCreditCardPromo: Boolean = false,
    val promotion: Promotion = Promotion()
)
