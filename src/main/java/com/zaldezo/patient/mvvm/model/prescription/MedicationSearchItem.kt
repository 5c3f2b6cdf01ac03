/*
 * One medication search hit as read by Gson, with a nullable name and id.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName

data class MedicationSearchItem(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("id")
    val id: Long? = null,
)
