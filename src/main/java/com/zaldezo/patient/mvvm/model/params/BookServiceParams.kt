/*
 * Booking parameters carrying one service country id or a list, all nullable.
 */
package com.zaldezo.patient.mvvm.model.params

data class BookServiceParams(
    val serviceCountryID: Int?,
    val serviceCountryIDs: List<Int>?,
    val promotionCode: String?,
    val skipServiceDesc: Boolean?
)
