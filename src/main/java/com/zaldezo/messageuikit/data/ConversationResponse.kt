package com.zaldezo.messageuikit.data

/**
 * Data stays null when the response holds no conversation.
 */
data class ConversationResponse(
    val data: Conversation? = null
)
