/*
 * Parcelable pair of nullable strings that SmartClinic nests as its content.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SmartClinicContent(
    val url: String? = null,
    val data: String? = null
) : Parcelable
