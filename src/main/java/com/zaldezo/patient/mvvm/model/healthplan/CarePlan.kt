/*
 * Holds one care plan parsed by Gson, with each property read from the JSON key named in its
 * SerializedName annotation.
 */
package com.zaldezo.patient.mvvm.model.healthplan

import com.google.gson.annotations.SerializedName

/**
 * Only carePlanPDFFile is nullable, so a plan can arrive without an attached file.
 */
data class CarePlan(@SerializedName("carePlanID") val carePlanID: String,
                    @SerializedName("ecp") val ecp: Ecp,
                    @SerializedName("publishedDate") val publishedDate: Long,
                    @SerializedName("seen") val seen: Boolean,
                    @SerializedName("carePlanPDFFile") val carePlanPDFFile: CarePlanPDFFile?)
