/*
 * Drives account flows for a patient app: password and Facebook login, post-login setup, email
 * checks, anonymous account conversion, language switching and linking an anonymous account to
 * Facebook. Most methods set isLoadingLiveData, call CommonRepository and report back through
 * LiveData: results go to the login, create-account or link LiveData, to inlineCallback or to a
 * plain callback, and failures go to errorLiveData as ErrorResponse. Most requests are RxJava
 * subscriptions. The Facebook registration path runs as a coroutine that may register an anonymous
 * account before linking it. processAfterLogin starts alarm scheduling for upcoming telemedicine
 * appointments and then runs the caller's callback without waiting for those alarms.
 */
package com.zaldezo.patient.mvvm.viewModel.userProfile

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.facebook.login.LoginResult
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.appointment.AppointmentAlarm
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.AlarmUtil
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.nonUS.entity.models.CreateAccountResponse
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse
import com.zaldezo.patient.share.entity.response.UserResponse
import com.zaldezo.patient.share.managers.FacebookLoginManager
import com.zaldezo.patient.share.utils.JioStringUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.TimeZone

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * The class is open, and convertAnonymousPatientAccount is open too, so a subclass can override
 * that flow while reusing the shared LiveData fields.
 */
open class UserAccountViewModel(application: Application) : BaseCoroutineViewModel(application) {
    /**
     * The JSON key read by both isHasEmailField and getEmail, so the check and the read always
     * look at the same field.
     */
    private val EMAIL_FIELD_NAME = "email"

    /**
     * Both login and loginWithFacebook publish here, so one observer handles a successful login
     * from either path.
     */
    val onLoginResponseLiveData by unsafeLazy { MutableLiveData<UserResponse>() }
    val onCreateAccountResponseLiveData by unsafeLazy { MutableLiveData<CreateAccountResponse>() }
    /**
     * The type is nullable because the link flow publishes the response's data field as it
     * arrives.
     */
    val onLinkAnonymousPatientAccountToFBLiveData by lazy { MutableLiveData<LinkAnonymousPatientAccountFBResponse?>() }

    /**
     * The loading flag is cleared in both handlers before any result or error is published.
     */
    fun checkActiveUserToDo(todo: (Any) -> Unit) {
        isLoadingLiveData.value = true
        CommonRepository.instance.getActiveSubscriptionUserListByUserID()
            .subscribe({ getActiveSubscriptionUserResponse ->
                isLoadingLiveData.value = false
                if (getActiveSubscriptionUserResponse.success) {
                    // The action is delivered through inlineCallback rather than called here, so
                    // the observer runs it. Its argument is Unit: the action's parameter is non-null.
                    inlineCallback.value = BaseInlineCallback(Unit, todo)
                } else {
                    // The server's own error code and message are kept here, while login below
                    // maps every server-side failure to ERR_USER_ACCOUNT.
                    errorLiveData.value = ErrorResponse(getActiveSubscriptionUserResponse.errorCode, getActiveSubscriptionUserResponse.message)
                }
            }) { e ->
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(e)
            }
    }

    /**
     * Returns true only when the object exists, has the key, and its value is not JSON null; for
     * example {"email": null} gives false, because isNull is true for it.
     */
    fun isHasEmailField(jsonObject: JSONObject?): Boolean {
        return (jsonObject != null
            && jsonObject.has(EMAIL_FIELD_NAME)
            && !jsonObject.isNull(EMAIL_FIELD_NAME))
    }

    /**
     * The guard keeps getString from being called on a missing key, where it would throw
     * JSONException; a missing object, key or null value yields null.
     */
    fun getEmail(jsonObject: JSONObject?): String? {
        return if (isHasEmailField(jsonObject)) jsonObject?.getString(EMAIL_FIELD_NAME) else null
    }

    fun login(phoneToken: String, password: String, phoneType: String, userName: String, language: String, country: String, phoneCountryID: String) {
        isLoadingLiveData.value = true
        CommonRepository.instance
            .login(phoneToken, password, phoneType, userName, language, country, phoneCountryID)
            .subscribe({ userResponse ->
                isLoadingLiveData.value = false
                // A response that arrives but reports failure is turned into ERR_USER_ACCOUNT with
                // the server message, so observers see it as an ordinary error rather than as a
                // login.
                if (userResponse.success) {
                    onLoginResponseLiveData.value = userResponse
                } else {
                    errorLiveData.value = ErrorResponse(ErrorCode.ERR_USER_ACCOUNT, userResponse.message)
                }
            }) { e ->
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(e)
            }
    }

