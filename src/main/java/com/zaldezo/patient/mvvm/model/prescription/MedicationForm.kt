/*
 * Holds one medication form's dosage and bottle-size limits as strings, plus optional take limits
 * in the nested Take class.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName

/**
 * Only isSelected is a var, so selection can change after construction while every other field
 * stays fixed.
 */
data class MedicationForm(
    val dosageMin: String =  "",
    val dosageUnitNamePlural: String =  "",
    val medicationUnitID: Int =  0,
    val dosageMax: String =  "",
    val formName: String =  "",
    val bottleSizeMax: String =  "",
    val dosageIncrement: String =  "",
    val medicationFormID: Int =  0,
    val  bottleSizeIncrement: String =  "",
    val bottleSizeMin: String =  "",
    val localFormName: String =  "",
    val dosageUnitName: String =  "",
    val take: Take? = null,
    @SerializedName("strengthUnit")
    var isSelected: Boolean= false
) {
    /**
     * All three limits default to zero when omitted.
     */
    data class Take(
        val min: Int = 0,
        val max: Int = 0,
        val step: Float = 0.0f
    )
}
