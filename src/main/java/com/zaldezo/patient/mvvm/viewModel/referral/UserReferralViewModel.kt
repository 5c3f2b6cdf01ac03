/*
 * Fetches the user's referral code: getReferralCode raises the shared loading flag, asks the
 * repository, publishes only successful responses and sends failures to the shared error LiveData.
 */
package com.zaldezo.patient.mvvm.viewModel.referral

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.referral.UserReferralCodeResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class UserReferralViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set only when the response's success flag is true. An unsuccessful response clears the
     * loading flag but leaves this value untouched, so observers see nothing.
     */
    val referralCodeResponseLiveData by lazy { MutableLiveData<UserReferralCodeResponse>() }

    fun getReferralCode() {
        isLoadingLiveData().value = true
        CommonRepository.getInstance().getReferralCode()
                .subscribe({ referralCodeResponse: UserReferralCodeResponse ->
                    isLoadingLiveData().value = false
                    if (referralCodeResponse.success) {
                        referralCodeResponseLiveData.value = referralCodeResponse
                    }
                }, { isLoadingLiveData().value = false
                    getErrorLiveData().postValue(ErrorResponse(it))
                })
    }
}
