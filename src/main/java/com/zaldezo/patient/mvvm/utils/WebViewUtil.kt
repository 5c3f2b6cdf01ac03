package com.zaldezo.patient.mvvm.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/** Common set-up of the app's web views. */
object WebViewUtil {
    private const val ASSET_BASE_URL = "file:///android_asset/"

    /** JavaScript and DOM storage on, pages fitted to the view width. */
    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun setupBasicWebView(webView: WebView?) {
        webView ?: return
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
        }
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
    }

    /** A client that shows [loader] while a page loads and hides it when the page is done. */
    @JvmStatic
    fun getBasicWebViewClient(loader: View?): WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loader?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            loader?.visibility = View.GONE
        }
    }

    /** Shows the HTML [content] styled by the stylesheet at [cssAssetPath] in the app's assets. */
    @JvmStatic
    fun loadContentWithCSS(webView: WebView?, content: String?, cssAssetPath: String) {
        webView ?: return
        val html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"$cssAssetPath\"></head>" +
                "<body>${content ?: ""}</body></html>"
        webView.loadDataWithBaseURL(ASSET_BASE_URL, html, "text/html", "UTF-8", null)
    }
}
