/*
 * Zero-argument factory that returns a new MutableLiveData with no value for booking flow events
 * on each invoke call.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

internal object BookingFlowEventLiveDataFactory : Function0<MutableLiveData<BookingViewModel.BookingFlowEvent>> {
    override fun invoke(): MutableLiveData<BookingViewModel.BookingFlowEvent> = MutableLiveData<BookingViewModel.BookingFlowEvent>()
}
