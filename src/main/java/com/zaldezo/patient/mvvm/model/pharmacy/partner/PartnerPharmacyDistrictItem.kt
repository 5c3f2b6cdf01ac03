/*
 * Division code and name of a district parsed by Gson, plus a mutable isSelected flag that starts
 * false.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.partner

import com.google.gson.annotations.SerializedName

data class PartnerPharmacyDistrictItem(
    @SerializedName("divisionCode")
    val divisionCode: String? = null,
    @SerializedName("name")
    val name: String? = null,
    var isSelected: Boolean = false
)
