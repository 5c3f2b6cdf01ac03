/*
 * Notification extra data for a subscription: its category and member ID.
 */
package com.zaldezo.patient.nonUS.entity.models.notification

import com.google.gson.annotations.SerializedName

data class AdditionalDataSubscription(
    @SerializedName("category")
    val category: String,
    @SerializedName("memberID")
    val memberID: String
)
