/*
 * Fetches the partner pharmacy intro and passes the response and any error, together with the
 * caller's callback, to the inherited handleSingleResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.app.Application
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacy
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class PartnerPharmacyIntroViewModel(application: Application) : BaseViewModel(application) {
    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun getIntro(callback: (DataResponse<PartnerPharmacy>) -> Unit) {
        // The flag is set directly here but cleared with postValue below, which can be called from
        // whichever thread delivers the result.
        isLoadingLiveData.value  = true
        PharmacyRepository.INSTANCE.getPartnerPharmacyIntro()
            .subscribe { response, e ->
                isLoadingLiveData.postValue(false)
                handleSingleResponse(response, e, callback)
            }
            .addTo(compositeDisposable)
    }
}
