/*
 * Describes a care plan's PDF file as read from JSON through SerializedName keys.
 */
package com.zaldezo.patient.mvvm.model.healthplan

import com.google.gson.annotations.SerializedName

/**
 * Only fileName and guid may be null; fileURL and storePath are non-null.
 */
data class CarePlanPDFFile(@SerializedName("fileName") val fileName: String?,
                           @SerializedName("fileURL") val fileURL: String,
                           @SerializedName("guid") val guid: String?,
                           @SerializedName("storePath") val storePath: String)
