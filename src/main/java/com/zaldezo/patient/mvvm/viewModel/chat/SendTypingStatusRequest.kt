/*
 * A suspending view-model extension that passes a typing event string for one conversation to the
 * repository's sendTypingStatus and returns the resulting DataResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

private suspend fun ChatConversationViewModel.sendTypingStatusRequest(conversationId: Long, event: String): DataResponse<Conversation> {
    return CommonRepository.getInstance().sendTypingStatus(conversationId, event)
}
