/*
 * Singleton function object that makes a new MutableLiveData for ErrorResponse, with no value set,
 * per call.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse

object WarningLiveDataFactory: () -> MutableLiveData<ErrorResponse> {
    override fun invoke() = MutableLiveData<ErrorResponse>()
}
