/*
 * Event holding an optional FCM message and Intent, both defaulting to null.
 */
package com.zaldezo.patient.mvvm.model.common

import android.content.Intent

import com.zaldezo.patient.share.service.gcm.FCMMessage

data class NotificationEvent(
    val fcmMessage: FCMMessage? = null,
    val intent: Intent? = null
)
