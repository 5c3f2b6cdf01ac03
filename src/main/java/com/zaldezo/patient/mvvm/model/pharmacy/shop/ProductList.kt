/*
 * One page of product varieties, with total count, offset and limit.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class ProductList(
    val totalRecord: Int? = null,
    val offset: Int? = null,
    val limit: Int? = null,
    val records: List<ProductVariety>? = null
)
