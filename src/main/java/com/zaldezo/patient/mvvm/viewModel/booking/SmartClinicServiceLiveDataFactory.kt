/*
 * Zero-argument factory that creates a new MutableLiveData for a list of smart clinic services;
 * the holder starts with no list, not an empty one.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import java.util.ArrayList

internal object SmartClinicServiceLiveDataFactory : Function0<MutableLiveData<ArrayList<SmartClinicService>>> {
    override fun invoke(): MutableLiveData<ArrayList<SmartClinicService>> =
        MutableLiveData<ArrayList<SmartClinicService>>()
}
