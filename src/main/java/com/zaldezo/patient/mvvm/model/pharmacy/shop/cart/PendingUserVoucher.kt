/*
 * Links a user and voucher ID to a usage condition, given as text and as an untyped object.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.cart

data class PendingUserVoucher(
    val eUserID: Int?,
    val eUserVoucherID: Int?,
    val usageCondition: String?,
    val usageConditionObject: Any?
)
