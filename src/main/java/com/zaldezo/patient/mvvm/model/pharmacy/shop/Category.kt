/*
 * A Parcelable category tree in which each category may nest subcategories of the same type, and
 * all fields are nullable.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties, including the nested
 * subCategories list.
 */
@Parcelize
data class Category(
    val epCategoryID: Int? = null,
    val name: String? = null,
    val bannerUrl: String? = null,
    val iconUrl: String? = null,
    val subCategories: List<Category>? = null,
    val isOTC: Boolean? = null,
    val linearGradient: String? = null,
) : Parcelable
