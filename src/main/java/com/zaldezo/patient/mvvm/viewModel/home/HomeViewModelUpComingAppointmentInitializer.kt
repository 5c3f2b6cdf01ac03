/*
 * Supplies a new MutableLiveData for a list of Appointment, with no value until one is posted.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.appointment.Appointment

private val HomeViewModelUpComingAppointmentInitializer: () -> MutableLiveData<List<Appointment>> =
        { MutableLiveData<List<Appointment>>() }
