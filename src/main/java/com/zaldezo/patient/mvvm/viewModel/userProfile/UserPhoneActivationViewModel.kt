/*
 * Runs the phone-number verification steps: it loads the phone-country list, sends or resends a
 * verification code by SMS or phone call, and checks the code the user enters. Every network call
 * sets the loading LiveData to true first and back to false in both the success and the error
 * callbacks. Failures are reported through errorLiveData as an ErrorResponse, and successes
 * through LiveData or single-shot events. The resend and verify methods read the shared
 * phoneCountry and mInputPhone rather than taking parameters, so the screen must set both before
 * calling them. The flow flags decide which verification purpose a resend asks for.
 */
package com.zaldezo.patient.mvvm.viewModel.userProfile

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

/**
 * Holds the state of one verification screen: the country, the typed number and the flow flags.
 * The methods below read that state and send it to the repository.
 */
class UserPhoneActivationViewModel(application: Application) : BaseViewModel(application) {
    /**
     * getCountries fills this with a new ArrayList copied from either the global cache or the
     * fetched list.
     */
    val mPhoneCountries: MutableLiveData<ArrayList<PhoneCountry>> by unsafeLazy {
        MutableLiveData<ArrayList<PhoneCountry>>()
    }
    /**
     * verifyPhoneForResetPassword posts the response data here after a successful check.
     */
    val resetPasswordTokenLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * Only sendPhoneVerificationCode fires this, and only on success. The resend methods never
     * fire it, so a successful resend gives no signal apart from the loading flag turning false.
     */
    val onVerificationCodeSentSuccessfully = SingleLiveEvent<Void?>()

    /**
     * Selected country. While it is null, every send and resend method returns at once without
     * setting the loading flag, and the verify methods pass a null country ID.
     */
    var phoneCountry: PhoneCountry? = null
    private var mCountryId = 0
    private var mCountryCode = 0
    /**
     * Checked only with == true in the resend dispatch, so null acts like false.
     */
    var isInFirstLoginFlow: Boolean? = null
    var isInChangingPhoneNumberFlow: Boolean? = null
    /**
     * Used only by the CHANGE_PHONE resend, which passes this and the next three fields to the
     * repository as they are, including nulls.
     */
    var loginAccountTypeId: Int? = null
    var linkedUserID: Long? = null
    var linkedAccessToken: String? = null
    var currentPassword: String? = null
    /**
     * Set by resetPasswordViaSMS from the response data, and 0 when the response carries no data.
     */
    var userId = 0L
    /**
     * In the resend dispatch, a value of 1 selects RESET_PASSWORD, but only when neither flow flag
     * is true.
     */
    var flagRegistration = 0

    /**
     * Returns 0 when no country is selected or the country has no ID.
     */
    fun getMCountryId(): Int {
        return phoneCountry?.phoneCountryID ?: 0
    }

    /**
     * Falls back to 0 only when the country or its code is null. Otherwise the code goes through
     * toInt.
     */
    fun getMCountryCode(): Int {
        return phoneCountry?.phoneCountryCode?.toInt() ?: 0
    }

    val skipEnteringPhoneNumberEvent = SingleLiveEvent<Void?>()
    /**
     * Fired by the CHANGE_PHONE and REQUIRED_PHONE verifications after they mark the global
     * profile as phone-verified.
     */
    val phoneVerificationCompletedEvent = SingleLiveEvent<Void?>()

    /**
     * The number as typed, without the country code. The resend methods, the verify methods and
     * getFullFormattedPhoneNo all read it.
     */
    var mInputPhone = ""

    /**
     * Builds the display form with a space after the plus. For example, a code of 1 and formatter
     * output "555 0100" give "+ 1 555 0100". With no country set, the string template prints "+
     * null null".
     */
    fun getFullFormattedPhoneNo(): String {
        return "+ ${phoneCountry?.phoneCountryCode} ${phoneCountry?.formatPhoneNumber(mInputPhone)}"
    }

    var forceUpdatePhone: Boolean? = false

