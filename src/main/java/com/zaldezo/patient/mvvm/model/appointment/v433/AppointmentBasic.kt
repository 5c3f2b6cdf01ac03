package com.zaldezo.patient.mvvm.model.appointment.v433

import com.zaldezo.patient.mvvm.model.appointment.ECP
import com.zaldezo.patient.mvvm.model.appointment.Patient

/**
 * Holds the core appointment record, where only the ID, type string and appointment time are
 * required and every other detail, from providers to timeline and feedback, defaults to null. The
 * invoice-export and refund-notify flags default to false but stay nullable.
 */
data class AppointmentBasic(
    val appointmentID: Long,
    val appointmentType:String,
    val service:Service?=null,
    val careProviders: List<ECP>?=null,
    val patient: Patient?=null,
    val appointmentTime:Long,
    val timeZoneName:String?=null,
    val priceBreakDowns: List<PriceBreakDown>?=null,
    val payment: Payment?=null,
    val masterUser: Patient?=null,
    val reason:String?=null,
    val timeline: Timeline?=null,
    val feedback: FeedBack? = null,
    val exportInvoice:Boolean? = false,
    val refundAppointmentNotify:Boolean? = false,
 )
