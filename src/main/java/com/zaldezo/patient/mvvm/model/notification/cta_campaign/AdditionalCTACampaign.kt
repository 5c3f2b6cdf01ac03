/*
 * Gson fills title and campaignId from same-named JSON keys, leaving either null when absent.
 */
package com.zaldezo.patient.mvvm.model.notification.cta_campaign

import com.google.gson.annotations.SerializedName

data class AdditionalCTACampaign(
    @SerializedName("title")
    val title: String?,
    @SerializedName("campaignId")
    val campaignId: Long?
)
