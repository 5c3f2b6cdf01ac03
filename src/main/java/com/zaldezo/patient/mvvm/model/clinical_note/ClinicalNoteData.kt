/*
 * Models a clinical note's content as nullable properties that all default to null, so any subset
 * of sections may be present; getVital finds one vital by its type.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

import com.zaldezo.patient.mvvm.model.appointment.Patient
import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile

data class ClinicalNoteData(
        val vitals: List<Vital>? = null,
        val allergies: List<Allergy>? = null,
        val chiefComplaints: List<ChiefComplaint>? = null,
        val historyIllness: String? = null,
        val familyMedicalHistory: String? = null,
        val physicalExam: String? = null,

        @Deprecated(message = "use the list instead")
        val investigation: DiagnosticOrder? = null,
        val investigations: List<Investigation>? = null,

        val pastMedicalHistory: PastMedicalHistory? = null,
        val diagnosisList: List<Diagnosis>? = null,
        val prescriptionID: Long? = null,
        val clinicalMedias: List<JioFile>? = null,
        val additionalNote: String? = null,
        val description: String? = null,
        val publishedFile: JioFile? = null,
        val patient: Patient? = null,
        val dateCreated: Long? = null,
        val checkUpUserResults: List<CheckUpUserResult>? = null,
        val title: String? = null
) {
    /**
     * Returns the first vital whose type matches, so with duplicate types the earlier entry wins;
     * returns null when vitals is null, empty or has no match.
     */
    fun getVital(type: VitalType): Vital? {
        vitals?.run {
            forEach {
                if (it.type == type)
                    // Because forEach and run are inline, this returns from getVital itself, not
                    // just from the lambda.
                    return it
            }
        }
        return null
    }

}
