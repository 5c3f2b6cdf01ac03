/*
 * Gson-mapped card details: expiry, holder name and last four digits, each null when the JSON
 * omits it.
 */
package com.zaldezo.patient.mvvm.model.payment

import com.google.gson.annotations.SerializedName

data class CardInfo(
    @SerializedName("expiredDate") val expiredDate: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("last4Digits") val last4Digits: String? = null,
)
