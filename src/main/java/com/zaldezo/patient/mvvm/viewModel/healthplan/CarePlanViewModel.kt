/*
 * Loads one care plan's detail through SubscriptionRepository and publishes it as LiveData, using
 * BaseViewModel's loading and error LiveData for request state. A load sets isLoadingLiveData
 * true, and both callbacks clear it before sending either the data or an ErrorResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.healthplan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.healthplan.CarePlan
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.SubscriptionRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class CarePlanViewModel(application: Application) : BaseViewModel(application) {
    val carePlanDetailLiveData: MutableLiveData<CarePlan> by unsafeLazy {MutableLiveData<CarePlan>()}

    fun loadCarePlanDetail(carePlanID: String){
        isLoadingLiveData.value = true
        SubscriptionRepository.instance.getCarePlanDetail(carePlanID)
            .subscribe({
                isLoadingLiveData.value = false
                // A response that arrives but reports success false goes to errorLiveData, like a
                // transport failure, so observers watch one error channel.
                if (it.success){
                    carePlanDetailLiveData.value = it.data
                }else{
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    fun markCarePlanRead(carePlanID: String){
        // Nothing is published on success or failure; an error is only printed as a stack trace.
        SubscriptionRepository.instance.markCarePlanRead(carePlanID).subscribe({}, {it.printStackTrace()})
    }
}
