/*
 * Fetches a subscription's detail and two paged transaction histories, premium coverage and reward
 * credit, and publishes each through its own LiveData. All requests share BaseViewModel's loading
 * and error LiveData. Each request sets isLoadingLiveData true and each callback clears it, so
 * overlapping calls can clear the flag while another request is still pending. For paging, the
 * caller passes an offset, and each successful page adds its item count to the matching offset
 * field for the next call.
 */
package com.zaldezo.patient.mvvm.viewModel.healthplan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.healthplan.SubscriptionDetail
import com.zaldezo.patient.mvvm.model.healthplan.premium_coverage.PremiumCoverageTransaction
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RecentUsageReward
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditTransaction
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.SubscriptionRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class HealthPlanDetailViewModel(application: Application) : BaseViewModel(application) {
    val subscriptionDetailLiveData: MutableLiveData<SubscriptionDetail> by lazy { MutableLiveData<SubscriptionDetail>() }
    /**
     * A null membershipID makes the call do nothing: no loading flag, no request and no error.
     */
    fun getHealthPlanDetail(membershipID: String?, subscriberID: Long){
        membershipID?.let {
            isLoadingLiveData.value = true
            SubscriptionRepository.instance.getSubscriptionDetails(it, subscriberID).subscribe({
                isLoadingLiveData.value = false
                if (it.success){
                    subscriptionDetailLiveData.value = it.data
                }else{
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
        }
    }

    // premium

    val COVERAGE_TRANSACTION_LIMIT = 10
    /**
     * Grows by the number of usages in each successful page. For example, pages of 10 and 4 take
     * it from 0 to 14. A missing usage list adds 0.
     */
    var coverageTransactionOffset = 0
    val premiumTransactionLiveData: MutableLiveData<PremiumCoverageTransaction> by lazy { MutableLiveData<PremiumCoverageTransaction>() }

    fun getPremiumTransaction(membershipID: String, offset: Int = 0){
        isLoadingLiveData.value = true
        SubscriptionRepository.instance.getPremiumCoverageTransaction(membershipID, COVERAGE_TRANSACTION_LIMIT, offset).subscribe({
            isLoadingLiveData.value = false
            if (it.success){
                premiumTransactionLiveData.value = it.data
                coverageTransactionOffset += it.data.recentUsages?.size ?: 0
            }else{
                errorLiveData.value = ErrorResponse(it)
            }
        }, {
            isLoadingLiveData.value = false
            errorLiveData.value = ErrorResponse(it)
        })
    }

    // rewards

    val REWARD_CREDIT_TRANSACTION_LIMIT = 10
    var rewardCreditTransactionOffset = 0
    val rewardCreditTransactionLiveData: MutableLiveData<RewardCreditTransaction> by lazy { MutableLiveData<RewardCreditTransaction>() }
    val rewardCreditTransactions: MutableList<RecentUsageReward> = mutableListOf()

    /**
     * Offset 0 starts over by clearing the accumulated list, and later offsets append to it. So
     * rewardCreditTransactions holds every page fetched, while rewardCreditTransactionLiveData
     * holds only the latest page.
     */
    fun getRewardCreditTransaction(offset: Int = 0){
        if (offset == 0) {
            rewardCreditTransactions.clear()
        }

        isLoadingLiveData.value = true
        // Queries by the user ID stored in JioAppPreferences rather than by a membership ID.
        SubscriptionRepository.instance.getRewardCreditTransaction(JioAppPreferences.INSTANCE.getUserId(), REWARD_CREDIT_TRANSACTION_LIMIT, offset).subscribe({
            isLoadingLiveData.value = false
            if (it.success){
                // The list is filled before the LiveData is set, so an observer reacting to the
                // new page already finds it in the accumulated list.
                it.data.recentUsages?.let { rewardCreditTransactions.addAll(it) }
                rewardCreditTransactionLiveData.value = it.data
                rewardCreditTransactionOffset += it.data.recentUsages?.size ?: 0
            }else{
                errorLiveData.value = ErrorResponse(it)
            }
        }, {
            isLoadingLiveData.value = false
            errorLiveData.value = ErrorResponse(it)
        })
    }
}