    @SuppressLint("CheckResult")
    fun loginWithFacebook(fragment: Fragment) {
        isLoadingLiveData.value = true
        // Wraps FacebookLoginManager's callback in a Single, so its one outcome flows into the
        // same success and error handlers as the other requests.
        Single.create<UserResponse> { emitter ->
            FacebookLoginManager.getInstance().run {
                login(fragment, object : FacebookLoginManager.FacebookCallback<UserResponse> {
                    // These hooks and cancel below emit nothing. Only success and failure complete
                    // the Single.
                    override fun startActivity() {}
                    override fun endActivity() {}

                    override fun success(result: UserResponse) {
                        // An unsuccessful result becomes an ErrorResponse thrown into the stream,
                        // and the error handler below wraps it again with ErrorResponse(e).
                        if (result.success) emitter.onSuccess(result)
                        else emitter.onError(ErrorResponse(ErrorCode.ERR_USER_ACCOUNT, result.message))
                    }

                    override fun failure(ex: Exception) {
                        emitter.onError(ex)
                    }

                    override fun cancel() {}
                })
            }
        }
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ response ->
                isLoadingLiveData.value = false
                onLoginResponseLiveData.value = response
            }) { e ->
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(e)
            }
    }

    fun processAfterLogin(pContext: Context, userId: Long, email: String?, accessToken: String?, todo : (() -> Unit)?) {
        isLoadingLiveData.value = true
        CommonRepository.instance
            .processAfterLogin(pContext, userId, email, accessToken)
            .subscribe({ result ->
                isLoadingLiveData.value = false

                initAlarmUpcommingAppointment(pContext, userId)

                todo?.invoke()
            }) { e ->
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(e)
            }
    }

    fun initAlarmUpcommingAppointment(context: Context, userId : Long) {
        // Uses the default time zone's ID, for example "Asia/Ho_Chi_Minh". This path never changes
        // the loading flag, and its error handler does nothing.
        CommonRepository.instance
            .getUpcomingAppointmentsForUser(userId, 0, 0, TimeZone.getDefault().id, true)
            .subscribe({
                if (it != null && it.success) {
                    it.data.forEach { appointment ->
                        if (appointment.isTelemedicine) {
                            AlarmUtil.createAlarmNotifyUpCommingAppt(context, AppointmentAlarm(appointment.appointmentID, DateUtil.parseIfPossible(appointment?.apptTimeUTC ?: "", timeZone = TimeZone.getTimeZone("UTC"))))
                        }
                    }
                }
            }) {

            }
    }

    /**
     Check email exist

     @param email   email to check
     */
    fun checkEmailToDo(email: String?, todo: ((isEmailExist: Boolean) -> Unit)?) {
        isLoadingLiveData.value = true
        // A null email skips the request and reports false at once through the run branch.
        email?.let {
            CommonRepository.instance
                .validateEmail(email)
                .subscribe({
                    isLoadingLiveData.value = false
                    todo?.invoke(true)
                }, {
                    // Every failure, a network error included, is reported as false.
                    isLoadingLiveData.value = false
                    todo?.invoke(false)
                })
        } ?: run {
            isLoadingLiveData.value = false
            todo?.invoke(false)
        }

    }

    open fun convertAnonymousPatientAccount(firstName: String,
                                       lastName: String,
                                       email: String?,
                                       dob: String,
                                       gender: String,
                                       password: String,
                                       phoneNumber: String,
                                       phoneCountryId: Int,
                                       bloodType: String?,
                                       isEmployee: Boolean = false,
                                       todo: (() -> Unit)?) {
        isLoadingLiveData.value = true
        CommonRepository.instance
            .convertAnonymousPatientAccount(firstName, lastName, email, dob, gender, password, phoneNumber, phoneCountryId, bloodType, isEmployee)
            .subscribe({ pair ->
                isLoadingLiveData.value = false
                // The repository returns a pair: a non-null first means the account was converted,
                // otherwise second holds the error to publish.
                if (pair.first != null) {
                    todo?.invoke()
                } else {
                    errorLiveData.value = pair.second
                }
            }) { e ->
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(e)
            }
    }

    fun updateUserLanguage(todo: (Any) -> Unit) {
        // Toggles between two languages: a stored "vi" becomes "en", and any other value, for
        // example "en" or "fr", becomes "vi".
        val language = if (JioAppPreferences.INSTANCE.getLanguage() == "vi") "en" else "vi"

        // The cache is refreshed first, so the profile check below sees the current login state.
        JioGlobalVariables.refreshCache()
        // With no profile loaded, the preference is changed locally and no server call is made.
        if (JioGlobalVariables.INSTANCE.userProfile == null) {
            JioAppPreferences.INSTANCE.setLanguage(language)
            inlineCallback.postValue(BaseInlineCallback(Unit, todo))
        } else {
            CommonRepository.instance
                .updateUserLanguage(language)
                .subscribe({ resultResponse ->
                    isLoadingLiveData.value = false
                    // When logged in, the preference is saved only after the server accepts the
                    // change, so a failed request leaves the old language in place.
                    if (resultResponse.success) {
                        JioAppPreferences.INSTANCE.setLanguage(language)
                        // postValue is used on this path, so these updates may be made from a
                        // background thread.
                        inlineCallback.postValue(BaseInlineCallback(Unit, todo))
                    } else {
                        errorLiveData.postValue(ErrorResponse(resultResponse.errorCode, resultResponse.message))
                    }
                }) { e ->
                    isLoadingLiveData.value = false
                    errorLiveData.postValue(ErrorResponse(e))
                }
        }
    }

    fun handleRegisterUsingFacebookAccount(email: String?, loginResult: LoginResult) {
        // Runs in the view model's coroutine scope, so the repository check below can suspend on
        // ioContext while the LiveData updates stay in the launching context.
        launch {
            isLoadingLiveData.value = true
            // A logged-in user is linked only if anonymous; otherwise an anonymous account is registered first
            val isLoginAnonymousAccount : Boolean = JioGlobalVariables.INSTANCE.userProfile?.run {
                // A logged-in user who is not anonymous gives false here, so no link is attempted.
                this.anonymous
            } ?: run {
                val resultResponse = withContext(ioContext) {
                    // Runs only when no profile is loaded. It registers or checks an anonymous
                    // account before the link.
                    CommonRepository.instance.checkRegisterAnonymousPatientAccount()
                }
                if (resultResponse.success) {
                    true
                } else {
                    // On failure the flag is false, so linking is skipped and only the error is
                    // published.
                    isLoadingLiveData.value = false
                    errorLiveData.postValue(ErrorResponse(resultResponse.errorCode, resultResponse.message))
                    false
                }
            }

            if (isLoginAnonymousAccount) {
                linkAnonymousPatientAccountWithFacebook(email, loginResult)
            }
        }
    }

    private fun linkAnonymousPatientAccountWithFacebook(email: String?, loginResult: LoginResult) {
        // Joins the granted permissions with commas; for example ["email", "public_profile"]
        // becomes "email,public_profile".
        val permissions = JioStringUtils.join(loginResult.accessToken.permissions.toTypedArray(), ",")

        // The Facebook user ID and token both come from the login's access token, and the first
        // two arguments are passed as null.
        CommonRepository.instance
            .linkAnonymousPatientAccountFB(null, null, email, loginResult.accessToken.userId, loginResult.accessToken.token, permissions, 1)
            .subscribe({ dataResponse ->
                isLoadingLiveData.value = false
                if (dataResponse.success) {
                    // The response data goes to its own LiveData instead of
                    // onLoginResponseLiveData, so observers can tell a link from a login.
                    onLinkAnonymousPatientAccountToFBLiveData.value = dataResponse.data
                } else {
                    errorLiveData.postValue(ErrorResponse(dataResponse.errorCode, dataResponse.message))
                }
            }) { e ->
                isLoadingLiveData.value = false
                errorLiveData.postValue(ErrorResponse(e))
            }
    }
}
