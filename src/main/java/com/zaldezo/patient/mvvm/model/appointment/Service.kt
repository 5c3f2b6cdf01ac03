/*
 * Holds a service's country ID, icon link, numeric ID and name, read from JSON under the
 * @SerializedName keys.
 */
package com.zaldezo.patient.mvvm.model.appointment

import com.google.gson.annotations.SerializedName

/**
 * serviceID defaults to -1 and serviceCountryID to 0 when they are not passed.
 */
@Deprecated("migrate to /v433")
data class Service constructor(
    @SerializedName("serviceCountryID") val serviceCountryID: Long = 0,
    @SerializedName("iconURL") val iconURL: String = "",
    @SerializedName("serviceID") val serviceID: Int = -1,
    @SerializedName("serviceName") val serviceName: String? = null,
)
