/*
 * Describes one product by ID, name and OTC flag, with its varieties and hotline; every field may
 * be null.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class Product(
    val epProductID: Int? = null,
    val name: String? = null,
    val isOTC: Boolean? = null,
    val productVarieties: List<ProductVariety>? = null,
    val hotline: String? = null
)
