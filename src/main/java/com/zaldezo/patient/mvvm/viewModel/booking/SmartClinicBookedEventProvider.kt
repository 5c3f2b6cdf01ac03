/*
 * Each invoke returns a new Void-typed SingleLiveEvent, so callers get distinct event instances.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.patient.mvvm.SingleLiveEvent

internal object SmartClinicBookedEventProvider : () -> SingleLiveEvent<Void> {
    override fun invoke(): SingleLiveEvent<Void> {
        return SingleLiveEvent()
    }
}
