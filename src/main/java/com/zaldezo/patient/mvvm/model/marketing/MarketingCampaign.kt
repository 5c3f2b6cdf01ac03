/*
 * Holds a campaign's ID, timestamps, navigation action and URL; params is mutable and untyped.
 */
package com.zaldezo.patient.mvvm.model.marketing

import com.zaldezo.patient.JioConstants

data class MarketingCampaign(
    val campaignID: Long?,
    val timeCreated: Long?,
    val timeStart: Long?,
    val timeEnd: Long?,
    val action: JioConstants.NavigationRequest?,
    var params: Any?,
    val url: String?
)
