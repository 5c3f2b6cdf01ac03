/*
 * Doctor record on PersonalInfo with a Gson-mapped degree.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName

data class Doctor(
    val type: String = "Doctor",
    @SerializedName("doctorDegree")
    val doctorDegree: String = ""
): PersonalInfo() {

    /**
     * Nulls become blanks before joining; trim removes only outer spaces, so a null title gives "
     * Sam Roe" then "Sam Roe".
     */
    override fun getFullNameWithFallback() : String {
        return "${title ?: ""} ${firstName ?: ""} ${lastName ?: ""}".trim()
    }
}
