/*
 * Adds a type tag, defaulting to "Patient", to PersonalInfo's fields.
 */
package com.zaldezo.patient.mvvm.model.prescription

data class Patient(
    val type: String = "Patient"
) : PersonalInfo()
