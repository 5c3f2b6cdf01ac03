/*
 * Saves one user setting as an attribute/value pair through the repository. The request runs on
 * the IO scheduler, and the outcome reaches BaseViewModel's handleSingleResponse on the main
 * thread, together with the caller's callback.
 */
package com.zaldezo.patient.mvvm.viewModel.settings

import android.app.Application

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingViewModel(application: Application) : BaseViewModel(application) {

    fun saveUnitSetting(attribute: String, value: String, todo: (ResultResponse) -> Unit) {
        isLoadingLiveData().postValue(true)
        CommonRepository.getInstance()
            .saveUserSettings(attribute, value)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { response: ResultResponse?, throwable: Throwable? ->
                handleSingleResponse(response, throwable, todo)
            }
        isLoadingLiveData().postValue(false)
    }
}
