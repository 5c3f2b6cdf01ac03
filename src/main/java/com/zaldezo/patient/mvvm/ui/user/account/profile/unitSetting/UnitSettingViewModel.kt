/*
 * Saves the display-unit setting to the server and, separately, to local storage. saveUnitSetting
 * runs the repository call on an IO thread and delivers on the main thread. It sets the shared
 * loading flag true on subscribe and false when the call ends, then passes the result or error
 * with the callback to handleSingleResponse. saveUnitToLocal writes both the preference and the
 * in-memory user setting so the two stay in step; the fragment calls it only after the server
 * reports success.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.unitSetting

import android.app.Application
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class UnitSettingViewModel(application: Application) : BaseViewModel(application) {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun saveUnitSetting(
        attribute: String,
        value: String,
        todo: ((ResultResponse?) -> Unit)
    ) {
        CommonRepository.instance.saveUserSettings(
            attribute,
            value
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                isLoadingLiveData().postValue(true)
            }
            .doFinally {
                isLoadingLiveData().postValue(false)
            }
            .subscribe { t: ResultResponse?, u: Throwable? ->
                handleSingleResponse(t, u, todo)
            }.addTo(compositeDisposable)
    }

    fun saveUnitToLocal(unit: String) {
        JioAppPreferences.INSTANCE.saveUnitDisplay(unit)
        JioGlobalVariables.INSTANCE.userSetting.displayUnit = unit
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any request still running, so its callback does not reach a screen that is
        // gone.
        compositeDisposable.clear()
    }
}
