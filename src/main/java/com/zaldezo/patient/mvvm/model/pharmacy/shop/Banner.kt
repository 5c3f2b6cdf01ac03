/*
 * Holds one shop banner's image URL, its texts and an untyped action, and every field may be null.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class Banner(
    val bannerUrl: String? = null,
    val description: String? = null,
    val subDescription: String? = null,
    val action: Any? = null,
)
