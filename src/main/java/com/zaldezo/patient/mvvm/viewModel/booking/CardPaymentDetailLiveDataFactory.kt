/*
 * Zero-argument factory that returns a new MutableLiveData for card payment details, with no value
 * until callers post one.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.booking.CardPaymentDetail

internal object CardPaymentDetailLiveDataFactory : Function0<MutableLiveData<CardPaymentDetail>> {
    override fun invoke(): MutableLiveData<CardPaymentDetail> = MutableLiveData<CardPaymentDetail>()
}
