/*
 * Gson model of one ordered medication line, adding item, price, quantity and ERP fields to what
 * MedicationInfo provides.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName

/**
 * The JSON key afterTaxPrice maps to price; erpUnit is the one non-null field and defaults to an
 * empty string, while every other field defaults to null.
 */
data class OrderMedicationItemData(
    @SerializedName("exID")
    val exID: String? = null,
    @SerializedName("exDescription")
    val exDescription: String? = null,
    @SerializedName("afterTaxPrice")
    val price: Double? = null,
    @SerializedName("salesUnit")
    val salesUnit: Int? = null,
    @SerializedName("salesQty")
    val salesQty: Double? = null,
    @SerializedName("erpInfo")
    val erpInfo: ErpInfo? = null,
    @SerializedName("erpUnit")
    val erpUnit: String = "",
    @SerializedName("epOrderItemID")
    val epOrderItemID: Int? = null,
): MedicationInfo()
