/*
 * Models a chat info screen's welcome content, chat items and video link, read by Gson from JSON;
 * every field is nullable, so callers must handle absent values.
 */
package com.zaldezo.patient.mvvm.model.chat

import com.google.gson.annotations.SerializedName

data class ChatInfoScreenObject(
    @SerializedName("welcomeImageUrl") val welcomeImageURL: String? = null,
    @SerializedName("chatItems") val chatItems: List<ChatItem>? = null,
    @SerializedName("welcomeTitle") val welcomeTitle: String? = null,
    @SerializedName("welcomeMessage") val welcomeMessage: String? = null,
    @SerializedName("videoLink") val videoLink: String? = null
)
