/*
 * Gson model of booking availability: slot length in minutes, office and user IDs, a timezone name
 * and the per-day AvailabilityDate entries, with every field nullable.
 */
package com.zaldezo.patient.mvvm.model.booking.availability

import com.google.gson.annotations.SerializedName

data class BookingAvailability(
    @SerializedName("timeBlockMinutes")
    val timeBlockMinutes: Int? = null,
    @SerializedName("ecpOfficeID")
    val ecpOfficeID: Int? = null,
    @SerializedName("availability")
    val availability: List<AvailabilityDate>? = null,
    @SerializedName("userID")
    val userID: Int? = null,
    @SerializedName("timezone")
    val timezone: String? = null
)
