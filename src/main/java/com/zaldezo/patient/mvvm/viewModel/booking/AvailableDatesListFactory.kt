/*
 * Singleton function object that returns a new, empty AvailabilityDate list on every call.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.patient.mvvm.model.booking.availability.AvailabilityDate

object AvailableDatesListFactory: () -> ArrayList<AvailabilityDate> {
    override fun invoke() = arrayListOf<AvailabilityDate>()
}
