/*
 * Removes the locally stored message with the given uuid through the message DAO.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend inline fun deleteLocalMessage(uuid: String) {
    CommonRepository.patientMessageDB.messageDao().deleteMessage(uuid)
}
