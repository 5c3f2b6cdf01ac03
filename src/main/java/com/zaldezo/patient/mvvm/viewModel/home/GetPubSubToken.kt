/*
 * Suspends to fetch the user contact PubSubToken string from CommonRepository, wrapped in a
 * DataResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend fun fetchPubSubToken(): DataResponse<String> =
    CommonRepository.getInstance().getUserContactPubSubToken()