    /**
     * Loads the country list. A non-empty global cache is published with no network call.
     * Otherwise the list is fetched, stored in the cache and then published.
     */
    fun getCountries() {
        // If has cached phone countries, directly return
        JioGlobalVariables.INSTANCE.phoneCountryList?.let {
            // An empty cached list falls through to the network request, just as a null one does.
            if (it.isNotEmpty()) {
                // Publishes a new ArrayList, so observers never hold the global list object
                // itself.
                mPhoneCountries.value = ArrayList(it)
                return
            }
        }
        // Raised only on the network path. Both callbacks below clear it again.
        isLoadingLiveData().value = true
        CommonRepository.getInstance()
                .getCountryPhone()
                .subscribe(
                        { phoneCountryResponse ->
                            if (!phoneCountryResponse.success) run {
                                isLoadingLiveData().value = false
                                // A server failure keeps its own error code, except ERR_UNKNOWN,
                                // which is replaced with ERR_LOCAL_REGISTER. The server message is
                                // kept either way.
                                errorLiveData.value = ErrorResponse(
                                        if (phoneCountryResponse.errorCode != ErrorCode.ERR_UNKNOWN) {
                                            phoneCountryResponse.errorCode
                                        } else {
                                            ErrorCode.ERR_LOCAL_REGISTER
                                        },
                                        phoneCountryResponse.message)
                            } else {
                                isLoadingLiveData().value = false
                                // Caching here makes later getCountries calls return at once from
                                // the branch above.
                                JioGlobalVariables.INSTANCE.phoneCountryList = phoneCountryResponse.phoneCountryList
                                mPhoneCountries.value = ArrayList(phoneCountryResponse.phoneCountryList)
                            }
                        }
                ) { throwable ->
                    isLoadingLiveData().value = false
                    // Transport errors are wrapped whole, without any code mapping.
                    errorLiveData.value = ErrorResponse(throwable)
                }
    }

    /**
     * Sends a code by SMS for the purpose and number the caller gives. Unlike the resend methods,
     * it does not read mInputPhone.
     */
    fun sendPhoneVerificationCode(verifyPurpose: String, phoneNo: String) {
        // Returns silently when no country is selected, so the UI gets no loading change and no
        // error.
        val countryID = phoneCountry?.phoneCountryID?.toInt() ?: return
        isLoadingLiveData().value = true
        CommonRepository
                .getInstance()
                .sendPhoneVerificationCode(
                        verifyPurpose = verifyPurpose,
                        phoneNumber = phoneNo,
                        phoneCountryId = countryID,
                        isViaPhoneCall = false)
                .subscribe(
                        { response ->
                            isLoadingLiveData().value = false
                            if (response.success) {
                                // Fires the single-shot event, so an observer that subscribes
                                // later does not receive it again.
                                onVerificationCodeSentSuccessfully.call()
                            } else {
                                // This path uses postValue and passes the server error code
                                // through unchanged, without the ERR_UNKNOWN mapping the other
                                // methods apply.
                                errorLiveData.postValue(
                                        ErrorResponse(
                                                response.errorCode,
                                                response.message))
                            }
                        }
                ) { throwable ->
                    isLoadingLiveData().value = false
                    errorLiveData.postValue(ErrorResponse(throwable))
                }
    }

    /**
     * Requests a RESET_PASSWORD code by SMS for the given number. On success it stores the
     * returned ID in userId and hands the response, with the optional callback, to inlineCallback.
     */
    fun resetPasswordViaSMS(phoneNo: String, callback: ((DataResponse<Long>) -> Unit)? = null) {
        val countryID = phoneCountry?.phoneCountryID?.toInt() ?: return
        isLoadingLiveData().value = true
        CommonRepository
            .getInstance()
            .sendPhoneVerificationCode(
                phoneNumber = phoneNo,
                verifyPurpose = "RESET_PASSWORD",
                phoneCountryId = countryID,
                isViaPhoneCall = false
            )
            .subscribe({ response: DataResponse<Long>?, error: Throwable? ->
                isLoadingLiveData().value = false
                error?.printStackTrace()
                error?.let { errorLiveData.value = ErrorResponse(it) }
                response?.let {
                    if (it.success) {
                        userId = it.data ?: 0L
                        // The response and callback are passed on through inlineCallback rather
                        // than being invoked here.
                        inlineCallback.value = BaseInlineCallback(response, callback)
                    } else {
                        // Any unsuccessful response is reported as ERR_USER_ACCOUNT, whatever code
                        // the server returned.
                        errorLiveData.setValue(
                            ErrorResponse(
                                ErrorCode.ERR_USER_ACCOUNT,
                                it.message
                            )
                        )
                    }
                }
            })
    }

