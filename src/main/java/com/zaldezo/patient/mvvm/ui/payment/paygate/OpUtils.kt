package com.zaldezo.patient.mvvm.ui.payment.paygate

import java.net.URLDecoder

/**
 * Helpers for the OnePay return URL (opjio://onepay/?vpc_TxnResponseCode=...&...).
 */
object OpUtils {

    /**
     * The query pairs of [url], URL-decoded, in their order. A key without "=" maps to "", and a
     * repeated key keeps its last value. The fragment after "#" is ignored.
     */
    @JvmStatic
    fun splitQuery(url: String): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        val query = url.substringBefore('#').substringAfter('?', "")
        if (query.isEmpty()) return result
        query.split('&').filter { it.isNotEmpty() }.forEach { pair ->
            val index = pair.indexOf('=')
            val key = if (index >= 0) pair.substring(0, index) else pair
            val value = if (index >= 0) pair.substring(index + 1) else ""
            result[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
        return result
    }
}
