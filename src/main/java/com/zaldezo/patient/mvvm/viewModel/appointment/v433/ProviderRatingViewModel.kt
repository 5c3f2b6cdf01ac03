/*
 * Backs the screen for rating a provider after an appointment. It keeps the submit button enabled
 * only while the star rating is positive. Skipping either asks the user to confirm discarding an
 * unsaved comment or closes the dialog. Submitting sends the review through CommonRepository,
 * using the provider and appointment IDs taken from appointmentLiveData, and reports loading and
 * errors through the base class's LiveData.
 */
package com.zaldezo.patient.mvvm.viewModel.appointment.v433

import android.app.Application
import android.text.Editable

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class ProviderRatingViewModel(application: Application) : BaseViewModel(application) {

    private var rating: Float? = null

    val appointmentLiveData: MutableLiveData<Appointment> by lazy { MutableLiveData<Appointment>() }

    val shouldEnableSubmitButtonLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val displayUnsavedDialogEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent<Void>() }

    val dismissRatingDialogEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent<Void>() }

    val onRatingSubmittedSuccessfullyEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent<Void>() }

    fun onRatingChanged(rating: Float) {
        this.rating = rating
        // Only a positive rating enables submit, so 0f disables it and 0.5f enables it.
        shouldEnableSubmitButtonLiveData.value = rating > 0
    }

    fun onSkipButtonClicked(hasUnsavedComment: Boolean) {
        // When a comment is still unsaved, the user is asked to confirm instead, and the early
        // return keeps the dialog open.
        if (hasUnsavedComment) {
            displayUnsavedDialogEvent.call()
            return
        }
        dismissRatingDialogEvent.call()
    }

    fun onSubmitClicked(isAnonymousChecked: Boolean, rating: Float, comment: Editable?) {
        // Both IDs come from appointmentLiveData, so it must be set first; if either is missing,
        // nothing is sent and loading is never shown.
        val providerID = appointmentLiveData.value?.getMainProvider()?.userID ?: return
        val appointmentID = appointmentLiveData.value?.appointmentBasic?.appointmentID ?: return

        isLoadingLiveData().value = true
        // The anonymous flag is sent as 1 or 0, and toInt truncates the rating, so 4.5 becomes 4;
        // the comment is null when no Editable is given.
        CommonRepository.instance
            .addPhysicianReview(
                ecpID = providerID,
                if (isAnonymousChecked) 1 else 0,
                rating = rating.toInt(),
                comment = comment?.toString(),
                referenceID = appointmentID,
                referenceType = "APPOINTMENT"
            )
            .subscribe({ response ->
                isLoadingLiveData().value = false
                // On success the dialog dismissal fires before the success event.
                if (response.success) {
                    dismissRatingDialogEvent.call()
                    onRatingSubmittedSuccessfullyEvent.call()
                } else {
                    // A response that arrives but is not successful is wrapped as an error.
                    errorLiveData.value = ErrorResponse(response)
                }
            }, { error ->
                isLoadingLiveData().value = false
                // A failed request is wrapped as an error too, after loading is turned off.
                errorLiveData.value = ErrorResponse(error)
            })
    }
}
