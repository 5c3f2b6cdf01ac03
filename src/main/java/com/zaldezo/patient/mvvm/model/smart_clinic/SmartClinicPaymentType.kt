/*
 * Pairs one smart clinic service with its price breakdowns, and either part may be left null.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import com.zaldezo.patient.mvvm.model.appointment.v433.PriceBreakDown

data class SmartClinicPaymentType(
    val clinicService: SmartClinicService? = null,
    val priceBreakDowns: List<PriceBreakDown>? = null,
)
