/*
 * Carries a single nullable type string for a care chat.
 */
package com.zaldezo.patient.mvvm.model.params

data class CareChatParams(
    val type: String?
)
