/*
 * Immutable address with street-level text fields and a longitude/latitude pair.
 */
package com.zaldezo.patient.mvvm.model.prescription

data class Address(
    val street: String,
    val city: String,
    val country: String,
    val district: String,
    val longitude: Double,
    val latitude: Double
)
