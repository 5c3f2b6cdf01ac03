package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.DeliveryTimeResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.PharmacyDeliveryTime
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class DeliveryTimeViewModel(application: Application) : BaseViewModel(application) {

    val deliveryTimeLiveData by unsafeLazy { MutableLiveData<List<PharmacyDeliveryTime>>() }
    var availableDateTimeZone: String = "Asia/Ho_Chi_Minh"

    fun checkLocationAndGetTimeDelivery(
        latLng: LatLng,
        cartID: String?,
        todo: ((DataResponse<DeliveryTimeResponse>) -> Unit)? = null
    ) {
        isLoadingLiveData().value = true
        PharmacyRepository.INSTANCE.getDeliveryTimeFromLocation(latLng.latitude, latLng.longitude, cartID).subscribe(
            { response ->
                isLoadingLiveData().value = false
                inlineCallback.value = BaseInlineCallback(response, todo)
                if (response.success) {
                    // Group time slots by the date part of s2 (text before the first ", ")
                    deliveryTimeLiveData.value = response?.data?.timeInfo?.groupBy { it.s2?.split(", ")?.getOrNull(0) }?.filterKeys { it != null }?.map {
                        // The !! cannot fail because null keys were filtered out just above, so
                        // slots whose s2 is null or yields no date part are dropped. Slots with s2
                        // "A, 8-10" and "A, 10-12" become a single entry keyed "A" with both
                        // slots. Groups keep the order in which their key first appears.
                        PharmacyDeliveryTime(it.key!!, it.value)
                    }
                } else {
                    errorLiveData.value = ErrorResponse(response)
                }
            }, {
                isLoadingLiveData().value = false
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
    }
}
