/*
 * Carries an optional warning message alongside an optional campaign.
 */
package com.zaldezo.patient.mvvm.model.marketing

data class MarketingCampaignDetailResponse(
    val message: MarketingWarningMessage?,
    val campaign: MarketingCampaign?
)
