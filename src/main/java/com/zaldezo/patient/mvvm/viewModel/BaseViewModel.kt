/*
 * Holds the LiveData channels that screens observe for loading state, login prompts, errors,
 * inline callbacks and notifications, plus helpers that route repository results into them.
 * Subclasses set isLoadingLiveData around a request, then pass the outcome to handleSingleResponse
 * or post to errorLiveData and inlineCallback themselves. A successful result reaches the screen
 * wrapped in a BaseInlineCallback with the action to run on it, while failures and thrown errors
 * become an ErrorResponse.
 */
package com.zaldezo.patient.mvvm.viewModel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.application.global.GlobalVariables
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.CallableLiveData
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.notification.NotificationLiveData
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    var disposal : Disposable? = null
    // Callers read these both as properties and, Java-style, as calls (isLoadingLiveData(),
    // getErrorLiveData()...): CallableLiveData answers the first kind of call, the get… functions
    // below the second.
    var isLoadingLiveData: CallableLiveData<Boolean?> = CallableLiveData()
    val isRequiredLoginLiveData= CallableLiveData<((Any) -> Unit)?>()
    /**
     * The renamed getters stop these properties from compiling to getErrorLiveData(),
     * getInlineCallback() and getNotificationLiveData(), which would clash on the JVM with the
     * functions of those names below.
     */
    @get:JvmName("errorLiveDataValue")
    val errorLiveData = MutableLiveData<ErrorResponse?>()
    @get:JvmName("inlineCallbackValue")
    val inlineCallback=MutableLiveData<BaseInlineCallback<*>>()
    @get:JvmName("notificationLiveDataValue")
    val notificationLiveData by unsafeLazy { NotificationLiveData() }

    fun getErrorLiveData() = errorLiveData

    fun getInlineCallback() = inlineCallback

    fun getNotificationLiveData() = notificationLiveData
    val onOptionalLoginDialogDismissed: SingleLiveEvent<Void> by lazy {
        SingleLiveEvent<Void>()
    }
    /**
     * Anonymous users get the action posted to the login prompt instead of having it run.
     * Otherwise it is wrapped with Unit as its result (the action's parameter is non-null, so a null
     * would make it throw). postValue makes this callable from any thread.
     */
    fun checkIfNotAnonymousAndDo(todo: ((Any) -> Unit)? = null){
        if (CommonRepository.getInstance().isAnonymousUser())
            isRequiredLoginLiveData.postValue(todo)
        else
            inlineCallback.postValue(BaseInlineCallback<Any>(Unit, todo))
    }
    fun <T: ResultResponse>handleSingleResponse(result: T?, throwable: Throwable?, todo: ((T) -> Unit)?){
        result?.let {
            if (it.success)
                inlineCallback.postValue(BaseInlineCallback(it, todo))
            else
                errorLiveData.postValue(ErrorResponse(it))
        }
        throwable?.apply {
            printStackTrace()
            errorLiveData.postValue(ErrorResponse(this))
        }
    }

    fun getString(stringId: Int): String =
        getApplication<ZaldeZoApplication>().getString(stringId)

    companion object {

        // Fetches the current user's profile. Only a successful response that carries data stores
        // the height in preferences and the profile in the global variables, and failures are only
        // printed.
        fun refreshProfileData() {
            CommonRepository.getInstance().getUserProfile(JioAppPreferences.INSTANCE.getUserId())
                .subscribe({
                    if (it != null && it.success && it.data != null) {
                        val userProfile = it.data as UserProfile
                        JioAppPreferences.INSTANCE.saveHeight(userProfile.height.toString())
                        JioGlobalVariables.INSTANCE.userProfile = userProfile
                        // global data key 8 holds the subscriber flag
                        GlobalVariables.addGlobalData(8, userProfile.isSubscriber())
                    }

                }, { exception -> exception.printStackTrace() })
        }
    }
    fun logout(){
        // The response is discarded and errors are only printed, so callers get no signal when
        // logout finishes.
        CommonRepository.getInstance().logout().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({}, { exception -> exception.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    override fun onCleared() {
        // Clears the loading flag before the base cleanup, using setValue, which relies on
        // onCleared running on the main thread.
        isLoadingLiveData.value = false

        super.onCleared()


    }

}
