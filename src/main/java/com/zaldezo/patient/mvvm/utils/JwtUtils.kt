/*
 * Builds a JWT. Header and payload are serialized with a shared Gson, base64url-encoded without
 * '=' padding and joined by a dot. That string is signed with HMAC-SHA256 under the secret's
 * bytes, and the signature is appended as the third segment.
 */
package com.zaldezo.patient.mvvm.utils

import android.util.Log
import com.google.android.gms.common.util.Base64Utils
import com.google.gson.Gson
import com.zaldezo.patient.SerializationUtils
import com.zaldezo.patient.mvvm.model.meeting.ZoomJwtAuthHeader
import com.zaldezo.patient.mvvm.model.meeting.ZoomJwtPayload
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object JwtUtils {
    val gson: Gson by unsafeLazy { SerializationUtils.getDefaultGson() }

    // Base64 URL encoding function
    fun base64UrlEncode(data: Any): String {
        val jsonString = gson.toJson(data)
        val bytes = jsonString.toByteArray()
        // Trailing '=' is stripped to give the unpadded segments tokens use; bytes come from the
        // platform default charset.
        return Base64Utils.encodeUrlSafe(bytes).trimEnd('=')
    }

    // Function to generate JWT
    fun generateJwt(header: ZoomJwtAuthHeader, payload: ZoomJwtPayload, secret: String): String {
        // Encode header and payload using Base64 URL encoding
        val encodedHeader = base64UrlEncode(header)
        val encodedPayload = base64UrlEncode(payload)

        // Create the signature
        val unsignedToken = "$encodedHeader.$encodedPayload"
        // The key must be set by init before doFinal; the 32-byte HMAC-SHA256 result
        // base64url-encodes to 43 characters once trimEnd below removes the '=' padding.
        val signatureBytes = Mac.getInstance("hmacSHA256").apply {
            init(SecretKeySpec(secret.toByteArray(), "hmacSHA256"))
        }.doFinal(unsignedToken.toByteArray())

        val signature = Base64Utils.encodeUrlSafe(signatureBytes)

        // Combine to form the JWT
        return "$unsignedToken.$signature".trimEnd('=')
                        .also {
                            Log.d("JWT Header", "${gson.toJson(header)}")
                            Log.d("JWT Payload", "${gson.toJson(payload)}")
                        }
    }
}
