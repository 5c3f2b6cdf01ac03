/*
 * Suspends while the common repository loads the conversation between the user id stored in
 * preferences and the given doctor id, and returns the repository's DataResponse unchanged.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

suspend fun ChatConversationViewModel.fetchDoctorConversations(
    jioDoctorId: Long
): DataResponse<Conversation> {
    return CommonRepository.getInstance().getDoctorConversation(
        JioAppPreferences.INSTANCE.getUserId(), jioDoctorId
    )
}
