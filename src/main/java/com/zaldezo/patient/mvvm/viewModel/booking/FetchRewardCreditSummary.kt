/*
 * Suspends while the reward-credit summary for the given patient id is fetched through
 * CommonRepository's suspend variant; the DataResponse is returned as is.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

suspend fun fetchRewardCreditSummary(patientId: Long): DataResponse<RewardCreditSummary> =
    CommonRepository.getInstance().getRewardCreditSummarySuspend(patientId)
