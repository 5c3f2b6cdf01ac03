/*
 * A suspending view-model extension that sends text and its content attributes through the shared
 * CommonRepository, tagged with the message uuid, and returns the repository's DataResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.ContentAttribute
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

private suspend fun ChatConversationViewModel.sendMessageRequest(
    conversationId: Long,
    textContent: String,
    contentAttributes: ContentAttribute,
    message: Message
): DataResponse<Message> {
    return CommonRepository.getInstance().sendMessage(
        conversationId,
        textContent,
        contentAttributes,
        message.uuid
    )
}
