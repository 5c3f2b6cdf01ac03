package com.zaldezo.patient.mvvm.ui.chatV2.conversation

import com.zaldezo.messageuikit.data.Message

/**
 * onImageLoaded of an outgoing media message: a picked photo or video is sent only once its
 * thumbnail has been measured, with that width and height, and only once.
 */
class ConversationMessagesFragmentV2OutcomeImageLoaded(
    private val sendLater: Boolean?,
    private val skipSend: Boolean,
    private val pos: Int?,
    private val fragment: ConversationMessagesFragmentV2,
    private val message: Message
) : (Int, Int) -> Unit {

    private var sent = false

    override fun invoke(width: Int, height: Int) {
        if (sendLater != true || skipSend || sent) return
        sent = true
        fragment.sendMessage(message, width, height, pos ?: (fragment.totalMessages - 1))
    }
}
