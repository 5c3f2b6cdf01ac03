/*
 * Holds one clinic's details as a Parcelable data class that nests office and content records, so
 * the whole object can be passed between Android components.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so any subset may be given; only nearestAvailableTimestamp is a
 * var and can change after construction.
 */
@Parcelize
data class SmartClinic(
    val clinicID: Long? = null,
    val name: String? = null,
    val shortName: String? = null,
    val office: SmartClinicOffice? = null,
    val workingHour: String? = null,
    val imageURL: String? = null,
    val homeFeaturedSmallImageURL: String? = null,
    val phoneNumber: String? = null,
    val content: SmartClinicContent? = null,
    val mediaFiles: ArrayList<MediaFile>? = null,
    val closedNotice: String? = null,
    var nearestAvailableTimestamp: Long? = null,
    val mobileContent: MobileContent? = null,
    val configuration: ClinicConfiguration? = null
) : Parcelable
