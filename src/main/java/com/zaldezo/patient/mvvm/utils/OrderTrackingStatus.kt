/*
 * String constants for an order's tracking status values.
 */
package com.zaldezo.patient.mvvm.utils

object OrderTrackingStatus {
  val NEW = "NEW"
  val COMPLETED = "COMPLETED"
  val CANCELED = "CANCELLED"
}
