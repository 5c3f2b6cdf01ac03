/*
 * Turns a page height reported from WebView script into device pixels for a callback.
 */
package com.zaldezo.patient.mvvm.ui.javascript

import android.content.Context
import android.webkit.JavascriptInterface

class ContentHeightJavaScriptInterface(val context: Context?, private val onHeightComputed: ((height: Float) -> Unit)?) {

    @JavascriptInterface
    fun getHeight(height: Float) {
        context?.let {
            // Density scaling turns 500 at density 2.75 into 1375.0; with a null context the
            // callback is never called.
            val scale = context.applicationContext.resources.displayMetrics.density
            val offset = height * scale
            onHeightComputed?.invoke(offset)
        }
    }
}
