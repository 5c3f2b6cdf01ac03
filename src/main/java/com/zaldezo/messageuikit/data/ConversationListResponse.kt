/*
 * Response wrapper holding an optional list of conversations in payload.
 */
package com.zaldezo.messageuikit.data

data class ConversationListResponse(
    val payload: ArrayList<Conversation>? = null
)
