/*
 * A user's credit balance, with a helper that formats the total for display.
 */
package com.zaldezo.patient.mvvm.model.user

import android.content.Context

import com.zaldezo.patient.mvvm.utils.CurrencyUtil

data class UserCredit(
    val userID: Int? = null,
    val totalCreditValue: Double? = null,
    val currencyCode: String? = null,
    val message: String? = null
) {
    fun getFormattedTotalCreditValue(context: Context): String {
        // A missing currency falls back to VND, and a missing total falls back to 0.0.
        return CurrencyUtil.formatCurrencyForLocale(context, currencyCode ?: "VND", totalCreditValue ?: 0.0)
    }
}
