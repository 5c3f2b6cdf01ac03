package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

/**
 * Keyed by JioAppPreferences.INSTANCE.chatUserId, not the userId used for the profile request.
 */
internal suspend fun getUserConversationsRequest() =
        CommonRepository.instance.getUserConversations(JioAppPreferences.INSTANCE.chatUserId)
