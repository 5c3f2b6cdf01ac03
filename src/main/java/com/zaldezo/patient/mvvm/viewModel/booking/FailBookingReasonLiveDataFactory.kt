/*
 * Zero-argument factory for a LiveData of booking failure errors whose type allows null, so the
 * value can be cleared.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse

internal object FailBookingReasonLiveDataFactory : Function0<MutableLiveData<ErrorResponse?>> {
    override fun invoke(): MutableLiveData<ErrorResponse?> = MutableLiveData<ErrorResponse?>()
}
