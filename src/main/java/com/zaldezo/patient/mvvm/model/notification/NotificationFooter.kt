/*
 * A footer entry in a notification list, whose title defaults to an empty string.
 */
package com.zaldezo.patient.mvvm.model.notification

data class NotificationFooter(
    val title: String = ""
) : BaseNotification
