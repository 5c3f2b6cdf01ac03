/*
 * Loads the partner pharmacy districts and publishes them through districts, raising the inherited
 * loading flag while the request runs. The subscription is held in a CompositeDisposable that is
 * disposed in onCleared.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyDistrictItem
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class PartnerPharmacyDistrictViewModel(application: Application) : BaseViewModel(application) {
    private val compositeDisposable = CompositeDisposable()

    private val _districts = MutableLiveData<List<PartnerPharmacyDistrictItem>>()
    val districts: LiveData<List<PartnerPharmacyDistrictItem>> = _districts

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun getDistricts() {
        PharmacyRepository.INSTANCE.getPartnerPharmacyDistricts()
            .doOnSubscribe { isLoadingLiveData.value = true }
            .doFinally { isLoadingLiveData.value = false }
            .subscribe({ response ->
                if (response.success) {
                    // Only a successful response updates districts; an unsuccessful response or an
                    // error leaves the previous list in place and reports nothing.
                    _districts.value = response.data
                }
            }, {

            })
            .addTo(compositeDisposable)
    }
}
