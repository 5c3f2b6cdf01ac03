/*
 * Delivery-time reply holding a cause, support info and a nullable list of TimeInfo.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

data class DeliveryTimeResponse(
    val cause: String?,
    val supportInfo: String?,
    val timeInfo: List<TimeInfo>?
){
    /**
     * Time codes as plain strings, e.g. DeliveryTimeResponse.TWO_HOURS is "2H".
     */
    companion object {
        val NO = "NO"
        val FOURTY_EIGHT_HOURS = "48H"
        val TWENTY_FOUR_HOURS = "24H"
        val TWO_HOURS = "2H"
    }
}
