/*
 * A header entry of a notification list, carrying only its Int headerRes value.
 */
package com.zaldezo.patient.mvvm.model.notification

data class NotificationHeader(
    val headerRes: Int
): BaseNotification
