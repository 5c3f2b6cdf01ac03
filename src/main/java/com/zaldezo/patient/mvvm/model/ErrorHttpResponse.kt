package com.zaldezo.patient.mvvm.model

import java.io.IOException

/**
 * An HTTP answer whose status is not 200, 201 or 202 (thrown by ApiInterceptor). It is an
 * IOException so OkHttp hands it to the call's failure path like any other network error.
 */
class ErrorHttpResponse(
    val status: Int,
    val errorMessage: String,
    val url: String
) : IOException(if (errorMessage.isEmpty()) "HTTP $status $url" else errorMessage)
