/*
 * Loads two site text blocks, the about content and the process content, through one combined
 * request and hands them to the caller's callback as a pair. The loading LiveData is set before
 * the request and cleared on both success and failure.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.app.Application
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import io.reactivex.Single

class PharmacyLearnMoreViewModel(application: Application) : BaseViewModel(application) {

    fun getIntro(callback: (Pair<String, String>) -> Unit) {
        isLoadingLiveData().value = true
        // Zip emits only after both site requests succeed, with the about data first and the
        // process data second. A failure of either request goes straight to the error branch.
        disposal = (
            Single.zip(
                CommonRepository.instance.getSite(
                    "MOBILE_PHARMACY_ABOUT"
                ),
                CommonRepository.instance.getSite(
                    "MOBILE_PHARMACY_PROCESS"
                )
            ) { aboutResponse, processResponse ->
                Pair(aboutResponse.data, processResponse.data)
            }.subscribe({
                isLoadingLiveData().value = false
                // The pair and the callback are posted together through inlineCallback instead of
                // being invoked here, so whoever observes that LiveData runs the callback.
                inlineCallback.postValue(BaseInlineCallback(it, callback))
            }, {
                isLoadingLiveData().value = false
                errorLiveData.value = ErrorResponse(it)
            })
        )
    }
}
