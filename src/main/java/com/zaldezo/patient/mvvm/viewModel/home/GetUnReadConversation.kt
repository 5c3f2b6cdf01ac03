/*
 * Suspends to fetch unread conversation data from CommonRepository as a DataResponse list of Int
 * values.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend fun fetchUnReadConversation(): DataResponse<ArrayList<Int>> =
    CommonRepository.getInstance().getUnReadConversation()
