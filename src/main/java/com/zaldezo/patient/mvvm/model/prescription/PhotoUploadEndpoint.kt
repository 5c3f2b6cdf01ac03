/*
 * Pairs a guid with a url, both defaulting to empty strings.
 */
package com.zaldezo.patient.mvvm.model.prescription

data class PhotoUploadEndpoint(
    val guid: String = "",
    val url: String = "",
)
