package com.zaldezo.patient.mvvm.utils

import android.content.Context

/** Formats an amount in its currency for the app's locale. */
object PriceFormatter {
    @JvmStatic
    fun format(context: Context?, currencyCode: String?, amount: Double?): String {
        if (context == null) return amount?.toString() ?: CurrencyUtil.NO_VALUE
        return CurrencyUtil.formatCurrencyForLocale(context, currencyCode, amount)
    }
}
