/*
 * Runs a patient sign-up flow on Android. It holds profile fields set by the screen, loads phone
 * countries and password rules, sends and checks a phone verification code, and turns an anonymous
 * account into a full one. Requests go through CommonRepository, mostly as RxJava callbacks and
 * once as a suspend call in a coroutine. Results come back through LiveData and one-shot events,
 * with isLoadingLiveData set around each request and failures sent to errorLiveData. Calls share
 * state: registerStep1 stores mInputPhone and userPassword, which verifyPhone, the resend methods
 * and createNewAccount read later, and phoneCountry must be set before any code is sent.
 */
package com.zaldezo.patient.mvvm.viewModel.userProfile

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.common.ValidateEventResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.mvvm.model.user.PasswordRule
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.User
import com.zaldezo.patient.share.entity.response.RegisterAnonymousResponse
import com.zaldezo.patient.share.utils.date.JioDateUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds on UserAccountViewModel, whose inherited errorLiveData, isLoadingLiveData,
 * inlineCallback, launch, IOContext and handleSingleResponse are used throughout.
 */
class UserRegistrationViewModel(application: Application) : UserAccountViewModel(application) {

    /**
     * Filled either from the global country cache or from the network by getCountries; each time
     * it gets a fresh ArrayList copy.
     */
    val mPhoneCountries: MutableLiveData<ArrayList<PhoneCountry>> by unsafeLazy { MutableLiveData<ArrayList<PhoneCountry>>() }
    /**
     * Both events carry no data and fire only on a successful response; failures go to
     * errorLiveData instead.
     */
    val onVerificationCodeSentSuccessfully = SingleLiveEvent<Void>()
    val onPhoneVerified = SingleLiveEvent<Void>()
    /**
     * Set by registerStep1 and reused by verifyPhone, the resend methods, createNewAccount and
     * getFullFormattedPhoneNo.
     */
    var mInputPhone = ""
    internal var userFirstName: String? = null
    internal var userLastName: String? = null
    internal var userEmail: String? = null
    internal var userBirthday: Date? = null
    internal var userGender: String? = null
    internal var userPassword: String? = null
    internal var isEmployeeSubscriber: Boolean = false
    val createdUserResponseLiveData: MutableLiveData<User> by unsafeLazy { MutableLiveData<User>() }
    val registerAnonymousResponseLiveData: MutableLiveData<RegisterAnonymousResponse> by unsafeLazy { MutableLiveData<RegisterAnonymousResponse>() }
    /**
     * Only its code is sent when the account is created; null sends a null blood type.
     */
    internal var bloodType: BloodType? = null
    /**
     * Local flag set through setPhoneVerified; isPhoneVerified ORs it with the cached profile's
     * flag.
     */
    private var isPhoneVerified: Boolean = false
    val passwordRuleLiveData: MutableLiveData<List<PasswordRule>> by unsafeLazy { MutableLiveData<List<PasswordRule>>() }

    /**
     * The getter ignores the backing field and reads phoneCountry each time, giving 0 when no
     * country is chosen.
     */
    var mCountryId: Int = 0
        get() = phoneCountry?.phoneCountryID ?: 0
        private set

    /**
     * Parsed from the country's code string on every read, e.g. "91" gives 91 and no country gives
     * 0; a non-numeric code makes Integer.parseInt throw NumberFormatException.
     */
    var mCountryCode: Int = 0
        get() = Integer.parseInt(phoneCountry?.phoneCountryCode ?: "0")
        private set
    var phoneCountry: PhoneCountry? = null


    /**
     * Checks fields in a fixed order (first name, last name, birthday, gender) and reports only
     * the first missing one. Email and password are not checked here.
     */
    fun isValidInput(): Boolean {
        try {

            if (TextUtils.isEmpty(userFirstName)) {
                errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, getString(R.string.login_first_name_empty))
                return false
            }

            if (TextUtils.isEmpty(userLastName)) {
                errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, getString(R.string.login_last_name_empty))
                return false
            }

