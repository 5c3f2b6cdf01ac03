/*
 * Pairs an optional referral amount with an optional icon address.
 */
package com.zaldezo.patient.mvvm.model.healthplan.condition

data class ReferralCondition(
    val amount: Double?,
    val iconURL: String?
)
