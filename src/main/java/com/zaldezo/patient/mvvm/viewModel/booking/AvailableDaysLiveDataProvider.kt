/*
 * Each invoke returns a new availability-date MutableLiveData with no value set, so it reads null
 * until a list is set.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.booking.availability.AvailabilityDate

internal object AvailableDaysLiveDataProvider :
    () -> MutableLiveData<List<AvailabilityDate>> {
    override fun invoke(): MutableLiveData<List<AvailabilityDate>> {
        return MutableLiveData()
    }
}
