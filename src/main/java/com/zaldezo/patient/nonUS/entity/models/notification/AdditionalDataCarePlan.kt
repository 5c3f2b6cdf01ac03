/*
 * Notification extra data that identifies a care plan by its ID.
 */
package com.zaldezo.patient.nonUS.entity.models.notification

import com.google.gson.annotations.SerializedName

data class AdditionalDataCarePlan(
    @SerializedName("carePlanID")
    val carePlanID: Long
)
