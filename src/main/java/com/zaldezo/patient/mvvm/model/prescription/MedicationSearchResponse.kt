/*
 * Gson-mapped search reply holding the list of hits, a success flag and a message; message
 * defaults to an empty string, the others to null.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName

data class MedicationSearchResponse(
    @SerializedName("data")
    val data: List<MedicationSearchItem>? = null,
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("message")
    val message: String? = "",
)
