/*
 * Holds a payment provider's reply to a payment request, with the amount, identifiers, result code
 * and message, plus the pay URL, QR code URL and deep links used to finish paying.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo

import com.google.gson.annotations.SerializedName

/**
 * orderId and requestId also accept the "orderId" and "requestId" key spellings through alternate
 * names, and paymentMethod has no annotation and is a var, so it can be set after parsing.
 */
data class ProcessingPaymentInfo(
    @SerializedName("amount")
    val amount: String? = null,
    @SerializedName("partnerCode")
    val partnerCode: String? = null,
    @SerializedName(value = "orderID", alternate = ["orderId"])
    val orderId: String? = null,
    @SerializedName(value = "requestID", alternate = ["requestId"])
    val requestId: String,
    @SerializedName("responseTime")
    val responseTime: String? = null,
    @SerializedName("deeplink")
    val deeplink: String? = null,
    @SerializedName("qrCodeUrl")
    val qrCodeUrl: String? = null,
    @SerializedName("resultCode")
    val resultCode: String? = null,
    @SerializedName("payUrl")
    val payUrl: String = "",
    @SerializedName("returnUrl")
    val returnUrl: String = "",
    @SerializedName("deeplinkWebInApp")
    val deeplinkWebInApp: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("deeplinkMiniApp")
    val deeplinkMiniApp: String? = null,
    var paymentMethod: String = ""

)
