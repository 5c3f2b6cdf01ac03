/*
 * Pairs a note's ClinicalNoteData with its ID, title, creation time, ECP and patient; all fields
 * default to null, and only noteType can be reassigned.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

import com.zaldezo.patient.mvvm.model.appointment.ECP
import com.zaldezo.patient.mvvm.model.appointment.Patient

data class ClinicalNoteDetail(
    val clinicalNoteID: Long? = null,
    val dateCreated: Long? = null,
    val isNewFormat: Boolean? = null,
    val title: String? = null,
    val ecp: ECP? = null,
    val patient: Patient? = null,
    val data: ClinicalNoteData? = null,
    var noteType: String? = null
)
