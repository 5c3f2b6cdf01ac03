/*
 * Gson-mapped privacy and terms URLs plus a list of term strings; every field may be null.
 */
package com.zaldezo.patient.mvvm.model.common

import com.google.gson.annotations.SerializedName

data class TermsAndConditions(
        @SerializedName("privacyUrl") val privacyUrl: String? = null,
        @SerializedName("termsAndConditionsUrl") val termsAndConditionsUrl: String? = null,
        @SerializedName("terms") val terms: List<String>? = null
)
