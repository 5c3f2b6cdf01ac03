/*
 * Fetches an appointment, cancels an appointment or fetches a follow-up through CommonRepository,
 * and hands each result to the caller's own callback by posting it through inlineCallback. No
 * result is stored in LiveData. Each request sets isLoadingLiveData to true before subscribing and
 * back to false in both the success and error branches. A response whose success flag is false, or
 * a thrown error, is wrapped in an ErrorResponse on errorLiveData, and the callback is then not
 * invoked.
 */
package com.zaldezo.patient.mvvm.viewModel.appointment.v433

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.model.appointment.v433.Action
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

import java.util.TimeZone

class ActApptDetailViewModel(application: Application) : BaseViewModel(application) {

    val appointmentLiveData: MutableLiveData<Appointment> by lazy { MutableLiveData() }
    /**
     * Cached appointment. When it is non-null, getAppointmentDetail answers from it without making
     * a request.
     */
    var appointment: Appointment? = null

    fun getAppointmentDetail(appointmentID: Long, callback: ((Appointment?) -> Unit)? = null) {
        if (appointment != null) {
            // The cached value goes straight to the callback on the calling thread, so the loading
            // flag and errorLiveData are not touched on this path.
            callback?.invoke(appointment!!)
        } else {
            isLoadingLiveData.value = true
            CommonRepository.instance.getAppointmentDetail2(appointmentID)
                .subscribe({ //onSuccess
                    isLoadingLiveData.value = false
                    if (it.success) {
                        // The data and the callback travel together in one BaseInlineCallback, so
                        // whoever observes inlineCallback can invoke the callback of the caller
                        // that made this request. postValue delivers the pair on the main thread.
                        inlineCallback.postValue(BaseInlineCallback(it.data, callback))
                    } else {
                        errorLiveData.value = ErrorResponse(it)
                    }
                }, {
                    //onError
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                })
        }
    }

    fun cancelAppointment(apptId: Long, reason: String?, callback: ((Boolean?) -> Unit)?) {
        isLoadingLiveData.value = true
        CommonRepository.instance.updateAppointment(apptId, Action.CANCEL, reason)
            .subscribe({  //onSuccess
                isLoadingLiveData.value = false
                if (it.success) {
                    // The callback is reached only on success, and then always receives true. A
                    // failed cancel never calls it.
                    inlineCallback.postValue(BaseInlineCallback(true, callback))
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {  //onError
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    fun getAppointmentFollowUpDetails(
        apptFollowUpId: Long,
        callback: ((FollowUpAppointment?) -> Unit)?
    ) {
        isLoadingLiveData.value = true
        CommonRepository.instance.getAppointmentFollowUpDetail(
            apptFollowUpId,
            TimeZone.getDefault().id
        )
            .subscribe({ // success
                isLoadingLiveData.value = false
                if (it.success) {
                    inlineCallback.postValue(BaseInlineCallback(it.data, callback))
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
            }, { //onError
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }
}
