/*
 * Suspends while the common repository loads a conversation's messages; all three nullable ids are
 * forwarded unchanged, which leaves any before or after filtering to the repository.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

suspend fun ChatConversationViewModel.fetchUserMessages(
    conversationId: Long?,
    beforeMessageId: Long?,
    afterMessageId: Long?
): DataResponse<ArrayList<Message>> {
    return CommonRepository.getInstance().getUserMessages(
        conversationId,
        beforeMessageId,
        afterMessageId
    )
}
