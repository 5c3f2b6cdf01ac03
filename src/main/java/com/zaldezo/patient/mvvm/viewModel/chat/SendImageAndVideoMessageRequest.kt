/*
 * A suspending ChatConversationViewModel extension that hands an image, an optional video and
 * their width and height to the shared CommonRepository instance and returns its DataResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import java.io.File

private suspend fun ChatConversationViewModel.sendImageAndVideoMessageRequest(
    conversationId: Long,
    textContent: String,
    message: Message,
    imageFile: File,
    videoFile: File?,
    width: Int,
    height: Int
): DataResponse<Message> {
    // Only the message's uuid is sent, not the Message object; a null videoFile is passed on
    // unchanged.
    return CommonRepository.getInstance().sendImageAndVideoMessage(
        conversationId,
        textContent,
        message.uuid,
        imageFile,
        videoFile,
        width,
        height
    )
}
