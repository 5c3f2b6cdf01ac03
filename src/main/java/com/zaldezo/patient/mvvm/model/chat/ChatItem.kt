/*
 * Gson model of one chat entry: texts, type, image and icon URLs, colour strings, a team ID and an
 * avatar, with nested ChatItem children under child_items, so entries form a tree.
 */
package com.zaldezo.patient.mvvm.model.chat

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Code that builds one directly must pass chatwootTeamId and avatar, the only parameters without
 * defaults; description, type, title and infoMessage default to empty strings.
 */
data class ChatItem(
    @SerializedName("backgroundColor")
    val backgroundColor: String? = null,
    @SerializedName("description")
    val description: String = "",
    @SerializedName("image_url")
    val imageURL: String? = null,
    @SerializedName("type")
    val type: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("info_message")
    val infoMessage: String = "",
    @SerializedName("big_image_url")
    val bigImageUrl: String? = null,
    @SerializedName("child_items")
    val chatItems: ArrayList<ChatItem>? = null,
    @SerializedName("sub_icon_url")
    var subIconURL: String? = null,
    @SerializedName("action_title")
    var actionTitle: String? = null,
    @SerializedName("background_gradient_colors")
    var backgroundGradientColors: String? = null,
    @SerializedName("title_gradient_colors")
    var titleGradientColors: String? = null,
    @SerializedName("chatwoot_team_id")
    var chatwootTeamId: Long,
    @SerializedName("avatar")
    var avatar: String
)
