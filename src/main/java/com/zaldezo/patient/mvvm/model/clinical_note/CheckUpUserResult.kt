/*
 * Immutable record linking a title, type and fileUrl to corporateCheckUpUserID; every field
 * defaults to null.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

data class CheckUpUserResult(
    val checkUpUserResultID: Long? = null,
    val corporateCheckUpUserID: Long? = null,
    val title: String? = null,
    val type: String? = null,
    val fileUrl: String? = null
)
