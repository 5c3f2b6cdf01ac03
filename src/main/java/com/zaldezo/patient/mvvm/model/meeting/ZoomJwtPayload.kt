/*
 * Holds appKey, exp, tokenExp and iat values for a JWT payload.
 */
package com.zaldezo.patient.mvvm.model.meeting

class ZoomJwtPayload(
        val appKey : String,
        val exp : Long,
        val tokenExp : Long,
        val iat : Long
)
