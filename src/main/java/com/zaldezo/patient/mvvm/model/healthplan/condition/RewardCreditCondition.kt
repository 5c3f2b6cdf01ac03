/*
 * Groups an optional list of benefits with an optional referral condition.
 */
package com.zaldezo.patient.mvvm.model.healthplan.condition

data class RewardCreditCondition(
    val benefits: List<Benefit>?,
    val referralCondition: ReferralCondition?
)
