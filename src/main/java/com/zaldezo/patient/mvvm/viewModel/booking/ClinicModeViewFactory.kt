/*
 * Zero-argument factory that produces a new, empty MutableLiveData for the booking view model's
 * mode view.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

internal object ClinicModeViewFactory : Function0<MutableLiveData<BookingViewModel.ModeView>> {
    override fun invoke(): MutableLiveData<BookingViewModel.ModeView> = MutableLiveData<BookingViewModel.ModeView>()
}
