/*
 * Order processing stage names, held as plain string constants.
 */
package com.zaldezo.patient.mvvm.utils

object OrderProcessing {
  val EINPUT = "EINPUT"
  val CALL = "CALL"
  val PACKAGE = "PACKAGE"
  val SHIPPING = "SHIPPING"
  val DELIVERY = "DELIVERY"
}
