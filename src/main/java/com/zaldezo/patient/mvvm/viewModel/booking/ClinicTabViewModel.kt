/*
 * Loads smart clinics for a clinic service and area, one page at a time, into
 * smartClinicListLiveData, with the same loading-flag and error handling used by the other booking
 * view models. It also reads the device's last known location without asking for a new fix.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class ClinicTabViewModel(application: Application) : BaseViewModel(application) {

    val smartClinicListLiveData : MutableLiveData<List<SmartClinic>> by lazy { MutableLiveData<List<SmartClinic>>() }

    /**
     * offset and limit go to the repository unchanged. Each success replaces the list value rather
     * than appending, so any merging of pages has to happen in the observer.
     */
    fun getSmartClinicList(offset: Int, limit: Int, clinicServiceID: Long, clinicAreaID: Long) {
        isLoadingLiveData().value = true
        CommonRepository.instance.getSmartClinicList(offset, limit, clinicServiceID, clinicAreaID)
            .subscribe({ response ->
                isLoadingLiveData().value = false
                if (response.success) {
                    smartClinicListLiveData.value = response.getData()
                } else {
                    errorLiveData.value = ErrorResponse(response)
                }
            }, { e ->
                isLoadingLiveData().value = false
                errorLiveData.value = ErrorResponse(e)
            })
    }

    fun getLastCurrentLocation(): Location? {
        val locationManager = getApplication<Application>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Returns null only when both fine and coarse location are denied; either grant is enough
        // to go on.
        if (ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) { return null }
        // GPS is tried first, and the network provider is used only when GPS has no cached fix.
        // The result can still be null when neither provider has one.
        val lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        return lastLocation ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    }
}
