package com.zaldezo.patient.nonUS.entity.models

/**
 * How the referral screen presents the programme: an HTML description and an icon.
 */
data class LayoutView(
    val desc: String? = null,
    val iconURL: String? = null
)
