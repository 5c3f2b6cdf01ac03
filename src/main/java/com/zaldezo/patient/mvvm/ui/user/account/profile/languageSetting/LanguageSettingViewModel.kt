/*
 * Sends a language change to the server and stores the chosen language locally, for a
 * language-setting screen. updateLanguage runs the repository call on an IO thread, delivers on
 * the main thread, raises the shared loading flag on subscribe and lowers it when the call ends,
 * then passes the result or error with the caller's callback to handleSingleResponse.
 * saveLanguageToPreference only touches local state. Pending calls sit in one CompositeDisposable
 * that is cleared with the view model.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.languageSetting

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

class LanguageSettingViewModel(application: Application) : BaseViewModel(application) {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun updateLanguage(languageId: String, todo: ((ResultResponse?) -> Unit)) {
        CommonRepository.instance.updateUserLanguage(languageId)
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

    fun saveLanguageToPreference(languageSelected: LanguageEnum) {
        // The stored pharmacy location is reset every time a language is saved, before the new
        // language id is written.
        JioGlobalVariables.INSTANCE.selectedPharmacyLocation = null
        JioAppPreferences.INSTANCE.setLanguage(languageSelected.languageId)

        // The country is set to the same fixed code whichever language is chosen.
        JioAppPreferences.INSTANCE.setCountryOnDemand("VN")
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
