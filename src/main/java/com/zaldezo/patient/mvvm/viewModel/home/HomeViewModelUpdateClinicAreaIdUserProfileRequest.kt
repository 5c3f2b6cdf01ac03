/*
 * Requests the profile of the user whose userId is stored in JioAppPreferences and returns the
 * repository's DataResponse; the ID is read on each call.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

internal suspend fun fetchUserProfile(): DataResponse<UserProfile> {
    return CommonRepository.instance.getUserProfileSuspend(JioAppPreferences.INSTANCE.userId)
}
