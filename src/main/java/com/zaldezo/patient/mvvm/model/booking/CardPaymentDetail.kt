/*
 * Holds a payment card's display details and a success flag.
 */
package com.zaldezo.patient.mvvm.model.booking

data class CardPaymentDetail(
        val cardType: String? = null,
        val last4: String? = null,
        val expirationMonth: String? = null,
        val expirationYear: String? = null,
        val nameOnCard: String? = null,
        val success: Boolean = true
) {
    /**
     * Requires the type, last4 and both expiry parts to be non-null and non-empty; nameOnCard and
     * success are not checked.
     */
    fun isValid(): Boolean {
        return !cardType.isNullOrEmpty() && !last4.isNullOrEmpty() && !expirationMonth.isNullOrEmpty() && !expirationYear.isNullOrEmpty()
    }
}
