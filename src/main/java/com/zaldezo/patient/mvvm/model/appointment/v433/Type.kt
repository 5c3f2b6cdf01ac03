/*
 * Names two price kinds; Gson reads and writes each constant as its SerializedName string.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

import com.google.gson.annotations.SerializedName

enum class Type(val value: String) {
    @SerializedName("Original")
    ORIGINAL("Original"),

    @SerializedName("FinalPrice")
    FINAL_PRICE("FinalPrice")
}
