/*
 * Parcelable clinic settings holding an optional map URL, so it can travel in Android Bundles.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ClinicConfiguration(val googleMapUrl: String? = null): Parcelable
