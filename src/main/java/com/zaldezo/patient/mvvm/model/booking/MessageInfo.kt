package com.zaldezo.patient.mvvm.model.booking

/**
 * The texts a referral code carries for sharing it: the title and body of the message.
 */
data class MessageInfo(
    val title: String? = null,
    val message: String? = null
)
