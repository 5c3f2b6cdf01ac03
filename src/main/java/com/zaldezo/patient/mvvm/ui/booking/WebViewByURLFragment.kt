/*
 * Loads a given URL in a web view. Loading is tried from onViewCreated and again when the enter
 * animation ends, and isLoad keeps it to the first attempt. Back presses step through the web view
 * history and close the fragment once there is none. Links ending in the site's home address open
 * outside through an ACTION_VIEW intent, while other links stay in the web view.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.mvvm.ui.widgets.WebviewFragment
import com.zaldezo.patient.mvvm.utils.EventUtil

class WebViewByURLFragment : WebviewFragment(), View.OnClickListener {



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back goes to the previous page while there is history and only then finishes the
        // fragment.
        EventUtil.subscribeToBackPressEvent(activity, this) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            }else {
                finishFragment()
            }
        }

        loadWebUrl()
    }

    private fun loadWebUrl() {

        // Null or empty content skips loading; on API 24 and up the locale is reapplied right
        // after loadUrl.
        if (!TextUtils.isEmpty(content) && !isLoad) {
            mWebView.loadUrl(content)
            isLoad = true
            if (Build.VERSION.SDK_INT >= 24) {
                (baseActivity.application as ZaldeZoApplication).updateLocale()
            }
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        if (pIsEnter) {
            loadWebUrl()
        }
    }

    override fun getWebViewClient() = object : WebViewClient(){
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url?.toString() ?: ""
            return handleUrl(url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            mProgressBar.bringToFront()
            mProgressBar.visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            mProgressBar.visibility = View.GONE
            super.onPageFinished(view, url)
        }

        // Links to the site's home page are opened outside the web view
        fun handleUrl(url: String): Boolean {
            return if (url.endsWith("sample-clinic.example/", ignoreCase = true) || url.endsWith("sample-clinic.example", ignoreCase = true)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    // A failure to start the activity, such as no app that can open the link, is
                    // only printed.
                    e.printStackTrace()
                }


                // True is returned even after a failure, so the web view never loads the home page
                // itself.
                return true
            }else {
                // False lets the web view load the link in place.
                return false
            }
        }
    }




    companion object {

        /**
         * Content may be null, in which case nothing is ever loaded.
         */
        fun newInstance(content: String?): WebViewByURLFragment {
            val fragment = WebViewByURLFragment()
            fragment.content = content

            return fragment
        }
    }

}
