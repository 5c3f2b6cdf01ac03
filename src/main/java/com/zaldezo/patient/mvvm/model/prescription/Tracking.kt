/*
 * Maps one tracking step of a prescription's processing. Gson reads each JSON key named in
 * SerializedName into its matching field. Missing strings stay null, and a missing processingDate
 * stays 0.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName

data class Tracking(
        @field:SerializedName("workFlowStage")
        val workFlowStage: String? = null,
        @field:SerializedName("processingDate")
        val processingDate: Long = 0L,
        @field:SerializedName("processing")
        val processing: String? = null,
        @field:SerializedName("processingDescription")
        val processingDescription: String? = null,
        @field:SerializedName("statusIconURL")
        val statusIconURL: String? = null,
        @field:SerializedName("processingTitle")
        val processingTitle: String? = null,
        @field:SerializedName("status")
        val status: String? = null
)
