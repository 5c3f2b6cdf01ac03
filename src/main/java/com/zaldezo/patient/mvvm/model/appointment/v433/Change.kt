/*
 * Records one status change with optional metadata; its free-form JSON payload may carry a
 * clinical note identifier, read on demand by the method below.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

import com.google.gson.JsonElement

data class Change(val status: String?=null, val updateAt: Long?=null, val updateBy: Long?=null,
    val iconURL: String?=null, val label: String?=null, val description: String?=null,
    val note: String?=null, val additionalData: JsonElement?=null
){
    fun getClinicalNoteId(): Long? {
        return try {
            // A non-object payload or non-numeric value throws and yields null; a missing key also
            // yields null.
            additionalData?.asJsonObject?.get("clinicalNoteID")?.asLong
        } catch (e:Exception) {
            e.printStackTrace()
            null
        }
    }
}
