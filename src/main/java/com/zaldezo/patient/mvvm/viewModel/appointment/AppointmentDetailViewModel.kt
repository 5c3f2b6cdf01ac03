/*
 * Fetches one appointment, or one follow-up appointment, from the shared repository, sending the
 * device's default time zone id with each request. loadAppointmentDetails raises the loading flag,
 * then on success posts the appointment to appointmentLiveData and queues the caller's callback
 * with the response on inlineCallback. On failure it calls the caller's error handler if one was
 * given, and otherwise posts to errorLiveData. The follow-up load runs inside
 * executeBackgroundTask and hands any non-null response to handleSingleResponse. Cancelling does
 * nothing here.
 */
package com.zaldezo.patient.mvvm.viewModel.appointment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.entity.response.appointment.PaymentMethodResponse

import java.util.TimeZone

@Deprecated("Migrate to v433/AppointmentDetailViewModel.kt")
class AppointmentDetailViewModel(application: Application) : BaseCoroutineViewModel(application) {

    val appointmentLiveData: MutableLiveData<Appointment> by unsafeLazy { MutableLiveData<Appointment>() }

    val onCancelAppointmentClicked = SingleLiveEvent<Void>()

    var appointment: Appointment? = null
    var paymentMethod: PaymentMethodResponse? = null

    // Intentionally a no-op in this deprecated view model.
    fun cancelAppointment(reason: String = "", todo: (ResultResponse) -> Unit) {
    }

    fun loadAppointmentDetails(
        appointmentId: Long,
        todo: (DataResponse<Appointment>) -> Unit,
        error: ((ErrorResponse) -> Unit)? = null
    ) {
        // The flag is raised before the request starts, and both the success and the failure
        // branches lower it.
        isLoadingLiveData().postValue(true)
        CommonRepository.getInstance().getAppointmentDetail(appointmentId, TimeZone.getDefault().id)
            .subscribe({ response ->
                isLoadingLiveData().postValue(false)
                if (response.success) {
                    appointmentLiveData.postValue(response.data)
                    inlineCallback.postValue(BaseInlineCallback(response, todo))
                } else {
                    // A handler from the caller replaces errorLiveData for this call, so observers
                    // of errorLiveData see nothing.
                    if (error == null)
                        errorLiveData.postValue(ErrorResponse(response))
                    else error.invoke(ErrorResponse(response))
                }
            }, {
                // This branch handles a thrown error rather than a response whose success flag is
                // false, so the ErrorResponse is built from the throwable.
                isLoadingLiveData().postValue(false)
                if (error == null)
                    errorLiveData.postValue(ErrorResponse(it))
                else error.invoke(ErrorResponse(it))
            })
    }

    fun loadAppointmentFollowUpDetails(apptFollowUpId: Long, todo: (DataResponse<FollowUpAppointment>) -> Unit) {
        executeBackgroundTask {
            CommonRepository.getInstance().getAppointmentFollowUpDetail(apptFollowUpId, TimeZone.getDefault().id)
                .subscribe { response, e ->
                    if (response != null) {
                        // A non-null response goes on together with e. The error is posted only
                        // when the response is null and e is set, and when both are null nothing
                        // is posted.
                        handleSingleResponse(response, e, todo)
                    } else if (e != null) {
                        errorLiveData.postValue(ErrorResponse(e))
                    }
                }
        }
    }
}
