/*
 * Holds one prescription order: doctor, patient and customer records, medication and supplement
 * lists, image strings, diagnosis, visit summary and a published file. Every field has a default,
 * so the class can be built from any subset of values.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile

data class OrderPrescription (
    val prescriptionID: Long? = null,

    val doctor: Doctor? = null,
    val patientName: String? = null,
    val images: List<String>? = null,
    val doctorName: String? = null,
    val dateCreated: Long = 0,
    val prescriptionMedications: ArrayList<PrescriptionMedication>? = null,
    val dietarySupplement: ArrayList<PrescriptionMedication>? = null,
    val totalPrescriptionMedications: Int? = null,
    val totalPrescriptionMedicationsLabel: String? = null,
    val patient: Patient? = null,
    val customer: Customer? = null,
    var unread: Boolean? = null,
    val patientLegalName: String? = null,
    val entryInstruction: String? = null,

    val diagnosis: String? = null,
    val afterVisitSummary: String? = null,

    val publishedFile: JioFile? = null,
) {

}
