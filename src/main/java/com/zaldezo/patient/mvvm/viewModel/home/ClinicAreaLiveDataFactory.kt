/*
 * Each call to invoke returns a separate MutableLiveData for clinic area lists, which holds no
 * value until one is set.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.smart_clinic.ClinicArea

private object ClinicAreaLiveDataFactory : () -> MutableLiveData<ArrayList<ClinicArea>> {
    override fun invoke(): MutableLiveData<ArrayList<ClinicArea>> {
        return MutableLiveData()
    }

}
