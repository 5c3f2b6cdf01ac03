/*
 * Holds the birthday and gender chosen on a profile-update screen and sends them to the server.
 * Setting the birthday also updates a readiness flag that the screen can observe. updateProfile
 * builds the update from the birthday, the gender and the fields of the global user profile. It
 * reports progress, failures and success through the inherited loading, error and inline-callback
 * LiveData. getBloodTypes loads blood types and passes them back with a caller-supplied callback.
 */
package com.zaldezo.patient.mvvm.viewModel.userProfile

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.record.info.BloodType
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.date.JioDateUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

class UserUpdateInfoViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The LiveData is only created the first time isReadyToGoLiveData is read.
     */
    private val isReadyToGoLiveDataDelegate = unsafeLazy {
        MutableLiveData<Boolean>()
    }
    val isReadyToGoLiveData: MutableLiveData<Boolean> by isReadyToGoLiveDataDelegate

    var birthdayValue: Date? = null
        set(value) {
            field = value
            // Uses setValue, so the birthday must be set on the main thread; a null date marks the
            // screen not ready.
            isReadyToGoLiveData.value = value != null
        }

    /**
     * Empty when no birthday is set; otherwise the date in FORMAT_API form.
     */
    val birthdayStr
        get() = birthdayValue?.let {
            JioDateUtils.FORMAT_API.format(it)
        } ?: ""

    var genderValue: String? = null

    fun updateProfile(callBack: ((Any) -> Unit)?) {
        // With no birthday, nothing is sent and the loading flag is never raised.
        birthdayValue ?: return

        isLoadingLiveData.value = true

        // With no stored user profile, loading is cleared and no request is made; missing first or
        // last names are sent as empty strings.
        JioGlobalVariables.INSTANCE.userProfile?.let { profile ->
            CommonRepository.getInstance().updateUserProfile(
                dateFor = JioDateUtils.getCurrentDateStringByAPI(),
                dob = JioDateUtils.FORMAT_API.format(birthdayValue!!),
                email = profile.email,
                firstName = profile.firstName ?: "",
                lastName = profile.lastName ?: "",
                gender = genderValue,
                height = profile.height.toString()
            ).subscribe { response, error ->
                isLoadingLiveData.value = false

                // A transport error is reported, and the response branch is skipped.
                error?.let {
                    errorLiveData.value = ErrorResponse(it)
                    return@subscribe
                }
                response?.let {
                    // On success the caller's callback is handed to the view through
                    // inlineCallback; a server failure reports its own code and message.
                    if (it.success) {
                        inlineCallback.value = BaseInlineCallback(callback = callBack)
                    } else {
                        errorLiveData.value = ErrorResponse(it.errorCode, it.message)
                    }
                }
            }
        } ?: run { isLoadingLiveData.value = false }
    }

    /**
     * Uses postValue throughout, so it can be called from any thread.
     */
    fun getBloodTypes(todo: ((List<BloodType>) -> Unit)? = null) {
        isLoadingLiveData.postValue(true)
        // The request runs on the io scheduler, and results arrive on the main thread.
        CommonRepository.getInstance().getBloodTypes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { response, error ->
                isLoadingLiveData.postValue(false)
                response?.let {
                    if (it.success)
                        inlineCallback.postValue(BaseInlineCallback(it.data, todo))
                    else
                        errorLiveData.postValue(ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message))
                }
                error?.let {
                    it.printStackTrace()
                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
    }
}
