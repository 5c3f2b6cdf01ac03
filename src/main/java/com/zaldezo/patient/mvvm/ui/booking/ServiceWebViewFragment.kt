/*
 * Shows a service page in a web view. Each time a page finishes, it asks the page's JavaScript for
 * a sub-service page URL. Only when that is empty does it also ask whether booking should go
 * through a form request. Results land in subServicePageURL and shouldUseCsRequestForBooking, and
 * finishLoadingListener fires when the query chain ends on either path. Every link the page opens
 * is intercepted and passed to popupSelectedCallback instead of loading.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.mvvm.ui.widgets.WebviewFragment

class ServiceWebViewFragment : WebviewFragment(), View.OnClickListener {



    override fun getWebViewClient() = object : WebViewClient(){
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handlePopupUrl(url)
        }

        // On API 24 and up a request without a URL is turned into an empty string before
        // delegating.
        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url?.toString() ?: ""
            return handlePopupUrl(url)
        }

        // Returns true in every case, so the web view never follows a link itself; with no
        // callback set the link is simply dropped.
        fun handlePopupUrl(url: String): Boolean {
            popupSelectedCallback?.invoke(url)

            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            mProgressBar.bringToFront()
            mProgressBar.visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            mProgressBar.visibility = View.GONE
            super.onPageFinished(view, url)

            // Runs after every finished load, so the listener can fire more than once.
            requestSubServicePageUrl()
        }
    }

    var popupSelectedCallback: ((url: String) -> Unit)? = null


    companion object {

        fun newInstance(content: String): ServiceWebViewFragment {
            val fragment = ServiceWebViewFragment()
            fragment.content = content

            return fragment
        }
    }

    var finishLoadingListener: (() -> Unit)? = null

    override fun onAnimationEnded(pIsEnter: Boolean) {
        // isLoad stops a second load if the enter animation ends again; content is loaded directly
        // as a URL.
        if (pIsEnter && !TextUtils.isEmpty(content) && !isLoad) {
            mWebView.loadUrl(content)
            isLoad = true
            if (Build.VERSION.SDK_INT >= 24) {
                (baseActivity.application as ZaldeZoApplication).updateLocale()
            }
        }
    }

    private fun requestSubServicePageUrl() {
        mWebView.evaluateJavascript("javascript:getChildPageUrl();") {
            // The callback value is JSON: the literal null becomes Kotlin null, and a quoted
            // string such as "/x" loses its quotes to give /x.
            subServicePageURL = if (it == "null") null else it.removeSurrounding("\"")
            if (subServicePageURL.isNullOrEmpty()) {
                requestShouldUseCsRequestForBooking()
            }else {
                finishLoadingListener?.invoke()
            }
        }
    }

    private fun requestShouldUseCsRequestForBooking() {
        mWebView.evaluateJavascript("javascript:isAppointmentBookViaFormRequest();") {

            try {
                // A JSON "true" sets true, and any other reply, including "null", sets false.
                shouldUseCsRequestForBooking = it.toBoolean()
            }catch (e: Exception) {
                e.printStackTrace()
            }finally {
                // The finally block fires the listener whether or not parsing succeeded.
                finishLoadingListener?.invoke()
            }

        }
    }

    var subServicePageURL: String? = null

    var shouldUseCsRequestForBooking: Boolean? = null

    /**
     * True only once the page has returned a non-empty URL, and false before any page has
     * finished.
     */
    fun hasSubService(): Boolean {
        return !subServicePageURL.isNullOrEmpty()
    }

}
