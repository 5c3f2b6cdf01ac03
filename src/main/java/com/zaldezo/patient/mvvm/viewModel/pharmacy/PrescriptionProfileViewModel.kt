/*
 * Loads a patient's prescriptions from PharmacyRepository one page of 10 at a time, and can load a
 * single prescription by id. Each request sets the loading flag, then clears it on both success
 * and failure. Results go to LiveData, and failures go to the error LiveData. Set patientID before
 * any list load.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.model.prescription.PrescriptionsResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class PrescriptionProfileViewModel(application: Application) : BaseViewModel(application) {
    val prescriptionListLiveData by unsafeLazy { MutableLiveData<PrescriptionsResponse>() }
    val prescriptionLiveData by unsafeLazy { MutableLiveData<OrderPrescription>() }
    /**
     * Stays -1 until a caller sets it, and getPrescriptionData sends whatever value is here.
     */
    var patientID: Long = -1
    private val limit = 10
    /**
     * The starting index of the next page; loadNew sets it back to 0.
     */
    var offset = 0

    // Advances the paging offset past the currently loaded prescriptions
    fun getMore(callback: ((List<OrderPrescription>) -> Unit)? = null) {
        // Only the latest page is stored, so adding its size moves forward by one page. For
        // example, offset 0 with 10 rows gives 10, then a page of 4 gives 14. If nothing has
        // loaded yet, it adds 0 and asks for the same offset again.
        offset += prescriptionListLiveData.value?.data?.size ?: 0
        getPrescriptionData(callback)
    }

    fun loadNew(callback: ((List<OrderPrescription>) -> Unit)? = null) {
        offset = 0
        getPrescriptionData(callback)
    }

    fun getPrescriptionData(callback: ((List<OrderPrescription>) -> Unit)? = null) {
        isLoadingLiveData().value = true
        disposal = (
            PharmacyRepository.INSTANCE.getPrescriptions(patientID, offset, limit)
                .subscribe({
                    isLoadingLiveData().value = false
                    if (it.success) {
                        // The page is kept in prescriptionListLiveData, which getMore pages on
                        // from, and goes to the callback through inlineCallback.
                        prescriptionListLiveData.value = it
                        inlineCallback.postValue(BaseInlineCallback(it.data, callback))
                    } else {
                        // A reply that arrives but is not a success becomes ERR_UNKNOWN with the
                        // server's message.
                        getErrorLiveData().value =
                            ErrorResponse(ErrorCode.ERR_UNKNOWN, it.message)
                    }
                }, {
                    isLoadingLiveData().value = false
                    getErrorLiveData().value = ErrorResponse(it)
                })
        )
    }

    fun getPrescriptionById(prescriptionId: Long) {
        isLoadingLiveData().value = true
        disposal = (
            PharmacyRepository.INSTANCE.getPrescriptionsById(prescriptionId)
                .subscribe({
                    isLoadingLiveData().value = false
                    if (it.success) {
                        // Only the prescription itself is kept, not the wrapping response.
                        prescriptionLiveData.value = it.data
                    } else {
                        // Unlike the list load, the whole failed response is passed to
                        // ErrorResponse.
                        getErrorLiveData().value = ErrorResponse(it)
                    }
                }, {
                    isLoadingLiveData().value = false
                    getErrorLiveData().value = ErrorResponse(it)
                })
        )
    }
}
