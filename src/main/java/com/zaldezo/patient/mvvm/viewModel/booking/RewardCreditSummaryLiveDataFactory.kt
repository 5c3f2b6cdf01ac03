/*
 * Zero-argument factory that produces a fresh, empty MutableLiveData for a reward credit summary
 * each time it is invoked.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary

internal object RewardCreditSummaryLiveDataFactory : Function0<MutableLiveData<RewardCreditSummary>> {
    override fun invoke(): MutableLiveData<RewardCreditSummary> = MutableLiveData<RewardCreditSummary>()
}
