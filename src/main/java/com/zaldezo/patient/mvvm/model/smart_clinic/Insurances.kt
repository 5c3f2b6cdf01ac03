/*
 * Parcelable insurer entry whose full name, short name and icon URL may each be null.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Insurances(
    val fullName: String? = null,
    val name: String? = null,
    val iconUrl: String? = null) : Parcelable
