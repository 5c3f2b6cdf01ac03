/*
 * Holds user name and avatar fields, each nullable and defaulting to null.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

data class User(
    val firstName: String? = null,
    val lastName: String? = null,
    val fullName: String? = null,
    val avatar: String? = null
)
