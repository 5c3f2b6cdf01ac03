/*
 * Carries a referral-code response: the code, its expiry flag, the credit amount, and the
 * messages, link, subject and language used to share it.
 */
package com.zaldezo.patient.mvvm.model.user.referral

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.nonUS.entity.models.LayoutView

data class UserReferralCodeResponse(
	val layoutView: LayoutView,
	val isExpired: Boolean,
	val shareMessage: String,
	val referralCode: String,
	val creditAmount: Double,
	val brochureLink: Any,
	val language: String,
	val shareUrl: String,
	val emailSubject: String,
	val longShareMessage: String
) : DataResponse<UserReferralCodeResponse>()
