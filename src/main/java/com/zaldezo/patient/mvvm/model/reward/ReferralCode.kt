/*
 * Immutable referral code record with its owner's name, role and image plus a message; every field
 * is non-null.
 */
package com.zaldezo.patient.mvvm.model.reward

import com.zaldezo.patient.mvvm.model.booking.MessageInfo

data class ReferralCode(
    val title: String,
    val referralCode: String,
    val userID: Int,
    val roleType: String,
    val firstName: String,
    val lastName: String,
    val imageURL: String,
    val maxAmount: Long,
    val messageInfo: MessageInfo
)
