/*
 * Gson-mapped stock item details: descriptions, unit type, stock count, price and stock ID, all
 * nullable and defaulting to null.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName

data class ErpInfo(
    @SerializedName("longDescription")
    val longDescription : String? = null,
    @SerializedName("unitType")
    val unitType : String? = null,
    @SerializedName("numberOfStock")
    val numberOfStock : Long? = null,
    @SerializedName("price")
    val price : Double? = null,
    @SerializedName("stockID")
    val stockID : String? = null,
    @SerializedName("description")
    val description : String? = null
)
