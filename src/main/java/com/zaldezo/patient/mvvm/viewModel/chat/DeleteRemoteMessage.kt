/*
 * Requests the deletion through the repository by conversation id and message_id, and returns the
 * repository's response unchanged.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend inline fun deleteRemoteMessage(conversationId: Long, message: Message) =
    CommonRepository.instance.deleteMessage(conversationId, message.message_id)