            if (userBirthday == null) {
                errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, getString(R.string.login_birthday_empty))
                return false
            }

            if (TextUtils.isEmpty(userGender)) {
                errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, getString(R.string.login_gender_empty))
                return false
            }
            return true
        } catch (ignored: Throwable) {
        }

        // Reached only when something above throws; no error message is posted in that case.
        return false

    }

    fun setPhoneVerified(isPhoneVerified: Boolean) {
        this.isPhoneVerified = isPhoneVerified
    }

    /**
     * Either source is enough: a profile already marked verified, or a local flag set after
     * verifyPhone succeeded.
     */
    fun isPhoneVerified(): Boolean {
        return (JioGlobalVariables.INSTANCE.userProfile?.phoneVerified ?: false) || isPhoneVerified
    }

    /**
     * Rules are fetched once and then reused. On a cached hit the loading flag is posted true and
     * then false, and since postValue keeps only the latest pending value, observers may see just
     * false.
     */
    fun getPasswordRules() {
        isLoadingLiveData.postValue(true)
        if (passwordRuleLiveData.value == null) {
            // observeOn switches to the main thread so the callbacks can set .value directly,
            // while the request itself runs on the io scheduler.
            CommonRepository.instance.getPasswordRules()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response ->
                        isLoadingLiveData.value = false
                        if (response.success) {
                            passwordRuleLiveData.value = response.data
                        } else {
                            errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, response.message)
                        }
                    }, { throwable ->
                        isLoadingLiveData.value = false
                        errorLiveData.value = ErrorResponse(throwable)
                    })
        } else {
            isLoadingLiveData.postValue(false)
        }
    }

    /**
     * Returns false while no rules are loaded, and true for an empty rule list. Pattern.matches
     * needs the whole password to match each rule, e.g. rules ".{8,}" and ".*\\d.*" reject
     * "abcdefgh" because it has no digit.
     */
    fun isPasswordValid(password: String): Boolean {
        var valid = true
        // Every rule is evaluated; the password is valid only if all regexes match
        return passwordRuleLiveData.value?.let {
            for (i in it.indices) {
                valid = valid and Pattern.matches(it[i].regex, password)
            }
            valid
        } ?: false
    }

    /**
     * With country code "91" the result starts "+ 91 " and continues with the number as formatted
     * by the country.
     */
    fun getFullFormattedPhoneNo(): String {
        return "+ ${phoneCountry?.phoneCountryCode} ${phoneCountry?.formatPhoneNumber(mInputPhone)}"
    }

    /**
     * A non-null, non-empty global list skips the request. Otherwise the fetched list is also
     * written back to the global cache for later screens.
     */
    fun getCountries() {

        val countries = JioGlobalVariables.INSTANCE.phoneCountryList
        if (countries != null && !countries.isEmpty()) {
            mPhoneCountries.value = ArrayList(countries)
            return
        }

        val apiService = CommonRepository.instance
        isLoadingLiveData.value = true
        apiService.getCountryPhone()
                .subscribe({ response ->
                    if (!response.success) {
                        // A server ERR_UNKNOWN is replaced by ERR_LOCAL_REGISTER; any other code
                        // is kept.
                        errorLiveData.value = ErrorResponse(if (response.errorCode != ErrorCode.ERR_UNKNOWN) response.errorCode else ErrorCode.ERR_LOCAL_REGISTER, response.message)
                        isLoadingLiveData.value = false
                        return@subscribe
                    }

                    isLoadingLiveData.value = false
                    JioGlobalVariables.INSTANCE.phoneCountryList = response.phoneCountryList
                    mPhoneCountries.value = ArrayList(response.phoneCountryList)
                }, { throwable ->
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(throwable)
                })
    }

    /**
     * Sends the code for the "REGISTER" purpose with the call flag false, the same flag
     * resendVerificationCode passes as byPhoneCall. Errors use postValue so they can be delivered
     * from any thread.
     */
    private fun sendPhoneVerificationCode(adminPhoneCountryID: Int, inputPhone: String) {
        isLoadingLiveData.value = true
        val apiService = CommonRepository.instance
        apiService
                .sendPhoneVerificationCode("REGISTER", inputPhone, adminPhoneCountryID, false)
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                    if (response.success) {
                        onVerificationCodeSentSuccessfully.call()
                    } else {
                        errorLiveData.postValue(ErrorResponse(response.errorCode, response.message))
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    errorLiveData.postValue(ErrorResponse(throwable))
                })
    }

    fun resendVerificationCodeBySMS() {
        resendVerificationCode(false)
    }

    fun resendVerificationCodeByCall() {
        resendVerificationCode(true)
    }

    /**
     * Does nothing when no country or country id is set. Unlike the first send, a success fires no
     * event; only failures are reported.
     */
    private fun resendVerificationCode(byPhoneCall: Boolean) {
        phoneCountry?.phoneCountryID?.let {
            isLoadingLiveData.value = true
            val apiService = CommonRepository.instance
            apiService
                    .sendPhoneVerificationCode("REGISTER", mInputPhone, it, byPhoneCall)
                    .subscribe({ response ->
                        isLoadingLiveData.value = false
                        if (!response.success) {
                            errorLiveData.value = ErrorResponse(if (response.errorCode != ErrorCode.ERR_UNKNOWN) response.errorCode else ErrorCode.ERR_LOCAL_REGISTER, response.message)
                        }
                    }, { throwable ->
                        isLoadingLiveData.value = false
                        errorLiveData.value = ErrorResponse(throwable)
                    })
        }
    }

    /**
     * The country id may be null here and is passed on as is. Success fires onPhoneVerified but
     * does not set the local flag; the caller has to call setPhoneVerified.
     */
    fun verifyPhone(code: String) {
        isLoadingLiveData.value = true
        val apiService = CommonRepository.instance
        apiService.verifyPhone("REGISTER", phoneCountry?.phoneCountryID, mInputPhone, code)
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                                           if (response.success) {
                        onPhoneVerified.call()
                    } else {
                        errorLiveData.value = ErrorResponse(if (response.errorCode != ErrorCode.ERR_UNKNOWN) response.errorCode else ErrorCode.ERR_LOCAL_REGISTER, response.message)
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(throwable)
                })
    }

    /**
     * Stores phone and password for the later steps before sending the code. mCountryId is 0 when
     * no country is chosen.
     */
    fun registerStep1(phoneNumber: String, password: String) {
        userPassword = password
        mInputPhone = phoneNumber
        sendPhoneVerificationCode(mCountryId, phoneNumber)
    }

    /**
     * isValidInput runs first with its own messages. The chained checks below short-circuit, so
     * only the first empty field is reported. The password check is the one isValidInput lacks.
     */
    fun createNewAccount() {
        if (!isValidInput()) {
            return
        }

        // Birthday is formatted with the onboarding date-of-birth format. If it is null, the whole
        // request is skipped without any error.
        val strDob = if (userBirthday != null) JioDateUtils.FORMAT_DOB_ONBOARDING.format(userBirthday) else null

        if (checkRequiredField(userFirstName, getString(R.string.error_message_null_first_name))
                && checkRequiredField(userLastName, getString(R.string.error_message_null_last_name))
                && checkRequiredField(userGender, getString(R.string.error_message_choose_gender))
                && checkRequiredField(userPassword, getString(R.string.msg_error_password))
                && strDob != null) {
            // The non-null assertions rely on the checks above having passed. A missing email is
            // sent as "", the employee flag is false, and no follow-up callback is passed.
            convertAnonymousPatientAccount(userFirstName!!, userLastName!!,
                    userEmail ?: "", strDob, userGender!!, userPassword!!, mInputPhone, mCountryId, bloodType?.code, false, null)
        }
    }

    private fun checkRequiredField(fieldValue: String?, errorMessage: String): Boolean {
        if (fieldValue.isNullOrEmpty()) {
            errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, errorMessage)
            return false
        }

        return true
    }

    /**
     * If a profile is already cached, the stored token and user id are sent back as a response
     * without any network call.
     */
    fun requestAnAnonymousUser() {
        launch {

            if (JioGlobalVariables.INSTANCE.userProfile != null) {
                val response = RegisterAnonymousResponse()
                response.token = JioAppPreferences.INSTANCE.tokenValue
                response.userID = JioAppPreferences.INSTANCE.userId
                registerAnonymousResponseLiveData.value = response
                return@launch
            }

            isLoadingLiveData.value = true

            val mLangCode = JioAppPreferences.INSTANCE.language
            val mRegionCode = JioAppPreferences.INSTANCE.countryOnDemand
            val mDisplayUnit = JioAppPreferences.INSTANCE.unitDisplay
            // The repository call runs on IOContext. Results are then assigned with .value back in
            // the launch context.
            val apiResponse = withContext(IOContext) {
                CommonRepository.instance.registerAnonymous(mLangCode, mRegionCode, mDisplayUnit, "A")
            }

            if (apiResponse.success) {
                registerAnonymousResponseLiveData.value = apiResponse.data
            } else {
                errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, apiResponse.message)
            }

            isLoadingLiveData.value = false
        }
    }

    override fun convertAnonymousPatientAccount(firstName: String, lastName: String, email: String?, dob: String,
                                                gender: String, password: String, phoneNumber: String,
                                                phoneCountryId: Int, bloodType: String?, isEmployee: Boolean, todo: (() -> Unit)?) {
        val apiService = CommonRepository.instance

        isLoadingLiveData.value = true
        apiService
                .convertAnonymousPatientAccount(firstName, lastName, email, dob, gender, password, phoneNumber, phoneCountryId, bloodType, isEmployee)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                    todo?.invoke()
                    if (response.first != null) {
                        createdUserResponseLiveData.value = response.first
                    } else {
                        errorLiveData.value = response.second
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(throwable)
                })
    }

    /**
     * Null arguments are sent as empty strings. The response is wrapped with the caller's callback
     * in inlineCallback, so the callback runs from whoever observes it.
     */
    fun validateOfflineEvent(phoneNumber: String?, eventName: String?, callback: ((ValidateEventResponse) -> Unit)?) {
        isLoadingLiveData.value = true
        CommonRepository.instance.validateOfflineEvent(phoneNumber ?: "", eventName ?: "")
                .subscribe { response, throwable ->
                    isLoadingLiveData.value = false
                    inlineCallback.value = BaseInlineCallback(response, callback)
                }

    }

    fun getBloodTypes(todo: ((response: DataResponse<List<BloodType>>) -> Unit)? = null) {
        isLoadingLiveData.postValue(true)
        CommonRepository.instance.getBloodTypes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { response, throwable ->
                    isLoadingLiveData.postValue(false)
                    handleSingleResponse(response, throwable, todo)
                }
    }

}
