/*
 * Produces a new MutableLiveData for an optional RewardCreditSummary, holding no value at first.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary

private val HomeViewModelRewardCreditLiveDataInitializer: () -> MutableLiveData<RewardCreditSummary?> =
        { MutableLiveData<RewardCreditSummary?>() }
