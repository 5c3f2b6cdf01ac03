/*
 * Holds the contact pagination size, kept as text, and a maintenance-mode flag that defaults to
 * false.
 */
package com.zaldezo.patient.share.entity.response

import com.google.gson.annotations.Expose

class AdditionalConfig(
    @field:Expose
    var contactPaginationSize: String? = null,
    @field:Expose
    var maintenanceMode: Boolean? = false
)
