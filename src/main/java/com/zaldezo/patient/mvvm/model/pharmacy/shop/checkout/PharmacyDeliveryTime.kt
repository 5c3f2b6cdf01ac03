/*
 * One delivery date string with its optional list of time slots.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

data class PharmacyDeliveryTime(val date : String = "" , val timeSlots: List<TimeInfo>? = null)
