/*
 * Each invoke returns a new Boolean MutableLiveData with no value, so it reads null until a value
 * is set.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

internal object SavePaymentLiveDataProvider : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> {
        return MutableLiveData()
    }
}
