/*
 * Loads one investigation by ID through CommonRepository and publishes it in
 * investigationDetailLiveData, with the inherited loading and error LiveData set around the
 * request.
 */
package com.zaldezo.patient.mvvm.viewModel.clinical_note

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.clinical_note.Investigation
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class InvestigationViewModel(application: Application) : BaseViewModel(application) {


    //live data
    val investigationDetailLiveData by lazy {
        MutableLiveData<Investigation>()
    }

    fun getInvestigationDetail(id: Long?) {
        // A null ID sends no request and leaves the loading flag unchanged.
        id?.let { eId->
            isLoadingLiveData.value = true
            // No schedulers are set here. The callbacks assign .value, so they depend on
            // getInvestigationDetail delivering on the main thread.
            CommonRepository.instance
                .getInvestigationDetail(investigationId = eId)
                .subscribe(
                    { response ->
                        isLoadingLiveData.value = false
                        if (response.success) {
                            investigationDetailLiveData.value = response.data
                        }else{
                            // A response with success false becomes ERR_UNKNOWN carrying the
                            // server message.
                            errorLiveData.value = ErrorResponse(ErrorCode.ERR_UNKNOWN, response.message)
                        }
                    },
                    {
                        isLoadingLiveData.value = false
                        errorLiveData.value = ErrorResponse(it)
                    }
                )
        }
    }

}
