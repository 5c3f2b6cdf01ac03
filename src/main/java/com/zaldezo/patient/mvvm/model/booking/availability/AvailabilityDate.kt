/*
 * One day of availability as Gson maps it: a date plus its Long time slots.
 */
package com.zaldezo.patient.mvvm.model.booking.availability

import com.google.gson.annotations.SerializedName

data class AvailabilityDate(
    @SerializedName("date")
    val date: Long = 0,
    @SerializedName("timeSlots")
    val timeSlots: List<Long>? = null
)
