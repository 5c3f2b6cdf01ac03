/*
 * Each invoke returns a new, unset MutableLiveData for a ServiceCountryIdResponse; observers
 * receive nothing and getValue returns null until a value is set.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.ServiceCountryIdResponse

internal object ServiceDetailLiveDataProvider :
    () -> MutableLiveData<ServiceCountryIdResponse> {
    override fun invoke(): MutableLiveData<ServiceCountryIdResponse> {
        return MutableLiveData()
    }
}
