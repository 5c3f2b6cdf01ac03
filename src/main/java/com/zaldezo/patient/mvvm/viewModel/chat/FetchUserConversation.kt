/*
 * Suspends while the common repository loads a single conversation by its id, and returns its
 * DataResponse without inspecting it.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

suspend fun ChatConversationViewModel.fetchUserConversation(
    conversationId: Long
): DataResponse<Conversation> {
    return CommonRepository.getInstance().getUserConversation(
        conversationId
    )
}
