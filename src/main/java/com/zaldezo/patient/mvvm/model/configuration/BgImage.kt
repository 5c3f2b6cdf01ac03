/*
 * Background image settings: a non-null image URL and an opacity value.
 */
package com.zaldezo.patient.mvvm.model.configuration

data class BgImage(
    val imageUrl: String,
    val opacity: Float
)
