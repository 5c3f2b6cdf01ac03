/*
 * Holds the typ and alg fields of a JWT header.
 */
package com.zaldezo.patient.mvvm.model.meeting

data class ZoomJwtAuthHeader (
        val typ : String,
        val alg : String
)
