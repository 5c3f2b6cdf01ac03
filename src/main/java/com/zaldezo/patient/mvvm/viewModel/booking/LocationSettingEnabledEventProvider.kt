/*
 * Each invoke returns a new SingleLiveEvent typed Void, so the only value it can carry is null.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.patient.mvvm.SingleLiveEvent

internal object LocationSettingEnabledEventProvider :
    () -> SingleLiveEvent<Void> {
    override fun invoke(): SingleLiveEvent<Void> {
        return SingleLiveEvent()

    }

}
