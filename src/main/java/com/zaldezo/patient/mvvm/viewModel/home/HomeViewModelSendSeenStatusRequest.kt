/*
 * Reports a conversation as seen at the current time and returns the repository's DataResponse
 * carrying the Conversation.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import java.util.Date

internal suspend fun markConversationSeen(conversationId: Long):
        DataResponse<Conversation> {
    // Seen time in seconds since the epoch
    val seenTime = (Date().time / 1000).toInt()
    // seenTime drops sub-second milliseconds, so 2,999 ms gives 2.
    return CommonRepository.instance.sendSeenStatus(conversationId, seenTime)
}
