/*
 * Each invoke returns a new Void-typed SingleLiveEvent, so separate calls yield separate event
 * instances.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.patient.mvvm.SingleLiveEvent

internal object PaymentMethodEditedEventProvider : () -> SingleLiveEvent<Void> {
    override fun invoke(): SingleLiveEvent<Void> {
        return SingleLiveEvent()
    }
}
