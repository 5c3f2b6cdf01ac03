/*
 * Pairs an optional sorting direction with an optional list of brands.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class SelectedFilter(
    val sortingDirection: SortingDirection? = null,
    val brandList: List<Brand>? = null,
)
