/*
 * Makes the same repository request as the link fetch but for the media document type; here lastId
 * may be null and is forwarded as given, together with the fixed 30 and the stored user id.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.DocumentListResponse
import com.zaldezo.messageuikit.data.DocumentType
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

suspend fun ChatConversationViewModel.fetchConversationMedia(
    doctorId: Long,
    lastId: Long?
): DataResponse<DocumentListResponse> {
    return CommonRepository.getInstance()
        .getConversationDocument(
            doctorId,
            DocumentType.MEDIA.type,
            30,
            JioAppPreferences.INSTANCE.getUserId(),
            lastId
        )
}
