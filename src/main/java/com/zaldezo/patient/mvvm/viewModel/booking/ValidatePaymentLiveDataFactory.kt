/*
 * Singleton function object that creates a new MutableLiveData for PaymentTypeResponse, with no
 * value set, on each call.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.nonUS.entity.models.PaymentTypeResponse

object ValidatePaymentLiveDataFactory: () -> MutableLiveData<PaymentTypeResponse> {

    override fun invoke() = MutableLiveData<PaymentTypeResponse>()

}
