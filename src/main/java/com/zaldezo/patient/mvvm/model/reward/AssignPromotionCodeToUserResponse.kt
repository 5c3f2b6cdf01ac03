/*
 * Result response whose data is a non-null UserPromotion; the result fields come from
 * ResultResponse.
 */
package com.zaldezo.patient.mvvm.model.reward

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.model.booking.UserPromotion

data class AssignPromotionCodeToUserResponse(
    val data: UserPromotion
) : ResultResponse()
