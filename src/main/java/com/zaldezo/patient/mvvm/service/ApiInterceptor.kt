/*
 * Forwards each request through the OkHttp chain. Any response whose status is not 200, 201 or 202
 * is closed and replaced by a thrown ErrorHttpResponse. Private helpers start a Firebase
 * Performance HTTP metric, keyed by the URL without its query and by the method, and stop it with
 * the response status.
 */
package com.zaldezo.patient.mvvm.service

import android.annotation.SuppressLint
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.HttpMetric
import com.zaldezo.patient.mvvm.model.ErrorHttpResponse
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import okhttp3.Interceptor
import okhttp3.Response

class ApiInterceptor : Interceptor {

	/**
	 * Proceeds with the request and throws [ErrorHttpResponse] for any status other than 200, 201 or 202.
	 */
	@SuppressLint("LogNotTimber")
	override fun intercept(chain: Interceptor.Chain): Response {
		try {
            val response = chain.proceed(chain.request())
            if (response.code != 200 && response.code != 202 &&
                response.code != 201) {
                // The body is released here because the caller never receives this response.
                response.close()
                // The error carries the status code, an empty message and the full request URL,
                // query included.
                throw ErrorHttpResponse(response.code, "", chain.request().url.toUrl().toString())
            }
            return response
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

	}

	private fun startRequestTracingAndGetTrace(chain: Interceptor.Chain): HttpMetric {
		val httpRequest = chain.request()
		val url = getUrlWithoutQuery(httpRequest.url.toUrl())
		val requestBody = httpRequest.body
		// A missing body counts as zero bytes; OkHttp reports -1 when a body's length is unknown.
		val requestPayloadSize = requestBody?.contentLength() ?: 0L
		val httpRequestMethod = httpRequest.method
		val httpMetric: HttpMetric = FirebasePerformance.getInstance().newHttpMetric(url, httpRequestMethod)
		httpMetric.requestPayloadSize = requestPayloadSize
		// The metric must be started before the call proceeds so its timing covers the request.
		httpMetric.start()
		return httpMetric
	}

	/**
	 * Stop tracing the network call and report the result.
	 *
	 * @param response [Response] that should be traced.
	 * @param trace    The [HttpMetric] to stop.
	 */
	private fun stopRequestTracing(response: Response, trace: HttpMetric) {
		trace.httpResponseCode = response.code
		trace.stop()
	}

	@Throws(MalformedURLException::class, URISyntaxException::class)
	private fun getUrlWithoutQuery(url: URL): URL {
		// Rebuilding from protocol, host and path drops the port, query, fragment and user info.
		// For example, a URL on port 8443 with path /a and query b=1 becomes scheme, host and /a
		// only.
		val uri = URI(url.protocol, url.host, url.path, null as String?)
		return uri.toURL()
	}
}
