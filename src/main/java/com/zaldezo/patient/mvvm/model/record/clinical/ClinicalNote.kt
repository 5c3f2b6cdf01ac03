/*
 * Mutable holder for one clinical note; every field starts null except unread, which defaults to
 * false, so callers must null-check ids and text.
 */
package com.zaldezo.patient.mvvm.model.record.clinical

class ClinicalNote {
    var appointmentID: Long? = null
    var clinicalNoteID: Long? = null
    var corporateCheckUpUserID: Long? = null
    var dateCreated: Long? = null
    var description: String? = null
    var doctorGender: String? = null
    var doctorID: Long? = null
    var imageUrl: String? = null
    var noteType: String? = null
    var unread: Boolean = false
    var title: String? = null
}
