package com.zaldezo.patient.mvvm.utils

/**
 * Key names for payment request and result parameters.
 */
object PaymentParams {
  val REQUEST_ID = "requestId"
  val PAYMENT_TYPE = "paymentType"
  val RESULT_CODE = "resultCode"
}