    /**
     * Chooses the resend purpose in this order: first-login flow, then phone-change flow, then
     * flagRegistration 1, then REGISTER. For example, with isInFirstLoginFlow null and
     * isInChangingPhoneNumberFlow true, the code is resent for CHANGE_PHONE.
     */
    fun resendVerificationCodeBySMS() {
        when {
            isInFirstLoginFlow == true -> {
                resendVerificationCodeForResetPassword(isViaPhoneCall = false)
            }
            isInChangingPhoneNumberFlow == true -> {
                resendVerificationCodeForChangingPhoneNumber(isViaPhoneCall = false)
            }
            flagRegistration == 1 -> {
                resendVerificationCodeForResetPassword(isViaPhoneCall = false)
            }
            else -> resendVerificationCodeForRegister(isViaPhoneCall = false)
        }

    }

    /**
     * Uses the same priority as resendVerificationCodeBySMS, but asks for delivery by phone call.
     */
    fun resendVerificationCodeByCall() {
        when {
            isInFirstLoginFlow == true -> {
                resendVerificationCodeForResetPassword(isViaPhoneCall = true)
            }
            isInChangingPhoneNumberFlow == true -> {
                resendVerificationCodeForChangingPhoneNumber(isViaPhoneCall = true)
            }
            flagRegistration == 1 -> {
                resendVerificationCodeForResetPassword(isViaPhoneCall = true)
            }
            else -> {
                resendVerificationCodeForRegister(isViaPhoneCall = true)
            }
        }

    }

    /**
     * Resends a RESET_PASSWORD code to mInputPhone. Success only clears the loading flag, and
     * failures use the ERR_UNKNOWN to ERR_LOCAL_REGISTER mapping.
     */
    fun resendVerificationCodeForResetPassword(isViaPhoneCall: Boolean) {
        val countryID = phoneCountry?.phoneCountryID?.toInt() ?: return
        isLoadingLiveData().value = true
        CommonRepository
                .getInstance()
                .sendPhoneVerificationCode(
                        verifyPurpose = "RESET_PASSWORD",
                        phoneNumber = mInputPhone,
                        phoneCountryId = countryID,
                        isViaPhoneCall = isViaPhoneCall)
                .subscribe(
                        { response ->
                            isLoadingLiveData().value = false
                            if (!response.success) run {
                                errorLiveData.value = ErrorResponse(
                                        if (response.errorCode != ErrorCode.ERR_UNKNOWN) {
                                            response.errorCode
                                        } else {
                                            ErrorCode.ERR_LOCAL_REGISTER
                                        },
                                        response.message)
                            }
                        }
                ) { throwable ->
                    isLoadingLiveData().value = false
                    errorLiveData.value = ErrorResponse(throwable)
                }
    }

    /**
     * Same as the reset-password resend, but with the REGISTER purpose.
     */
    private fun resendVerificationCodeForRegister(isViaPhoneCall: Boolean) {
        val countryID = phoneCountry?.phoneCountryID?.toInt() ?: return
        isLoadingLiveData().value = true
        CommonRepository
                .getInstance()
                .sendPhoneVerificationCode(
                        verifyPurpose = "REGISTER",
                        phoneNumber = mInputPhone,
                        phoneCountryId = countryID,
                        isViaPhoneCall = isViaPhoneCall)
                .subscribe(
                        { response ->
                            isLoadingLiveData().value = false
                            if (!response.success) run {
                                errorLiveData.value = ErrorResponse(
                                        if (response.errorCode != ErrorCode.ERR_UNKNOWN) {
                                            response.errorCode
                                        } else {
                                            ErrorCode.ERR_LOCAL_REGISTER
                                        },
                                        response.message)
                            }
                        }
                ) { throwable ->
                    isLoadingLiveData().value = false
                    errorLiveData.value = ErrorResponse(throwable)
                }
    }

