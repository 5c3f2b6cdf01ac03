/*
 * Mutable holder for one medication entry; ids default to 0 and dosage to 0f rather than null, so
 * an unset value and a real zero look the same.
 */
package com.zaldezo.patient.mvvm.model.record.clinical

class Medication {

    var userID: Long = 0

    var medicationID: Long = 0

    var medicationName: String? = null

    var formName: String? = null

    var dateCreated: String? = null

    var strength: String? = null

    var strengthUnitID: Long = 0

    var dosage: Float = 0.toFloat()

    var takeTime: String? = null

    var actingUserID: Long = 0

    var clinicalNoteID: Long = 0

    var fullName: String? = null

    var medicationFormID: Long = 0

    var localFormName: String? = null

}
