/*
 * Holds the action, link and message nested under a CTA campaign's params key, each nullable.
 */
package com.zaldezo.patient.mvvm.model.notification.cta_campaign

import com.google.gson.annotations.SerializedName

data class CTACampaignParams(
    @SerializedName("action")
    val action: String?,
    @SerializedName("link")
    val link: String?,
    @SerializedName("message")
    val message: String?
)
