/*
 * Holds the sender details found under a notification's user key, with JSON keys mapped by Gson.
 */
package com.zaldezo.patient.mvvm.model.notification

import com.google.gson.annotations.SerializedName

data class NotificationUser(

    @SerializedName("userIcon")
    val userIcon: String?,

    @SerializedName("name")
    val name: String?
)
