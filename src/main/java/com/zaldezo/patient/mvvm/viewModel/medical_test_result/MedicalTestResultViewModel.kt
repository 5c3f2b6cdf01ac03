/*
 * Loads one medical test result by id into a LiveData, and can mark a result as seen. Loading and
 * error state go through the LiveData inherited from the base view model.
 */
package com.zaldezo.patient.mvvm.viewModel.medical_test_result

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultDetail
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class MedicalTestResultViewModel(application: Application) : BaseViewModel(application) {

    val medicalTestResultDetailLiveData: MutableLiveData<MedicalTestResultDetail> by lazy { MutableLiveData() }

    fun getMedicalTestResultById(id: Long) {
        // postValue queues each change to the main thread, so these updates do not depend on which
        // thread the subscription callbacks run on.
        isLoadingLiveData.postValue(true)

        CommonRepository.instance.getMedicalTestResultById(id)
            .subscribe({
                isLoadingLiveData.postValue(false)

                if (it.success) {
                    medicalTestResultDetailLiveData.postValue(it.data)
                } else {
                    // A failed response is reported with the generic unknown code and the server
                    // message, rather than being built from the whole response.
                    errorLiveData.postValue(ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message))
                }
            }, {
                isLoadingLiveData.postValue(false)

                errorLiveData.postValue(ErrorResponse(it))
            })
    }

    /**
     * No loading flag is set here, and the result is not published in either branch.
     */
    fun markMedicalTestResultSeen(id: Long){
        CommonRepository.instance.markMedicalTestResultSeen(id)
            .subscribe({
                it.success
            }, {

            })
    }
}
