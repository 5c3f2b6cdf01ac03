/*
 * Result response carrying a non-null UserVoucher as its data payload.
 */
package com.zaldezo.patient.mvvm.model.reward

import com.zaldezo.base.entity.response.ResultResponse

data class ApplyReferralCodeToUserResponse(
    val data: UserVoucher
) : ResultResponse()
