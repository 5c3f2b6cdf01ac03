/*
 * Time entry of two nullable strings, used as slots in PharmacyDeliveryTime.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

data class TimeInfo(
    val s1: String?,
    val s2: String?
)
