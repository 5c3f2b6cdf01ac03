package com.zaldezo.patient.nonUS.entity.models

import com.zaldezo.base.entity.response.ResultResponse

/**
 * Answer of checking a referral code in the booking flow: the code with the credit it gives.
 */
class VerifyReferralCodeResponse : ResultResponse() {
    var data: CodeDetail? = null

    class CodeDetail {
        var referralCode: String? = null
        var creditAmount: Double = 0.0
        var currencyCode: String? = null
        var message: String? = null
    }
}
