/*
 * Provides a zero-argument factory that builds an empty LiveData holding a map from Long keys to
 * available appointment times.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.share.entity.response.physician.GetAvailableAppointmentTimeListForOfficeResponse
import java.util.HashMap

internal object AvailableDaysIn2MonthsLiveDataFactory : Function0<MutableLiveData<HashMap<Long, GetAvailableAppointmentTimeListForOfficeResponse.AvailableTime>>> {
    /**
     * Every call constructs a new instance with no value set.
     */
    override fun invoke(): MutableLiveData<HashMap<Long, GetAvailableAppointmentTimeListForOfficeResponse.AvailableTime>> = MutableLiveData<HashMap<Long, GetAvailableAppointmentTimeListForOfficeResponse.AvailableTime>>()
}
