package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.messageuikit.data.Message
import kotlinx.coroutines.withContext

// Messages without a server id exist only locally, so only the local copy is removed.
internal suspend inline fun ChatConversationViewModel.deleteMessage(
    message: Message,
    conversationId: Long
) {
    if (message.message_id == null) {
        // The database delete runs in IOContext rather than the caller's context.
        withContext(IOContext) {
            deleteMessageFromDatabase(message)
        }
    } else {
        // This branch deletes on the server only and leaves the local database row in place.
        val response = withContext(IOContext) {
            deleteRemoteMessage(conversationId, message)
        }

        response.success
    }
}
