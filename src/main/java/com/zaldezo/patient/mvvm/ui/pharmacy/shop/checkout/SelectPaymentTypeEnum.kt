/*
 * Maps each payment method to its string value and display label resource, and findEnumByValue
 * maps such a string back to an entry.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import androidx.annotation.StringRes
import com.zaldezo.patient.R

enum class SelectPaymentTypeEnum(
    val value: String,
    @StringRes val nameResID: Int
) {
    CARD("CARD", R.string.payment_infor_card),
    CASH("CASH", R.string.payment_infor_cash),
    ATM("ATM", R.string.payment_infor_atm),
    MOMO("MOMO_PREPAID", R.string.payment_infor_momo),
    TELEMED_MOMO("MOMO", R.string.payment_infor_momo),
    BANK_TRANSFER("TRANSFER", R.string.payment_infor_bank_transfer),
    POS("POS", R.string.payment_infor_pos);

    companion object {
        /**
         * Returns the first entry whose value matches exactly, or null for an unknown string. For
         * example, "MOMO" yields TELEMED_MOMO, not MOMO.
         */
        fun findEnumByValue(value: String): SelectPaymentTypeEnum? {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }

            return null
        }
    }
}
