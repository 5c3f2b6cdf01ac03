/*
 * Describes one prescribed medication as an open class with fixed fields that subclasses can
 * extend.
 */
package com.zaldezo.patient.mvvm.model.prescription

/**
 * Identifiers default to null, dosage and interval to 0.0f, and the form and direction texts to an
 * empty string.
 */
open class MedicationInfo(
    val medicationName: String? = null,
    val dosage: Float = 0.0f,
    val note: String? = null,
    val eUserPrescriptionMedicationID: Int? = null,
    val strength: Int? = null,
    val epMedicationID: Int? = null,
    val strengthUnitID: Int? = null,
    val frequency: MedicationFrequency? = null,
    val eUserPrescriptionID: Int? = null,
    val instruction: String? = null,
    val interval: Float = 0.0f,
    val actingUserID: Int? = null,
    val medicationFormID: Int? = null,
    val medicationFormName: String? = "",
    val quantityDescription: String? = "",
    val direction: String? = "",
    val subDirection: String? = ""
)
