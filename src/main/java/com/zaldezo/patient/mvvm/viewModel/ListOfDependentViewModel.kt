/*
 * Exposes a patient's dependent profiles and account-deletion results to the UI as LiveData. The
 * list fetch subscribes to the shared repository, while both deletions run in coroutines that move
 * the repository call onto ioContext. Each operation sets isLoadingLiveData to true at the start
 * and back to false when the result arrives. Unsuccessful responses become ErrorResponse values on
 * errorLiveData. userId is read at call time, so set it before calling getDependentList.
 */
package com.zaldezo.patient.mvvm.viewModel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListOfDependentViewModel(application: Application) : BaseCoroutineViewModel(application) {
    val listOfDependentLiveData: MutableLiveData<List<UserProfile>> by unsafeLazy { MutableLiveData<List<UserProfile>>() }
    /**
     * Only this class writes to the mutable backing field; observers see it through the read-only
     * deleteMasterResponse.
     */
    private val _deleteMasterResponse: MutableLiveData<ResultResponse> by unsafeLazy { MutableLiveData<ResultResponse>() }
    val deleteMasterResponse: LiveData<ResultResponse> = _deleteMasterResponse
    private val _deleteDependentResponse: MutableLiveData<ResultResponse> by unsafeLazy { MutableLiveData<ResultResponse>() }
    val deleteDependentResponse: LiveData<ResultResponse> = _deleteDependentResponse

    var userId: Long? = null

    fun getDependentList() {

        isLoadingLiveData.value = true
        // The first lambda handles a delivered response and the second handles a thrown error;
        // both clear the loading flag.
        CommonRepository.getInstance().getDependentList(userId).subscribe({ response ->
            isLoadingLiveData.value = false
            // A null response only clears the loading flag, so neither data nor an error is
            // emitted.
            response?.run {
                if (response.success) {
                    listOfDependentLiveData.value = response.data
                } else {
                    errorLiveData.value = ErrorResponse(response.errorCode, response.message)
                }
            }
        }, { throwable ->
            isLoadingLiveData.value = false
            errorLiveData.value = ErrorResponse(throwable)
        })
    }

    fun deleteMaster(phoneNumber: String?, countryCode: Int?) {
        launch {
            isLoadingLiveData.value = true
            // The coroutine suspends here until the repository returns. Handling then resumes in
            // the scope's own context.
            val response = withContext(ioContext) {
                CommonRepository.getInstance().deleteAccountMaster(phoneNumber, countryCode)
            }
            if (response.success) {
                _deleteMasterResponse.postValue(response)
            } else {
                errorLiveData.value = ErrorResponse(response.errorCode, response.message)
            }
            isLoadingLiveData.postValue(false)
        }

    }

    fun deleteDependents(
        phoneNumber: String?,
        countryCode: Int?,
        dependents: ArrayList<Long>
    ) {
        launch {
            isLoadingLiveData.value = true
            val response = withContext(ioContext) {
                CommonRepository.getInstance()
                    .deleteAccountDependents(phoneNumber, countryCode, dependents)
            }
            // Only successful responses reach deleteDependentResponse; failures go to
            // errorLiveData instead.
            if (response.success) {
                _deleteDependentResponse.postValue(response)
            } else {
                errorLiveData.value = ErrorResponse(response.errorCode, response.message)
            }
            isLoadingLiveData.postValue(false)
        }

    }
}
