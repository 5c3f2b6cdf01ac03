/*
 * Turns an OkHttp request into a single curl command line that replays it from a terminal.
 * intercept forwards each request to the chain unchanged. The rendering lives in the companion's
 * getCurlStr, which appends method, headers, body and URL in that order. copyCurlToClipboard puts
 * the same text on the system clipboard through the application context.
 */
package com.zaldezo.patient.mvvm.service

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.zaldezo.base.application.BaseApplication

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

/**
 * This interceptor compiles a CURL command string for the given request. This is useful as it allows
 * for the request to be executed outside of the application. e.g.
 * <pre>curl -X POST -H "Host: 127.0.0.1:8000" -H "Cookie: key=value" -H "content-type: application/json" -H "cache-control: no-cache" -H "authorization: Basic aBc==" --data $'{
"title":"Kane"
}' "https://127.0.0.1:8000/api/v1/book/"</pre>
 */
class CurlInterceptor(private val logger: HttpLoggingInterceptor.Logger = HttpLoggingInterceptor.Logger.DEFAULT) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // cURL logging is turned off for the prod environment
        if ("prod" != "prod") {
            logger.log("╭--- cURL (${request.url})")
            logger.log(getCurlStr(request))
            logger.log("╰--- (copy and paste the above line to a terminal)")
        }
        return chain.proceed(request)
    }

    private fun copyCurlToClipboard(request: Request) {
        try {
            val curlString = getCurlStr(request)
            // A null context, or a service that is not a ClipboardManager, leaves clipboardManager
            // null and the copy is skipped without error; other exceptions are caught and printed
            // below.
            val clipboardManager = BaseApplication.getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clipData = ClipData.newPlainText("CURL", curlString)
            clipboardManager?.setPrimaryClip(clipData)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    companion object {

        private val UTF8 = Charset.forName("UTF-8")

        @Throws(IOException::class)
        fun getCurlStr(request: Request): String {
            val builder = StringBuilder()

            builder.append("curl -X ").append(request.method)

            //Add the headers
            var compressed = false
            val headers = request.headers
            val count = headers.size
            for (i in 0 until count) {
                val name = headers.name(i)
                var value = headers.value(i)
                val lastIndex = value.length -1
                // A value wrapped in double quotes gets escaped quotes instead, so the outer -H
                // "..." quoting stays intact: "abc" becomes \"abc\". The isNotBlank check keeps an
                // empty value from being indexed at position -1.
                if (value.isNotBlank() && (value[0] == '"') && value[lastIndex] == '"') {
                    value = value.substring(1, value.length-1)
                    value = "\\\"$value\\\""
                }
                // Only a value of exactly gzip, ignoring case, adds --compressed; a list such as
                // gzip, deflate does not.
                if ("Accept-Encoding".equals(name, ignoreCase = true) && "gzip".equals(value, ignoreCase = true)) {
                    compressed = true
                }
                builder.append(" -H \"$name: $value\"")
            }

            val requestBody = request.body
            if (requestBody != null) {
                val mediaType = requestBody.contentType()
                if (mediaType != null) {
                    // The body's content type is added as one more header, after any Content-Type
                    // already present in request.headers.
                    builder.append(" -H \"Content-Type: $mediaType\"")
                }

                //Add the body
                val buffer = Buffer()
                // The whole body is copied into memory so it can be read back as text, decoded
                // with the media type's charset or UTF-8 when none is given.
                requestBody.writeTo(buffer)
                val charset = mediaType?.charset(UTF8) ?: UTF8
                // Backslashes are doubled before single quotes are escaped, so the backslash added
                // for a quote is not doubled again; it's becomes it\'s inside the $'...' string.
                builder.append(" --data $'").append(buffer.readString(charset).replace("\\", "\\\\").replace("'", "\\'")).append("'")
            }

            //Add the url
            if (compressed) {
                builder.append(" --compressed ")
            } else {
                builder.append(" ")
            }
            builder.append("\"").append(request.url).append("\"")

            return builder.toString()
        }
    }
}
