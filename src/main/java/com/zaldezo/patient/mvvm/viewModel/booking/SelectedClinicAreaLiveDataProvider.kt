/*
 * Each invoke returns a new MutableLiveData for a clinic area with no value set, so it reads null
 * until an area is set.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.smart_clinic.ClinicArea

internal object SelectedClinicAreaLiveDataProvider : () -> MutableLiveData<ClinicArea> {
    override fun invoke(): MutableLiveData<ClinicArea> {
        return MutableLiveData()

    }
}
