/*
 * Gson fills each field from the JSON key in its @SerializedName, and a missing key leaves that
 * field null.
 */
package com.zaldezo.patient.mvvm.model.notification.cta_campaign

import com.google.gson.annotations.SerializedName

/**
 * params nests action, link and message as its own object.
 */
data class CTACampaignInfo(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("contentHTML")
    val contentHTML: String?,
    @SerializedName("textAction")
    val textAction: String?,
    @SerializedName("params")
    val params: CTACampaignParams?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("bannerUrl")
    val bannerUrl: String?
)
