/*
 * Adds an optional avatar file to the PersonalInfo fields a patient inherits.
 */
package com.zaldezo.patient.mvvm.model.appointment

import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile
import com.zaldezo.patient.mvvm.model.prescription.PersonalInfo

data class Patient(
    val avatar: JioFile? = null
) : PersonalInfo()
