/*
 * Suspends to fetch a UserContact from CommonRepository through getUserContactId, then returns the
 * DataResponse unchanged.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.messageuikit.data.UserContact
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend fun fetchUserContact(): DataResponse<UserContact> =
    CommonRepository.getInstance().getUserContactId()
