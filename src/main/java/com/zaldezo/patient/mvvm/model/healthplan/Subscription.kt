/*
 * Holds subscription fields read from JSON and is Parcelable, so it can be passed in an Android
 * Bundle or Intent.
 */
package com.zaldezo.patient.mvvm.model.healthplan

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Subscription(@SerializedName("category") val category: String?,
                        @SerializedName("memberID") val memberID: String?,
                        @SerializedName("title") val title: String?): Parcelable
