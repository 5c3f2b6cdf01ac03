/*
 * Holds a shop screen's title, banners and categories, plus optional auto-rotate settings; every
 * field may be null.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class PharmacyCategoriesAndBanners(
    val title: String? = null,
    val bannerInfos: List<Banner>? = null,
    val categories: List<Category>? = null,
    val autoRotate: Boolean? = null,
    val autoRotateTime: Int? = null
)
