/*
 * Bank transfer details carried by OrderConfirmation and read by Gson; every field defaults to
 * null, which gives a no-arg constructor, so missing JSON keys stay null.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

import com.google.gson.annotations.SerializedName

data class TransferInfo(
    @SerializedName("bankBranch")
    val bankBranch: String? = null,
    @SerializedName("transferNote")
    val transferNote: String? = null,
    @SerializedName("orderCode")
    val orderCode: String? = null,
    @SerializedName("accountNumber")
    val accountNumber: String? = null,
    @SerializedName("accountName")
    val accountName: String? = null,
)
