/*
 * Gives transactions from two source types one common shape, so display code can treat either kind
 * alike. Each createFrom overload copies the same six fields from its source and drops the rest.
 */
package com.zaldezo.patient.mvvm.model.healthplan.modelview

import com.zaldezo.patient.mvvm.model.healthplan.TransactionUsageType
import com.zaldezo.patient.mvvm.model.healthplan.premium_coverage.RecentUsageSubscription
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RecentUsageReward

class TransactionInfo(
    val description: String?,
    val createdAtTimestamp: Long?,
    val iconURL: String?,
    val refID: Long?,
    val refType: TransactionUsageType?,
    val value: Double?
) {
    companion object {
        /**
         * Copies description, timestamp, icon, reference and value from a subscription usage;
         * fields such as createdByUserName and subscriptionID are not carried over.
         */
        fun createFrom(transaction: RecentUsageSubscription): TransactionInfo {
            return TransactionInfo(
                transaction.description,
                transaction.createdAtTimestamp,
                transaction.iconURL,
                transaction.refID,
                transaction.refType,
                transaction.value
            )
        }

        /**
         * Same six-field copy for a reward usage; keep both overloads in step when adding a field.
         */
        fun createFrom(transaction: RecentUsageReward): TransactionInfo {
            return TransactionInfo(
                transaction.description,
                transaction.createdAtTimestamp,
                transaction.iconURL,
                transaction.refID,
                transaction.refType,
                transaction.value
            )
        }
    }
}
