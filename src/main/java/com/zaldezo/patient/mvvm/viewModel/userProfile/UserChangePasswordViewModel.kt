/*
 * Provides the password-change operations of a screen and reports results through the loading and
 * error LiveData inherited from BaseViewModel. Each request raises the loading flag, subscribes to
 * a CommonRepository call, lowers the flag in its callback and then hands the outcome on.
 * getPasswordRules keeps its result in passwordRuleLiveData, so the rules are fetched only while
 * that value is still null. The two saveChangedPassword overloads follow the same flow and differ
 * only in which credentials go with the new password.
 */
package com.zaldezo.patient.mvvm.viewModel.userProfile

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.PasswordRule
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.entity.response.LoginMethodResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserChangePasswordViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the password rules once loaded; a null value is what tells getPasswordRules that a
     * fetch is still needed.
     */
    val passwordRuleLiveData by unsafeLazy {
        MutableLiveData<List<PasswordRule>>()
    }

    @SuppressLint("CheckResult")
    fun getLoginMethod(todo: (  (LoginMethodResponse) -> Unit)? = null) {
        isLoadingLiveData.postValue(true)
        // No observeOn or subscribeOn is applied here, so the callback runs on whatever thread the
        // repository's Single emits on; postValue accepts updates from any thread.
        CommonRepository.instance.getLoginMethod().subscribe { t, throwable ->
            isLoadingLiveData.postValue(false)
            handleSingleResponse(t, throwable, todo)
        }

    }

    @SuppressLint("CheckResult")
    fun getPasswordRules() {
        isLoadingLiveData.postValue(true)
        if (passwordRuleLiveData.value == null) {
            CommonRepository.instance.getPasswordRules()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // Results are observed on the main thread, so the values are set directly
                        // in this callback rather than posted.
                        isLoadingLiveData.value = false
                        if (it.success) {
                            passwordRuleLiveData.value = it.data
                        } else {
                            // A response with success false is reported as ERR_LOCAL_REGISTER
                            // together with the server message.
                            errorLiveData.value = ErrorResponse(ErrorCode.ERR_LOCAL_REGISTER, it.message)
                        }
                    },
                    {
                        isLoadingLiveData.value = false
                        errorLiveData.value = ErrorResponse(it)
                    })
        } else {
            // When the rules are already cached, the flag raised above is lowered at once and
            // observers keep the existing list.
            isLoadingLiveData.postValue(false)
        }
    }

    @SuppressLint("CheckResult")
    fun saveChangedPassword(
        currentPassword: String,
        newPassword: String,
        todo: ((ResultResponse) -> Unit)
    ) {
        isLoadingLiveData.postValue(true)
        // The repository takes the new password first and the current password second, the reverse
        // of this method's parameter order.
        CommonRepository.instance.changePass(newPassword, currentPassword)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { resultResponse, throwable ->
                isLoadingLiveData.postValue(false)
                handleSingleResponse(
                    resultResponse,
                    throwable,
                    todo
                )
            }
    }

    /**
     * Sends a login account type id, linked user id and access token with the new password instead
     * of the current password; the loading and response handling match the overload above.
     */
    @SuppressLint("CheckResult")
    fun saveChangedPassword(
        loginAccountTypeId: Int,
        linkedUserId: String,
        accessToken: String,
        newPassword: String,
        todo: ((ResultResponse) -> Unit)
    ) {
        isLoadingLiveData.postValue(true)
        CommonRepository.instance
            .changePass(newPassword, loginAccountTypeId, linkedUserId, accessToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { resultResponse, throwable ->
                isLoadingLiveData.postValue(false)
                handleSingleResponse(
                    resultResponse,
                    throwable,
                    todo
                )
            }
    }
}
