/*
 * Sort keys, each paired with its string value; only price exists.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

enum class SortBy(val value: String) {
    PRICE("price")
}
