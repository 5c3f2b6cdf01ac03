/*
 * A payment outcome is either confirmed with an OrderConfirmation or pending with processing info;
 * being sealed, a when can cover both exhaustively.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.ProcessingPaymentInfo

sealed class PharmacyPaymentResult {
    class ConfirmedPayment(val confirmation: OrderConfirmation): PharmacyPaymentResult()
    class PendingPayment(val processingPaymentInfo: ProcessingPaymentInfo): PharmacyPaymentResult()
}
