/*
 * Gson-mapped rule with a regex, a name and an order; every field is nullable.
 */
package com.zaldezo.patient.mvvm.model.user

import com.google.gson.annotations.SerializedName

data class PasswordRule(
    @SerializedName("regex")
    val regex: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("order")
    val order: Int? = null
)
