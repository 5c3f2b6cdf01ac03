/*
 * Each invoke returns a new, unset MutableLiveData for a smart-clinic payment type; the object
 * holds no state, so repeated calls never return the same instance.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicPaymentType

internal object SmartClinicPaymentTypeLiveDataProvider :
    () -> MutableLiveData<SmartClinicPaymentType> {
    override fun invoke(): MutableLiveData<SmartClinicPaymentType> {
        return MutableLiveData()
    }
}
