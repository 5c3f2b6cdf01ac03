/*
 * Plain holder of a credit amount, recent usages and subscription ID, not parcelable.
 */
package com.zaldezo.patient.mvvm.model.healthplan.reward_credit

data class RewardCreditTransaction(val creditAmount: Double?,
                                   val recentUsages: List<RecentUsageReward>?,
                                   val subscriptionID: Long?)
