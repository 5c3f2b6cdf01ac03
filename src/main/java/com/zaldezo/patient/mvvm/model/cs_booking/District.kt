package com.zaldezo.patient.mvvm.model.cs_booking

/**
 * An administrative division (district) the customer-service booking form offers: its code, sent
 * with the request, and its name, shown in the list.
 */
data class District(
    val divisionCode: String? = null,
    val divisionName: String? = null
)
