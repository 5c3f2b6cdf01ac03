package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

// The second parameter of createConversations keeps its default value.
internal suspend fun createUserConversations(chatwootTeamId: Long) =
    CommonRepository.instance.createConversations(JioAppPreferences.INSTANCE.getUserId(), teamId = chatwootTeamId)
