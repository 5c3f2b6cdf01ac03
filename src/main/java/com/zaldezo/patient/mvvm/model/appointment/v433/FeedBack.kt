/*
 * Holds an optional comment and numeric rating, both null by default.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

data class FeedBack(
    val comment: String? = null,
    val rating: Float? = null
)
