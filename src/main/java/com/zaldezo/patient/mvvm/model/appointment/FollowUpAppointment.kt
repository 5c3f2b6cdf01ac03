/*
 * Carries one follow-up appointment record, tying its planned date, notes and status to an ECP, a
 * Service and a Patient; every field may be null and defaults to null.
 */
package com.zaldezo.patient.mvvm.model.appointment

data class FollowUpAppointment(val followUpApptID: Long? = null, val note: String? = null, val plannedDateText: String? = null,
                               val ecp: ECP? = null, val plannedDate: Long? = null,
                               val dateCreated: Long? = null, val notificationText: String? = null,
                               val service: Service?=null,val patient:Patient?=null,val diagnosticNote:String?=null,
                               val currentStatus:String?=null)
