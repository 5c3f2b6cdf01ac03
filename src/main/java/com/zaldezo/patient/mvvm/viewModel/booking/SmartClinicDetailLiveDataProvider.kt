/*
 * Each invoke returns a new MutableLiveData for one smart clinic, which starts unset and reads
 * null until a clinic is set.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic

internal object SmartClinicDetailLiveDataProvider : () -> MutableLiveData<SmartClinic> {
    override fun invoke(): MutableLiveData<SmartClinic> {
        return MutableLiveData()
    }
}
