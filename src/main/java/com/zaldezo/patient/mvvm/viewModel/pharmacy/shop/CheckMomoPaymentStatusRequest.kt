/*
 * Looks up a pharmacy order's payment status by request id. A payment type string equal to MOMO's
 * value goes to the MoMo check, and every other string goes to the OnePay check.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentStatus
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum

public suspend fun checkMomoPaymentStatusRequest(paymentType: String, requestId: String):
    DataResponse<PaymentStatus>? {
  if (paymentType == SelectPaymentTypeEnum.MOMO.value) {
    return PharmacyRepository.INSTANCE.checkPharmacyOrderWithMomo(requestId)
  } else {
    return PharmacyRepository.INSTANCE.checkPharmacyOrderWithOnePay(requestId)
  }
}
