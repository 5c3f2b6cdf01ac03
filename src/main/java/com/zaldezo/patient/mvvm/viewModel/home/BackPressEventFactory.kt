/*
 * Each call to invoke supplies a new SingleLiveEvent of Void, with no value attached.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.patient.mvvm.SingleLiveEvent

private object BackPressEventFactory : () -> SingleLiveEvent<Void> {
    override fun invoke(): SingleLiveEvent<Void> {
        return SingleLiveEvent()
    }

}
