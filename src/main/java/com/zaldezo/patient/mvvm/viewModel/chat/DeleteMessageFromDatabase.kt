/*
 * Deletes a message's local database row, matched by its uuid, through the message DAO.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend inline fun deleteMessageFromDatabase(message: Message) {
    CommonRepository.patientMessageDB.messageDao().deleteMessage(message.uuid)
}
