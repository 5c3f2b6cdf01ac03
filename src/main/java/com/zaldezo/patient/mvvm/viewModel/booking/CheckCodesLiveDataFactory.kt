/*
 * Zero-argument factory that creates an empty LiveData pairing promotion and referral code results
 * with an optional callback.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.nonUS.entity.models.VerifyReferralCodeResponse
import kotlin.Pair
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * The first element holds a nullable promotion and a nullable code detail, and the second is a
 * nullable callback taking that same pair, so any part may be absent.
 */
internal object CheckCodesLiveDataFactory : Function0<MutableLiveData<Pair<Pair<UserPromotion?, VerifyReferralCodeResponse.CodeDetail?>, Function1<Pair<UserPromotion?, VerifyReferralCodeResponse.CodeDetail?>, Unit?>?>>> {
    override fun invoke(): MutableLiveData<Pair<Pair<UserPromotion?, VerifyReferralCodeResponse.CodeDetail?>, Function1<Pair<UserPromotion?, VerifyReferralCodeResponse.CodeDetail?>, Unit?>?>> =
        MutableLiveData<Pair<Pair<UserPromotion?, VerifyReferralCodeResponse.CodeDetail?>, Function1<Pair<UserPromotion?, VerifyReferralCodeResponse.CodeDetail?>, Unit?>?>>()
}
