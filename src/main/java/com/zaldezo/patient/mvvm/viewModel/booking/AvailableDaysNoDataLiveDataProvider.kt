/*
 * Each invoke returns a new Boolean MutableLiveData with no initial value, so it reads null at
 * first.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

internal object AvailableDaysNoDataLiveDataProvider :
    () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
