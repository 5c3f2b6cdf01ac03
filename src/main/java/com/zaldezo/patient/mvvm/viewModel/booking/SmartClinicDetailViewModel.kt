/*
 * Fetches one smart clinic by id and publishes it to smartClinicDetailLiveData, or reports the
 * failure through errorLiveData.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class SmartClinicDetailViewModel(application: Application) : BaseViewModel(application) {

    val smartClinicDetailLiveData: MutableLiveData<SmartClinic> by lazy { MutableLiveData<SmartClinic>() }

    /**
     * A null id sends no request and leaves loading off; on success the detail value is replaced
     * with the response data.
     */
    fun getSmartClinicDetail(id: Long?) {
        if(id != null) {
            isLoadingLiveData().value = true
            CommonRepository.instance.getSmartClinicDetail(id)
                .subscribe({ response ->
                    isLoadingLiveData().value = false
                    // A response that arrives but reports failure is wrapped in an ErrorResponse.
                    // A thrown error reaches the second callback instead. In both cases the
                    // loading flag is cleared first and the detail value keeps its previous
                    // contents.
                    if (response.success) {
                        smartClinicDetailLiveData.value = response.getData()
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { e ->
                    isLoadingLiveData().value = false
                    errorLiveData.value = ErrorResponse(e)
                })
        }
    }
}
