/*
 * Supports forgot-password screens: it loads phone country codes, requests a reset code by SMS or
 * a reset email, sets a new password with a reset token and loads password rules. Results reach
 * the screen through inherited LiveData. isLoadingLiveData brackets each request, errorLiveData
 * carries failures as ErrorResponse, and inlineCallback carries successful resets wrapped together
 * with the caller's callback. phoneCountry must be set before resetPasswordViaSMS can send
 * anything, and a successful SMS request records userId and mInputPhone. The country list is
 * cached in a global holder, while the password rules are cached only for the life of this
 * ViewModel.
 */
package com.zaldezo.patient.mvvm.viewModel.userProfile

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.PasswordRule
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class UserForgotPasswordViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The chosen dialing country; resetPasswordViaSMS sends nothing while this or its
     * phoneCountryID is null.
     */
    var phoneCountry: PhoneCountry? = null
    /**
     * Set from the data of a successful SMS request; it stays 0 until then, or becomes 0 if that
     * response carries no data.
     */
    var userId: Long = 0
    var mInputPhone: String = ""

    var resetToken: String = ""

    val mPhoneCountries by unsafeLazy { MutableLiveData<ArrayList<PhoneCountry>>() }

    val passwordRuleLiveData by unsafeLazy {
        MutableLiveData<List<PasswordRule>>()
    }

    @SuppressLint("CheckResult")
    fun getCountries() {
        // Use the cached country list when available, otherwise load it from the server
        val data = JioGlobalVariables.INSTANCE.phoneCountryList
        // A null list and an empty global list both trigger a fetch, so an empty country list is
        // fetched again on every call.
        if (data.isNullOrEmpty()) {
            isLoadingLiveData.value = true
            CommonRepository.instance.getCountryPhone().subscribe(
                { response ->
                    if (response.success) {
                        isLoadingLiveData.value = false
                        // Storing the list in the global holder lets later calls take the cached
                        // branch and skip the network.
                        JioGlobalVariables.INSTANCE.phoneCountryList = response.phoneCountryList
                        // The list is wrapped in a new ArrayList to match the element type
                        // declared by mPhoneCountries.
                        mPhoneCountries.value = ArrayList(response.phoneCountryList)
                    } else {
                        isLoadingLiveData.value = false
                        // A specific server error code is kept as it is. For example, a failed
                        // response carrying ERR_UNKNOWN surfaces as ERR_LOCAL_REGISTER with the
                        // server message.
                        errorLiveData.value =
                            ErrorResponse(
                                if (response.errorCode != ErrorCode.ERR_UNKNOWN) response.errorCode else ErrorCode.ERR_LOCAL_REGISTER,
                                response.message
                            )
                    }
                },
                {
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                })

        }
        else
            mPhoneCountries.value = ArrayList(data)
    }


    @SuppressLint("CheckResult")
    fun resetPasswordViaSMS(phoneNo: String, callback: ((DataResponse<Long>) -> Unit)?  = null) {
        val localPhoneCountry = phoneCountry
        if (localPhoneCountry != null) {
            val phoneCountryID = localPhoneCountry.phoneCountryID
            if (phoneCountryID != null) {
                isLoadingLiveData.value = true
                // No observeOn or subscribeOn is applied, so the direct value assignments in this
                // callback require the repository Single to emit on the main thread. The country
                // id is narrowed with toInt.
                CommonRepository.instance.sendPhoneVerificationCode("RESET_PASSWORD", phoneNo, phoneCountryID.toInt(),false)
                    .subscribe { it, e ->
                        isLoadingLiveData.value = false
                        e?.printStackTrace()
                        if (e != null) errorLiveData.value = ErrorResponse(e)

                        // A failed request leaves the response null; then the error is reported
                        // above.
                        if (it != null) {
                            if (it.success) {
                                // A successful response with null data records userId as 0.
                                userId = it.data ?: 0
                                mInputPhone = phoneNo
                                // On success the response and the caller's callback go to the
                                // screen through inlineCallback; the callback is not invoked here.
                                inlineCallback.value =
                                    BaseInlineCallback(it, callback)
                            } else {
                                errorLiveData.value =
                                    ErrorResponse(ErrorCode.ERR_USER_ACCOUNT, it.message)
                            }
                        }
                    }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun forgotPassUsingEmail(email: String, callback: ((Any?) -> Unit)) {
        isLoadingLiveData.value = true
        // Sends the device language, the stored countryOnDemand and the fixed value "PATIENT"
        // along with the email.
        CommonRepository.instance
            .sendResetPasswordEmail(
                email, Locale.getDefault().language, JioAppPreferences.INSTANCE.countryOnDemand, "PATIENT")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { response, error ->
                isLoadingLiveData.value = false
                error?.printStackTrace()
                if (error != null) errorLiveData.value = ErrorResponse(error)

                if (response != null) {
                    if (response.success) {
                        // The callback is passed null data, so the caller learns only that the
                        // request succeeded.
                        inlineCallback.value = BaseInlineCallback(null, callback)
                    } else {
                        errorLiveData.value =
                            ErrorResponse(ErrorCode.ERR_USER_ACCOUNT, response.message)
                    }
                }
            }
    }

    @SuppressLint("CheckResult")
    fun resetPasswordByToken(resetToken: String, password: String,callback: ((ResultResponse) -> Unit)?) {
        isLoadingLiveData.value = true
        // Uses the resetToken parameter, not the resetToken property of this class, which this
        // method leaves unchanged.
        CommonRepository.instance
            .resetPasswordByToken(resetToken,password)
            .subscribe(
                {
                    isLoadingLiveData.value = false
                    if (it.success) {
                        inlineCallback.postValue(BaseInlineCallback(it, callback))
                    } else {
                        // Uses the same error mapping as getCountries: ERR_UNKNOWN becomes
                        // ERR_LOCAL_REGISTER and any other code is kept.
                        errorLiveData.value =
                            ErrorResponse(
                                if (it.errorCode != ErrorCode.ERR_UNKNOWN) it.errorCode else ErrorCode.ERR_LOCAL_REGISTER,
                                it.message
                            )
                    }
                },
                {
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                })

    }

    @SuppressLint("CheckResult")
    fun getPasswordRules() {
        isLoadingLiveData.postValue(true)
        // The check reads only the current value, so the rules are requested again on each call
        // until a successful response fills passwordRuleLiveData.
        if (passwordRuleLiveData.value == null) {
            CommonRepository.instance.getPasswordRules()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        isLoadingLiveData.value = false
                        if (it.success) {
                            passwordRuleLiveData.value = it.data
                        } else {
                            errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, it.message)
                        }
                    },
                    {
                        isLoadingLiveData.value = false
                        errorLiveData.value = ErrorResponse(it)
                    })
        } else {
            // When the rules are already cached, the loading flag is lowered at once without a
            // request.
            isLoadingLiveData.postValue(false)
        }
    }
}
