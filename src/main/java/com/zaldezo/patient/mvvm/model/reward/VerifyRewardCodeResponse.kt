/*
 * Describes the reply to a reward-code check: the code's type, promotion and referral details,
 * appointment type and two messages to show.
 */
package com.zaldezo.patient.mvvm.model.reward

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.booking.UserPromotion

data class VerifyRewardCodeResponse(
    val codeType: RewardCodeType,
    val promotionCode: UserPromotion,
    val referralCode: ReferralCode,
    val appointmentType: String,
    val useLaterMessage: String,
    val noticeMessage: String
): DataResponse<VerifyRewardCodeResponse>()
