package com.zaldezo.patient.mvvm.model.record.clinical

/**
 * The unread medical-record counts of one account (the user or a dependent), as the
 * medical-record badge API sends them. isSelected is local state of the account pickers.
 */
class ClinicalNoteUserBadge {
    var userID: Long = 0
    var firstName: String? = null
    var lastName: String? = null
    var imageURL: String? = null
    var unreadClinicalNoteCount: Int = 0
    var unreadPrescriptionCount: Int = 0
    var unreadLabResultCount: Int = 0
    var isSelected: Boolean = false

    /**
     * True when any of the three record kinds has something unread.
     */
    fun hasUnread(): Boolean =
        unreadClinicalNoteCount > 0 || unreadPrescriptionCount > 0 || unreadLabResultCount > 0
}
