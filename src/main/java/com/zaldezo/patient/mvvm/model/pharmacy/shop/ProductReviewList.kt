/*
 * One page of product reviews, with total count, offset and limit.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class ProductReviewList(
    val totalRecord: Int? = null,
    val offset: Int? = null,
    val limit: Int? = null,
    val records: List<ProductReview>? = null
)
