/*
 * Loads a patient's medical test result summaries page by page for the paging library, using an
 * item offset as the page key. Each request goes through CommonRepository with the limit set to
 * the requested load size and turns the view model's loading flag on and then off. Failures go to
 * the view model's error LiveData, not to the paging callbacks.
 */
package com.zaldezo.patient.mvvm.ui.datasource

import androidx.paging.PageKeyedDataSource
import com.zaldezo.patient.mvvm.model.medical_test_result.MedicalTestResultSummary
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

/**
 * patientId selects whose results are fetched. viewModel receives only loading and error signals,
 * and the data itself reaches the list through the paging callbacks.
 */
class MedicalTestResultDataSource(
    val patientId: Long,
    val viewModel: BaseViewModel
) : PageKeyedDataSource<Int, MedicalTestResultSummary>() {

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, MedicalTestResultSummary>
    ) {
        viewModel.isLoadingLiveData.postValue(true)
        // The first page always starts at offset zero, and params.requestedInitialKey is not
        // consulted.
        var nextPageSkip = 0
        CommonRepository.instance.getAllMedicalTestResultForPatient(
            patientID = patientId,
            limit = params.requestedLoadSize,
            offset = nextPageSkip
        ).subscribe(
            { response ->
                viewModel.isLoadingLiveData.postValue(false)
                if (response.success) {
                    val list = response.data as List<MedicalTestResultSummary>
                    nextPageSkip += list.size
                    // A null previous key means there are no earlier pages. The next key is the
                    // number of items already received, so 20 items returned gives key 20.
                    callback.onResult(list, null, nextPageSkip)
                }else{
                    // The callback is not invoked here, so no page is delivered for this request,
                    // and only the error LiveData learns of it.
                    viewModel.errorLiveData.postValue(
                        ErrorResponse(
                            ErrorCode.ERR_UNKNOWN,
                            response.message
                        )
                    )
                }
            },
            { error ->
                viewModel.isLoadingLiveData.postValue(false)
                viewModel.errorLiveData.postValue(
                    ErrorResponse(
                        error
                    )
                )
            })
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, MedicalTestResultSummary>
    ) {
        // ignored, since we only ever append to our initial load
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, MedicalTestResultSummary>
    ) {
        viewModel.isLoadingLiveData.postValue(true)
        // The key is the offset produced by the previous load, so pages are requested back to
        // back.
        val nextPageSkip = params.key
        CommonRepository.instance.getAllMedicalTestResultForPatient(
            patientID = patientId,
            limit = params.requestedLoadSize,
            offset = nextPageSkip
        ).subscribe(
            { response ->
                viewModel.isLoadingLiveData.postValue(false)
                if (response.success) {
                    val list = response.data as List<MedicalTestResultSummary>
                    // The next key grows by the page actually returned, not by the requested size,
                    // so key 20 with 15 items gives 35.
                    callback.onResult(list, nextPageSkip + list.size)
                }else{
                    viewModel.errorLiveData.postValue(
                        ErrorResponse(
                            ErrorCode.ERR_UNKNOWN,
                            response.message
                        )
                    )
                }
            },
            { error ->
                viewModel.isLoadingLiveData.postValue(false)
                viewModel.errorLiveData.postValue(
                    ErrorResponse(
                        error
                    )
                )
            })
    }

}
