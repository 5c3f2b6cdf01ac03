package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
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
        // This branch deletes on the server first and removes the local database row once the server confirms.
        val response = withContext(IOContext) {
            deleteRemoteMessage(conversationId, message)
        }

        if (response.success == true) {
            withContext(IOContext) {
                deleteMessageFromDatabase(message)
            }
        } else {
            errorLiveData.postValue(ErrorResponse(response))
        }
    }
}
