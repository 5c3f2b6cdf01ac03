/*
 * Holds one clinic service's prices, display text, images, timezone and nearest available
 * timestamp in nullable fields, plus a currency code read through a getter that supplies a
 * default.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

data class SmartClinicService(
    val clinicServiceID: Long? = null,
    val clinicID: Long? = null,
    val serviceID: Int? = null,
    val serviceDesc: String? = null,
    val listPrice: Double? = null,
    val promotionPrice: Double? = null,
    val title: String? = null,
    val subDescription:String?=null,
    val iconURL:String?=null,
    val resourceSelectable:Boolean?=null,
    val isGroupService:Boolean?=null,
    val timezone:String?=null,
    val nearestAvailableTimestamp:Long?=null,
    val requireCompanyName:Boolean?=null,
    val bigImageURL:String?=null,
) {
    // Falls back to VND when no currency code is set
    var currencyCode: String? = null
        get() = if (field.isNullOrEmpty()) "VND" else field
        /**
         * Only code inside the class can assign this, and because it is declared in the body it is
         * left out of equals, hashCode, copy and toString.
         */
        private set
}
