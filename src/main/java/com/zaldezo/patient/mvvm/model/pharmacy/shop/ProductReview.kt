/*
 * One review of a product: text, creation date, author and Float rating.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class ProductReview(
    val epProductID: Int? = null,
    val review: String? = null,
    val dateCreated: String? = null,
    val user: User? = null,
    val rating: Float? = null
)
