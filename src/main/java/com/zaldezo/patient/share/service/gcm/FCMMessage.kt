package com.zaldezo.patient.share.service.gcm

/**
 * A received push message as NotificationHelper shows it: title and text, and its type, which is
 * also the notification channel id; icon is an optional image URL for the in-app banner.
 */
data class FCMMessage(
    val title: String?,
    val message: String?,
    val type: String,
    val icon: String? = null
)
