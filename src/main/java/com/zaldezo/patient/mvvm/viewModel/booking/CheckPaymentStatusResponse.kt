/*
 * Asks the booking repository for the status of a processing payment, picking the Momo or OnePay
 * check by the payment's method.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentStatus
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.ProcessingPaymentInfo
import com.zaldezo.patient.mvvm.service.repository.BookingRepository
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum

internal suspend fun BookingViewModel.checkPaymentStatusResponse(payment: ProcessingPaymentInfo): DataResponse<PaymentStatus>? =
    when (payment.paymentMethod) {
        SelectPaymentTypeEnum.TELEMED_MOMO.value -> {
            BookingRepository.instance.checkTelemedPaymentWithMomo(payment.requestId)
        }

        SelectPaymentTypeEnum.ATM.value -> {
            BookingRepository.instance.checkTelemedPaymentWithOnePay(payment.requestId)
        }

        else -> null
    }
