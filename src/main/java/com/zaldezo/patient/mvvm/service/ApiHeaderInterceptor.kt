/*
 * Adds identity, version, language and location headers to each outgoing OkHttp request and
 * forwards it down the chain. The token, user ID and language come from app preferences, and the
 * location code comes from global state.
 */
package com.zaldezo.patient.mvvm.service

import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiHeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val originHttpUrl = original.url
        val httpUrl = originHttpUrl.newBuilder()
        var requestBuilderWithHeaders: Request.Builder = original.newBuilder()
        // addHeader appends rather than replaces, so a same-named header already on the request is
        // kept. The token, user ID and version are each sent under two header names.
        requestBuilderWithHeaders = requestBuilderWithHeaders.addHeader("token", JioAppPreferences.INSTANCE.tokenValue)
                .addHeader("userID", JioAppPreferences.INSTANCE.userId.toString())
                .addHeader("appVersion", "4.7.5.9")
                .addHeader("App-Version", "4.7.5.9")
                .addHeader("App-Token", JioAppPreferences.INSTANCE.tokenValue)
                .addHeader("App-UserID", JioAppPreferences.INSTANCE.userId.toString())
                .addHeader("App-Language", JioAppPreferences.INSTANCE.language)
                .addHeader("App-Location", getLocationCode())

        // The method, body and URL are copied from the original; the URL builder is rebuilt
        // unchanged.
        val requestBuilder: Request.Builder = requestBuilderWithHeaders
                .method(original.method, original.body)
                .url(httpUrl.build())

        return chain.proceed(requestBuilder.build())

    }

    /**
     * Prefers the selected pharmacy location's code, then the profile's pharmacy warehouse, and
     * otherwise returns an empty string. For example, with no selected location and a warehouse
     * set, it returns the warehouse's string form.
     */
    fun getLocationCode(): String =
            if (JioGlobalVariables.INSTANCE.selectedPharmacyLocation != null)
                /**
                 * If the selected location has a null code, toString yields the text "null".
                 */
                JioGlobalVariables.INSTANCE.selectedPharmacyLocation?.locationCode.toString()
            else if (JioGlobalVariables.INSTANCE.userProfile?.setting?.pharmacyWarehouse != null)
                JioGlobalVariables.INSTANCE.userProfile?.setting?.pharmacyWarehouse.toString()
            else ""
}
