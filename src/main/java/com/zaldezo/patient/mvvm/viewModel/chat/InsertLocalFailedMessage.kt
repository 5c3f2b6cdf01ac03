/*
 * Inserts the given message into the local patient message database through its DAO.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

fun ChatConversationViewModel.insertLocalFailedMessage(message: Message) {
    CommonRepository.patientMessageDB.messageDao().insertMessage(message)
}
