/*
 * Reads one conversation's failed messages from the local database and publishes them to the view
 * model's failed-message LiveData; postValue lets this run off the main thread.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

fun ChatConversationViewModel.loadFailedMessages(conversationId: Long) {
    val failedMessages = CommonRepository.patientMessageDB.messageDao()
        .getFailedMessage(conversationId)
    this._failedMessages.postValue(failedMessages as ArrayList<Message>)
}
