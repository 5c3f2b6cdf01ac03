/*
 * A Parcelable brand with a nullable id and name, carried by several navigation events.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Brand(val epBrandID: Int? = null, val name: String? = null) : Parcelable
