/*
 * Groups clinics by area; every field except clinics has a default, and code defaults to HCMC.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import java.util.ArrayList

data class ClinicArea(
    val clinicAreaID: Long? = null,
    val name: String = "",
    val imageURL: String? = null,
    val code: String = "HCMC",
    val iconColor: String = "#ED4C4C",
    val clinics: ArrayList<SmartClinic>
)
