/*
 * Suspends to load payment options through BookingRepository's telemed payment-type call and
 * returns that DataResponse directly.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.payment.PaymentOption
import com.zaldezo.patient.mvvm.service.repository.BookingRepository

suspend fun loadPaymentOptions(): DataResponse<List<PaymentOption>> =
    BookingRepository.instance.getTelemedPaymentType()
