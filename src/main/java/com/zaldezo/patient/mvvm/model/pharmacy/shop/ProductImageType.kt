/*
 * Size labels for product images, which ProductImage parcels by enum name.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

enum class ProductImageType {
    S,
    M,
    L
}
