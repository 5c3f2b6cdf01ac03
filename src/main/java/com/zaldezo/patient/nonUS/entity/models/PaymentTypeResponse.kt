/*
 * Server response that carries the payment type, prices, credits, warnings and any promotion for a
 * booking.
 */
package com.zaldezo.patient.nonUS.entity.models

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.model.booking.UserPromotion

class PaymentTypeResponse : ResultResponse() {
    /**
     * Null when the response holds no payment details.
     */
    var data: PaymentType? = null

    class PaymentType {
        var paymentType: String? = null
        var selectedReferral: String? = null
        var selectedPromotion: String? = null
        /**
         * The price and credit fields start at 0.0 and are read-only from Kotlin.
         */
        val price = 0.0
        val priceOrigin = 0.0
        val priceDiscount = 0.0
        val rewardCredit = 0.0
        val subscriptionCredit = 0.0
        var warningMessage: String? = null
        var warningRewardMessage: String? = null
        var priceDisCountBy: String? = null
        var discountByCreditDesc: String? = null
        val userPromotion: UserPromotion? = null
    }
}
