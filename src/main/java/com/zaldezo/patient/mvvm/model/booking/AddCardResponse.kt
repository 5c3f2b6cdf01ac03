package com.zaldezo.patient.mvvm.model.booking

/**
 * Both fields default to null when missing from the response.
 */
data class AddCardResponse(
        /**
         * webView link to add card
         */
        val webviewUrl: String? = null,
        /**
         * webView callback URL
         */
        val callBackUrl: String? = null
)
