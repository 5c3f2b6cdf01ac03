/*
 * Pairs an icon and a title, both stored as Int, with description text.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class ProductInfoSection(
    val icon: Int,
    val title: Int,
    val description: String
)
