/*
 * Parcelable location record that SmartClinic nests as its office; every field, including the
 * Float coordinates, defaults to null.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SmartClinicOffice(
    val officeID: Long? = null,
    val address: String? = null,
    val shortAddress: String? = null,
    val latitude: Float? = null,
    val longitude: Float? = null
) : Parcelable
