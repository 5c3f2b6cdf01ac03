package com.zaldezo.patient.mvvm.model.booking

import android.content.Context
import com.zaldezo.patient.mvvm.utils.CurrencyUtil

/**
 * A promotion as the rewards API sends it (inside a user promotion, a voucher or an appointment).
 * dateStart/dateEnd are epoch milliseconds.
 */
data class Promotion(
    val promotionID: Long? = null,
    val promotionTypeID: Int? = null,
    val promotionCode: String = "",
    val name: String? = null,
    val title: String? = null,
    val description: String? = null,
    val maxAmount: Double? = null,
    val currencyCode: String? = null,
    val dateStart: Long = 0,
    val dateEnd: Long = 0
) {
    /**
     * The discount as shown in the booking summary: maxAmount in the promotion's currency, VND when
     * none is given.
     */
    fun getFormattedPromoValue(context: Context): String =
        CurrencyUtil.formatCurrencyForLocale(context, currencyCode ?: "VND", maxAmount ?: 0.0)
}
