/*
 * Loads a doctor's profile and reviews for a screen and opens a conversation with that doctor,
 * publishing results through LiveData. The profile and conversation paths use RxJava Singles,
 * while the care-provider profile and reviews paths run repository calls in coroutines on an IO
 * context. Every path sets the shared loading flag true at the start and false when it finishes,
 * and Rx failures go to the shared error LiveData. Assigning doctorId starts the profile fetch,
 * and the conversation flow later reads that same id.
 */
package com.zaldezo.patient.mvvm.viewModel.doctor

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.base.entity.response.message.GetConversationResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse
import com.zaldezo.patient.share.entity.response.physician.PhysicianReviewResponse

import io.reactivex.Single

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DoctorProfileViewModel(application: Application) : BaseCoroutineViewModel(application) {

    val doctorProfileLiveData: MutableLiveData<GetProviderProfileResponse> by unsafeLazy { MutableLiveData<GetProviderProfileResponse>() }
    var doctorId = -1L
        set(value) {
            // The field is stored before the fetch starts, so createConversationThenGo also uses
            // this id; until it is assigned, the id stays at -1.
            field = value
            getProviderProfile(value)
        }

    @Deprecated("")
    fun getProviderProfile(doctorId: Long) {
        isLoadingLiveData.value = true
        CommonRepository.instance.getProviderProfile(doctorId)
            .subscribe({
                isLoadingLiveData.value = false
                doctorProfileLiveData.value = it.data
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    // Reuses the existing conversation with the doctor or creates one, then loads its details.
    fun createConversationThenGo(todo: ((conversation: ConversationListResponse.Conversation) -> Unit)?) {
        isLoadingLiveData.value = true
        CommonRepository.instance
            .getConversationIDWithUserID(doctorId)
            .flatMap {
                // A positive id means a conversation already exists; for example, an id of 0 falls
                // through to createConversation.
                if (it.conversationID > 0) {
                    // Wraps the existing id in a GetConversationResponse so both branches emit the
                    // same type for the next flatMap.
                    Single.just(GetConversationResponse().apply { id = it.conversationID })
                } else
                    CommonRepository.instance.createConversation(doctorId)
            }
            .flatMap {
                CommonRepository.instance.getConversationInfo(it.id)
            }
            .subscribe({
                isLoadingLiveData.value = false
                todo?.invoke(it.conversation)
            }, {
                it?.printStackTrace()
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    private val _providerProfileResponse: MutableLiveData<GetProviderProfileResponse?> by unsafeLazy { MutableLiveData<GetProviderProfileResponse?>() }
    /**
     * Observers get a read-only view, so only this class can publish values.
     */
    val providerProfileResponse: LiveData<GetProviderProfileResponse?> = _providerProfileResponse

    private val _physicianReviewResponse: MutableLiveData<PhysicianReviewResponse?> by unsafeLazy { MutableLiveData<PhysicianReviewResponse?>() }
    val physicianReviewResponse: LiveData<PhysicianReviewResponse?> = _physicianReviewResponse

    fun getCareProviderProfile(doctorId: Long) {
        launch {
            isLoadingLiveData.value = true
            val response = withContext(getIOContext()) {
                CommonRepository.instance.getCareProviderProfile(doctorId)
            }
            if (response.success) {
                // On success with null data, nothing is posted and observers keep their previous
                // value; null is posted only on failure.
                response.data?.let { _providerProfileResponse.postValue(it) }
            } else {
                _providerProfileResponse.postValue(null)
            }
            // The flag was set synchronously with value but is cleared with postValue, so the
            // reset reaches observers asynchronously.
            isLoadingLiveData.postValue(false)
        }
    }

    fun getProviderReviews(
        ecpID: Long,
        limit: Int,
        offset: Int,
    ) {
        launch {
            isLoadingLiveData.value = true
            val response = withContext(getIOContext()) {
                // The token and user id are read on the IO context and passed along with the
                // paging arguments.
                val tokenValue = JioAppPreferences.INSTANCE.getTokenValue()
                val userId = JioAppPreferences.INSTANCE.getUserId()
                CommonRepository.instance.getProviderReviews(ecpID, limit, offset, tokenValue, userId)
            }
            if (response.success) {
                // Unlike the profile path, this posts the whole response rather than its data
                // field.
                _physicianReviewResponse.postValue(response)
            } else {
                _physicianReviewResponse.postValue(null)
            }
            isLoadingLiveData.postValue(false)
        }
    }
}
