/*
 * Immutable voucher record with its type, expiry, currency and linked promotion; only voucherID
 * and promotionID may be null.
 */
package com.zaldezo.patient.mvvm.model.reward

import com.zaldezo.patient.mvvm.model.booking.Promotion

data class UserVoucher(
    val title: String,
    val voucherID: Int?,
    val voucherType: VoucherType,
    val dateExpired: String,
    val promotionID: Long?,
    val promotionTypeID: Int,
    val promotionCode: String,
    val currencyCode: String,
    val promotion: Promotion
)
