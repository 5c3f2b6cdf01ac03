/*
 * Holds the promotions, vouchers and credits from a reward response. Each list may be null. It
 * reports whether all three are missing or empty.
 */
package com.zaldezo.patient.mvvm.model.user

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.mvvm.model.reward.UserVoucher

data class UserRewardResponse(
    val userPromotions: ArrayList<UserPromotion>? = null,
    val userVouchers: ArrayList<UserVoucher>? = null,
    val userCredits: ArrayList<UserCredit>? = null
) : DataResponse<UserRewardResponse>() {

    /**
     * This is true only when every list is null or has no items, so a single non-empty list makes
     * it false.
     */
    fun hasNoReward(): Boolean =
        userPromotions.isNullOrEmpty() && userVouchers.isNullOrEmpty() && userCredits.isNullOrEmpty()
}
