/*
 * Asks the repository which login path fits a phone number and turns the answer into one NextStep
 * value for observers of nextStepLiveData. getLoginGuide raises the inherited loading flag,
 * subscribes to the repository call and clears the flag in both the success and error callbacks.
 * Failed responses and thrown errors go to errorLiveData. Guide values other than first login,
 * login and register emit no step.
 */
package com.zaldezo.patient.mvvm.viewModel.userProfile

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.membership.MembershipInfo
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.LoginFlow
import com.zaldezo.patient.mvvm.model.user.LoginGuide
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

class EnterPhoneViewModel(application: Application) : UserAccountViewModel(application) {
    /**
     * Created on first access; it holds only the latest step, so a new observer receives the last
     * posted value.
     */
    val nextStepLiveData by lazy { MutableLiveData<NextStep>() }

    /**
     * Only Warning makes the phone fields optional, because a register warning is built without
     * them.
     */
    sealed class NextStep {
        data class Warning(
            val warningMessage: String,
            val nextStep: LoginFlow,
            val phoneNumber: String? = null,
            val phoneCountryID: Int? = null
        ) : NextStep()

        data class GoToLogin(val phoneNumber: String, val phoneCountryID: Int) : NextStep()
        data class GoToRegister(val phoneNumber: String) : NextStep()
        data class GoToFirstLogin(val phoneNumber: String, val phoneCountryID: Int, val membershipInfo: MembershipInfo?, val phoneCountryCode: String?) : NextStep()
    }

    /**
     * phoneCountryCode is not sent to the repository; it only passes through into GoToFirstLogin.
     */
    fun getLoginGuide(action: LoginFlow, phoneCountryID: Int?, phoneNumber: String?, referralCode: String?, phoneCountryCode: String?) {
        isLoadingLiveData.value = true
        CommonRepository.instance.getLoginGuide(action, phoneCountryID, phoneNumber, referralCode)
            .subscribe({ loginGuide ->
                isLoadingLiveData.value = false

                if (loginGuide.success) {
                    val warningMessage = loginGuide.data.warningMessage
                    val guide = loginGuide.data.guide

                    when (guide) {
                        LoginFlow.FIRST_LOGIN -> {
                            (loginGuide.data as LoginGuide).let {
                                // A step is emitted only when the response carries both the number
                                // and the country ID; if either is null, nothing is posted and the
                                // screen is left with loading cleared and no next step.
                                it.phoneNumber?.let { number ->
                                    it.phoneCountryID?.let { code ->
                                        nextStepLiveData.value = NextStep.GoToFirstLogin(number, code,
                                            it.membershipInfo, phoneCountryCode)
                                    }
                                }
                            }
                        }
                        LoginFlow.LOGIN -> {
                            // A non-empty warning takes precedence over navigation and carries the
                            // server's number and ID, which may be null.
                            if (!warningMessage.isNullOrEmpty()) {
                                val phoneCode = (loginGuide.data as LoginGuide).phoneNumber
                                val countryCode = (loginGuide.data as LoginGuide).phoneCountryID
                                nextStepLiveData.value = NextStep.Warning(
                                    warningMessage, guide, phoneCode, countryCode
                                )
                            } else {
                                (loginGuide.data as LoginGuide).let {
                                    // Same null guard as the first-login case: both values must be
                                    // present or no step is emitted.
                                    it.phoneNumber?.let { number ->
                                        it.phoneCountryID?.let { code ->
                                            nextStepLiveData.value = NextStep.GoToLogin(number, code)
                                        }
                                    }
                                }
                            }
                        }
                        LoginFlow.REGISTER -> {
                            if (!warningMessage.isNullOrEmpty()) {
                                // The register warning carries no phone data, so those fields keep
                                // their null defaults.
                                nextStepLiveData.value = NextStep.Warning(warningMessage, guide)
                            } else {
                                // Register uses the caller's phoneNumber rather than the
                                // response's; a null argument emits nothing.
                                phoneNumber?.let {
                                    nextStepLiveData.value = NextStep.GoToRegister(it)
                                }
                            }
                        }
                        else -> {}
                    }
                } else {
                    // success false is reported by wrapping the whole response rather than a
                    // thrown error.
                    errorLiveData.postValue(ErrorResponse(loginGuide))
                }
            },
            {
                // The loading flag is cleared here too, so a failed request does not leave it set.
                isLoadingLiveData.value = false
                errorLiveData.postValue(ErrorResponse(it))
            })

    }
}
