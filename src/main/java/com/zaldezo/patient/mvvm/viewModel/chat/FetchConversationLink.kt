/*
 * Suspends while the common repository fetches link-type conversation documents for the given
 * doctor and the user id stored in preferences, passing lastId and a fixed 30 through unchanged
 * and returning the repository's DataResponse as is.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.DocumentListResponse
import com.zaldezo.messageuikit.data.DocumentType
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

suspend fun ChatConversationViewModel.fetchConversationLink(
    doctorId: Long,
    lastId: Long
): DataResponse<DocumentListResponse> {
    return CommonRepository.getInstance()
        .getConversationDocument(
            doctorId,
            DocumentType.LINK.type,
            30,
            JioAppPreferences.INSTANCE.getUserId(),
            lastId
        )
}