    /**
     * Resends with the CHANGE_PHONE purpose. The first four arguments are positional, and the
     * account fields come from the view model properties, which may be null.
     */
    private fun resendVerificationCodeForChangingPhoneNumber(isViaPhoneCall: Boolean) {
        val countryID = phoneCountry?.phoneCountryID?.toInt() ?: return
        isLoadingLiveData().value = true
        CommonRepository
                .getInstance()
                .sendPhoneVerificationCode(
                        "CHANGE_PHONE",
                        mInputPhone,
                        countryID,
                        isViaPhoneCall,
                        currentPassword = currentPassword,
                        loginAccountTypeID = loginAccountTypeId,
                        linkedUserID = linkedUserID,
                        linkedAccessToken = linkedAccessToken)
                .subscribe(
                        { response ->
                            isLoadingLiveData().value = false
                            if (!response.success) run {
                                errorLiveData.value = ErrorResponse(
                                        if (response.errorCode != ErrorCode.ERR_UNKNOWN) {
                                            response.errorCode
                                        } else {
                                            ErrorCode.ERR_LOCAL_REGISTER
                                        },
                                        response.message)
                            }
                        }
                ) { throwable ->
                    isLoadingLiveData().value = false
                    errorLiveData.value = ErrorResponse(throwable)
                }
    }

    /**
     * Checks the code for CHANGE_PHONE. There is no null guard on the country, so a null ID is
     * passed on and the request is still made.
     */
    fun verifyPhoneForChangePhoneNumber(code: String) {
        isLoadingLiveData().value = true
        CommonRepository
                .getInstance()
                .verifyPhone(
                        "CHANGE_PHONE",
                        phoneCountry?.phoneCountryID,
                        mInputPhone,
                        code)
                .subscribe(
                        { response ->
                            isLoadingLiveData().setValue(false)
                            if (response.success) {
                                // Updates the shared profile before firing the event, so observers
                                // of the event see the verified flag already set.
                                JioGlobalVariables.INSTANCE.userProfile.phoneVerified = true
                                phoneVerificationCompletedEvent.call()
                            } else {
                                errorLiveData.value = ErrorResponse(
                                        if (response.errorCode != ErrorCode.ERR_UNKNOWN) {
                                            response.errorCode
                                        } else {
                                            ErrorCode.ERR_LOCAL_REGISTER
                                        },
                                        response.message)
                            }
                        }
                ) { throwable ->
                    isLoadingLiveData().setValue(false)
                    errorLiveData.value = ErrorResponse(throwable)
                }
    }

    /**
     * Checks the code with the REQUIRED_PHONE purpose. Success is handled just as in the
     * phone-change verification.
     */
    fun verifyPhoneForFacebookRegister(code: String) {
        isLoadingLiveData().value = true
        CommonRepository
                .getInstance()
                .verifyPhone(
                        "REQUIRED_PHONE",
                        phoneCountry?.phoneCountryID,
                        mInputPhone,
                        code)
                .subscribe(
                        { response ->
                            isLoadingLiveData().setValue(false)
                            if (response.success) {
                                JioGlobalVariables.INSTANCE.userProfile.phoneVerified = true
                                phoneVerificationCompletedEvent.call()
                            } else {
                                errorLiveData.value = ErrorResponse(
                                        if (response.errorCode != ErrorCode.ERR_UNKNOWN) {
                                            response.errorCode
                                        } else {
                                            ErrorCode.ERR_LOCAL_REGISTER
                                        },
                                        response.message)
                            }
                        }
                ) { throwable ->
                    isLoadingLiveData().setValue(false)
                    errorLiveData.value = ErrorResponse(throwable)
                }
    }

    /**
     * Checks the code for RESET_PASSWORD. Success emits the response data through
     * resetPasswordTokenLiveData instead of firing the completion event.
     */
    fun verifyPhoneForResetPassword(code: String) {
        isLoadingLiveData().value = true
        CommonRepository
                .getInstance()
                .verifyPhone(
                        "RESET_PASSWORD",
                        phoneCountry?.phoneCountryID,
                        mInputPhone,
                        code)
                .subscribe(
                        { response ->
                            isLoadingLiveData().setValue(false)
                            if (response.success) {
                                // Uses postValue, so observers receive the value on a later
                                // main-thread pass, not during this callback.
                                resetPasswordTokenLiveData.postValue(response.data as String?)
                            } else {
                                errorLiveData.value = ErrorResponse(
                                        if (response.errorCode != ErrorCode.ERR_UNKNOWN) {
                                            response.errorCode
                                        } else {
                                            ErrorCode.ERR_LOCAL_REGISTER
                                        },
                                        response.message)
                            }
                        }
                ) { throwable ->
                    isLoadingLiveData().setValue(false)
                    errorLiveData.value = ErrorResponse(throwable)
                }
    }

}
