/*
 * Suspending helper that fetches the current user's profile through the CommonRepository
 * singleton.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

suspend fun fetchUserProfile(): DataResponse<UserProfile> {
    // The user ID is read from JioAppPreferences at call time; callers do not pass it in.
    return  CommonRepository.getInstance().getUserProfileSuspend(JioAppPreferences.INSTANCE.getUserId())
}
