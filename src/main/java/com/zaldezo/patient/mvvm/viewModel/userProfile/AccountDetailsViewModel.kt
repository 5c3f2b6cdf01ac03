package com.zaldezo.patient.mvvm.viewModel.userProfile

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.facebook.login.LoginResult
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.booking.CardPaymentDetail
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.repository.BookingRepository
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.SocialLoginResult
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse
import com.zaldezo.patient.share.entity.response.LoginMethodResponse
import com.zaldezo.patient.share.utils.JioStringUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class AccountDetailsViewModel(application: Application) : BaseCoroutineViewModel(application) {

    /**
     * Filled by initUserProfileData and getProfile; updateUserProfile reads its current value to
     * supply the default email.
     */
    val userProfileLiveData by unsafeLazy { MutableLiveData<UserProfile>() }
    val paymentDataLiveData by unsafeLazy { MutableLiveData<CardPaymentDetail>() }
    val requireSocialAuthLiveData by unsafeLazy { MutableLiveData<((SocialLoginResult) -> Unit)?>() }

    /**
     * postValue applies the value later on the main thread, so reading userProfileLiveData.value
     * right after this call may still return the old profile.
     */
    fun initUserProfileData(userProfile: UserProfile) {
        userProfileLiveData.postValue(userProfile)
    }

    /**
     * Nothing is returned; the response reaches the caller only through inlineCallback, or
     * errorLiveData on failure.
     */
    suspend fun getLoginMethod(todo: ((LoginMethodResponse) -> Unit)? = null) {
        executeBackgroundTask {
            CommonRepository.getInstance().getLoginMethod().subscribe { response, throwable ->
                response?.let {
                    if (it.success) {
                        inlineCallback.postValue(BaseInlineCallback(it, todo))
                    } else {
                        errorLiveData.postValue(ErrorResponse(it.errorCode, it.message))
                    }
                }

                throwable?.let {
                    it.printStackTrace()
                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
        }
    }

    /**
     * subscribeOn moves the request to the io scheduler wherever it sits in the chain, and
     * observeOn delivers the outcome on the main thread. Both response and error are handed to
     * handleSingleResponse, and the loading flag is not touched.
     */
    fun removePayment(todo: ((ResultResponse) -> Unit)?) {
        BookingRepository.instance.paymentRemove()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { response, throwable -> handleSingleResponse(response, throwable, todo = todo) }
    }

    /**
     * The unqualified launch makes this callable from non-suspending code. The loading flag is set
     * before the request and cleared on either the response or the error path.
     */
    fun getPaymentMethod(todo: ((CardPaymentDetail) -> Unit)? = null) {
        launch {
            executeBackgroundTask {
                isLoadingLiveData.postValue(true)
                BookingRepository.instance.getCardPaymentDetail()
                    .subscribe { response, throwable ->
                        response?.let {
                            isLoadingLiveData.postValue(false)
                            if (it.success) {
                                paymentDataLiveData.postValue(it.data)
                                if (todo != null) {
                                    inlineCallback.postValue(BaseInlineCallback(it.data, todo))
                                }
                            } else {
                                errorLiveData.postValue(ErrorResponse(it.errorCode, it.message))
                            }
                        }

                        throwable?.let {
                            isLoadingLiveData.postValue(false)
                            it.printStackTrace()
                            errorLiveData.postValue(ErrorResponse(it))
                        }
                    }
            }

        }
    }

    /**
     * No schedulers are set here, so the handlers run on whatever thread the repository stream
     * uses.
     */
    fun getProfile(todo: ((DataResponse<UserProfile>) -> Unit)? = null) {
        isLoadingLiveData.postValue(true)
        CommonRepository.getInstance().getUserProfile(JioAppPreferences.INSTANCE.getUserId())
            .subscribe({
                isLoadingLiveData.postValue(false)
                it?.let {
                    // Success updates both the profile LiveData and the callback. Failure wraps
                    // the whole response in ErrorResponse rather than its code and message.
                    if (it.success) {
                        userProfileLiveData.postValue(it.data)
                        inlineCallback.postValue(BaseInlineCallback(it, todo))
                    } else {
                        errorLiveData.postValue(ErrorResponse(it))
                    }
                }
            }, {
                isLoadingLiveData.postValue(false)
                errorLiveData.postValue(ErrorResponse(it))
                it.printStackTrace()
            })
    }

    /**
     * The login-method request is bridged into a coroutine so the branch below can run after it
     * completes. Each path in the subscriber resumes the continuation once, with the response on
     * success or null after reporting an error.
     */
    suspend fun auth(todo: ((SocialLoginResult) -> Unit)? = null) {
        executeBackgroundTask {
            this.launch {
                // Suspends until the login method arrives; failures are reported and resume with null
                val response = suspendCancellableCoroutine<LoginMethodResponse?> {
                    CommonRepository.getInstance().getLoginMethod()
                        .subscribe { response, throwable ->
                            response?.let { response ->
                                if (response.success) {
                                    it.resume(response)
                                } else {
                                    errorLiveData.postValue(ErrorResponse(response.errorCode, response.message))
                                    it.resume(null)
                                }
                            }

                            throwable?.let { throwable ->
                                errorLiveData.postValue(ErrorResponse(throwable))
                                throwable.printStackTrace()
                                it.resume(null)
                            }
                        }
                }

                // Facebook accounts go through social authentication first
                response?.let {
                    if (it.loginMethod == "FACEBOOK") requireSocialAuthLiveData.postValue(todo)
                    else inlineCallback.postValue(BaseInlineCallback(null, todo))
                }
            }
        }
    }

    /**
     * loginResult must be non-null, because the !! below throws NullPointerException otherwise.
     */
    suspend fun linkAnonymousPatientAccountFB(email: String?, loginResult: LoginResult?, todo: ((DataResponse<LinkAnonymousPatientAccountFBResponse>) -> Unit)?) {
        executeBackgroundTask {
            // Permissions are joined with commas, so ["email", "public_profile"] becomes
            // "email,public_profile".
            val mPermission = JioStringUtils.join(loginResult!!.accessToken.permissions.toTypedArray(), ",")
            CommonRepository.getInstance().linkAnonymousPatientAccountFB(
                null,
                null,
                email,
                loginResult.accessToken.userId,
                loginResult.accessToken.token,
                mPermission,
                1
            ).subscribe { response, throwable ->
                response?.let {
                    if (it.success) inlineCallback.postValue(BaseInlineCallback(it, todo))
                    else errorLiveData.postValue(ErrorResponse(it.errorCode, it.message))
                }

                throwable?.let {
                    it.printStackTrace()
                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
        }
    }

    suspend fun processAfterLogin(context: Context?, email: String?, todo: ((GetConfigurationSettingResponse) -> Unit)?) {
        executeBackgroundTask {
            // A null context falls back to the application. The user id and token are read from
            // preferences at call time, so they reflect the latest stored login.
            CommonRepository.getInstance().processAfterLogin(context ?: getApplication(), JioAppPreferences.INSTANCE.getUserId(), email, JioAppPreferences.INSTANCE.getTokenValue())
                .subscribe { response, throwable ->
                    response?.let {
                        if (it.success) inlineCallback.postValue(BaseInlineCallback(it, todo))
                        else errorLiveData.postValue(ErrorResponse(it.errorCode, it.message))
                    }

                    throwable?.let {
                        it.printStackTrace()
                        errorLiveData.postValue(ErrorResponse(it))
                    }
                }
        }
    }

    /**
     * The email default is evaluated at call time from userProfileLiveData, so it is null if no
     * profile has been posted yet.
     */
    suspend fun updateUserProfile(
        dateFor: String?,
        dob: String?,
        email: String? = userProfileLiveData.value?.email,
        firstName: String?,
        lastName: String?,
        gender: String?,
        height: String? = null,
        bloodTypeCode: String? = null,
        todo: ((ResultResponse) -> Unit)?
    ) {
        // Null dob, firstName and lastName are sent as empty strings. Two fixed empty strings are
        // passed between height and bloodTypeCode.
        executeBackgroundTask {
            CommonRepository.getInstance()
                .updateUserProfile(dateFor, dob ?: "", email, firstName ?: "", lastName ?: "", gender, height, "", "", bloodTypeCode)
                .subscribe { response, throwable ->
                    response?.let {
                        if (it.success) inlineCallback.postValue(BaseInlineCallback(it, todo))
                        else errorLiveData.postValue(ErrorResponse(it.errorCode, it.message))
                    }

                    throwable?.let {
                        it.printStackTrace()
                        errorLiveData.postValue(ErrorResponse(it))
                    }
                }
        }
    }

    /**
     * The global list acts as a process-wide cache: once a fetch succeeds, later calls skip the
     * network.
     */
    suspend fun getCountryCode(todo: ((List<PhoneCountry>?) -> Unit)?) {
        executeBackgroundTask {
            // Served from the cached list when available
            val phoneCountryList = JioGlobalVariables.INSTANCE.getPhoneCountryList()
            if (phoneCountryList != null){
                inlineCallback.postValue(BaseInlineCallback(phoneCountryList, todo))
            }else {
                CommonRepository.getInstance().getCountryPhone()
                    .map {
                        if (it.success) {
                            it.phoneCountryList
                        } else {
                            throw ErrorResponse(it.errorCode, it.message)
                        }
                    }.subscribe { data, throwable ->
                        JioGlobalVariables.INSTANCE.setPhoneCountryList(data)
                        data?.let {
                            inlineCallback.postValue(BaseInlineCallback(it, todo))
                        }

                        throwable?.let {
                            it.printStackTrace()
                            errorLiveData.postValue(ErrorResponse(it))
                        }
                    }
            }
        }
    }

    /**
     * Same threading as removePayment. The loading flag is cleared before the outcome is delegated
     * to handleSingleResponse.
     */
    fun getBloodTypes(todo: ((DataResponse<List<BloodType>>) -> Unit)? = null) {
        isLoadingLiveData.postValue(true)
        CommonRepository.getInstance().getBloodTypes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { response, throwable ->
                isLoadingLiveData.postValue(false)
                handleSingleResponse(response, throwable, todo = todo)
            }
    }
}
