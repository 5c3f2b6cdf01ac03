/*
 * Fetches one appointment and its follow-up into LiveData for observers to read, and cancels the
 * appointment that is already loaded. cancelAppointment takes its ID from appointmentLiveData, so
 * it does nothing until getAppointmentDetail has succeeded. After a successful cancel it
 * re-fetches the detail, so observers receive the updated appointment. Every request sets
 * isLoadingLiveData on, sets it off in both outcomes, and sends failures to errorLiveData as an
 * ErrorResponse.
 */
package com.zaldezo.patient.mvvm.viewModel.appointment.v433

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.model.appointment.v433.Action
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

import java.util.TimeZone

class ApptDetailViewModel(application: Application) : BaseViewModel(application) {

    val appointmentLiveData: MutableLiveData<Appointment> by lazy { MutableLiveData() }
    val followUpAppointmentLiveData: MutableLiveData<FollowUpAppointment> by lazy { MutableLiveData() }
    val clinicalNoteIDLiveData: MutableLiveData<Long> by lazy { MutableLiveData() }

    fun getAppointmentDetail(appointmentID: Long?) {
        // A null ID makes this call a no-op: no request is made, the loading flag is not set and
        // no error is reported.
        appointmentID?.let { it ->
            isLoadingLiveData.value = true
            CommonRepository.instance.getAppointmentDetail2(it)
                .subscribe({ //onSuccess
                    isLoadingLiveData.value = false
                    if (it.success) {
                        // A successful fetch replaces the value that cancelAppointment later reads
                        // for its ID.
                        appointmentLiveData.value = it.data
                    } else {
                        errorLiveData.value = ErrorResponse(it)
                    }
                }, {  //onError
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                })
        }
    }

    fun cancelAppointment(reason: String?) {
        // Cancelling works only after a detail fetch has stored an appointment with a non-null
        // appointmentID. Otherwise nothing happens and no error is raised.
        appointmentLiveData.value?.appointmentBasic?.appointmentID?.let { appointmentID ->
            isLoadingLiveData.value = true
            CommonRepository.instance.updateAppointment(appointmentID, Action.CANCEL, reason)
                .subscribe({  //onSuccess
                    isLoadingLiveData.value = false
                    if (it.success) {
                        // Re-fetching after a successful cancel refreshes appointmentLiveData with
                        // the updated appointment. The loading flag turns on again for this second
                        // request.
                        getAppointmentDetail(appointmentID)
                    } else {
                        errorLiveData.value = ErrorResponse(it)
                    }
                }, {   //onError
                    isLoadingLiveData.value = false
                    errorLiveData.value = ErrorResponse(it)
                })
        }
    }

    fun getAppointmentFollowUpDetails(apptFollowUpId: Long?) {
        apptFollowUpId?.let { it ->
            isLoadingLiveData.value = true
            // The device's default time zone ID, read at the moment of the call, is sent along
            // with the follow-up ID.
            CommonRepository.instance.getAppointmentFollowUpDetail(
                    it,
                    TimeZone.getDefault().id
            )
                    .subscribe({ // success
                        isLoadingLiveData.value = false
                        if (it.success) {
                            // The follow-up goes into its own LiveData and does not change
                            // appointmentLiveData.
                            followUpAppointmentLiveData.value = it.data
                        } else {
                            errorLiveData.value = ErrorResponse(it)
                        }
                    }, { //onError
                        isLoadingLiveData.value = false
                        errorLiveData.value = ErrorResponse(it)
                    })
        }
    }
}
