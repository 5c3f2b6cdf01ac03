/*
 * Bundles a credit amount, a subscription ID and its recent usage entries, all nullable.
 */
package com.zaldezo.patient.mvvm.model.healthplan.premium_coverage

data class PremiumCoverageTransaction(
    val creditAmount: Double?,
    val recentUsages: List<RecentUsageSubscription>?,
    val subscriptionID: Long?
)
