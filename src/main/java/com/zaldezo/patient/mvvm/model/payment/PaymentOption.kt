/*
 * One payment option parsed by Gson: its type key, display title, notice message and whether it is
 * active.
 */
package com.zaldezo.patient.mvvm.model.payment

import com.google.gson.annotations.SerializedName

data class PaymentOption(
    @SerializedName("paymentType")
    val paymentType: String,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("noticeMsg")
    val noticeMsg: String,
    @SerializedName("active")
    val active: Boolean
)
