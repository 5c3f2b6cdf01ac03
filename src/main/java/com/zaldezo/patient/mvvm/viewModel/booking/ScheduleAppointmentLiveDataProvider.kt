/*
 * Each invoke returns a new, unset MutableLiveData whose value pairs a scheduling response with an
 * optional callback that takes that same response type, so whoever sets it can attach follow-up
 * handling or pass null.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.booking.ScheduleAppointmentWithCPResponse

internal object ScheduleAppointmentLiveDataProvider :
    () -> MutableLiveData<Pair<ScheduleAppointmentWithCPResponse, ((ScheduleAppointmentWithCPResponse) -> Unit)?>> {
    override fun invoke(): MutableLiveData<Pair<ScheduleAppointmentWithCPResponse, ((ScheduleAppointmentWithCPResponse) -> Unit)?>> {
        return MutableLiveData()
    }
}
