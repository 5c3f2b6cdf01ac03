/*
 * Runs a payment gateway page in a WebView, sends external schemes to other apps, and reports the
 * outcome as an activity result. getIntent packs the page URL and a return-URL prefix, and
 * onCreate loads the page plus any "url" parameter of a launching deep link. The WebViewClient
 * loads http(s) in place and hands other schemes to gotoBankAppByUriIntent. It stores the first
 * URL matching the prefix in resultLiveData, whose observer calls handleResult to set the result
 * and finish. onNewIntent handles deep links coming back from a bank app, reopening a page taken
 * from "url" either directly or from inside a Base64-encoded "deep_link".
 */
package com.zaldezo.patient.mvvm.ui.payment.paygate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLoggedUserActivity
import com.zaldezo.patient.mvvm.utils.unsafeLazy

import java.net.URISyntaxException

class OpPaymentActivity : BaseLoggedUserActivity() {
    companion object {
        private const val TAG = "OpPaymentActivity"

        private const val KEY_URL = "KEY_URL"
        private const val KEY_PAYMENT_TYPE = "KEY_PAYMENT_TYPE"
        private const val KEY_PREFIX_RETURN_URL = "PREFIX_RETURN_URL"
        private const val KEY_REQUEST_ID = "KEY_REQUEST_ID"
        /**
         * Sent for any response code other than "0", and kept apart from RESULT_OK (-1) and
         * RESULT_CANCELED (0).
         */
        const val PAYMENT_NOT_COMPLETED = -2
        private const val KEY_CALLBACK_ACTIVITY = "KEY_CALLBACK_ACTIVITY"

        /**
         * Kotlin's lowercase() is locale-independent, so this prefix is the same on every device.
         */
        val PREFIX_RETURN_URL = "OPJIO".lowercase() + "://onepay/"
        val REDIRECT_URL = PREFIX_RETURN_URL

        /**
         * Every value is stored as a string extra. onCreate reads KEY_URL, and
         * shouldOverrideUrlLoading reads KEY_PREFIX_RETURN_URL on each navigation.
         */
        fun getIntent(
            context: Context,
            action: String,
            requestID: String,
            url: String,
            prefixReturnUrl: String,
            paymentType: String,
            callbackActivityClass: String
        ): Intent {
            return Intent(context, OpPaymentActivity::class.java).apply {
                setAction(action)
                putExtra(KEY_URL, url)
                putExtra(KEY_PREFIX_RETURN_URL, prefixReturnUrl)
                putExtra(KEY_REQUEST_ID, requestID)
                putExtra(KEY_CALLBACK_ACTIVITY, callbackActivityClass)
                putExtra(KEY_PAYMENT_TYPE, paymentType)
            }
        }
    }
    /**
     * Stays null until the first return URL is captured. Both the WebViewClient and onNewIntent
     * check for null, so once a result exists, later return URLs and deep links are ignored.
     */
    private val resultLiveData by unsafeLazy { MutableLiveData<String>()}

    /**
     * Runs when the activity already exists and a new intent arrives, such as a redirect back from
     * a bank app. The new intent is not passed to setIntent, so the prefix lookup keeps using the
     * launch intent.
     */
    override fun onNewIntent(intentDeepLink: Intent) {
        super.onNewIntent(intentDeepLink)
        val uri: Uri? = intentDeepLink.data
        if (uri != null) {
            if (resultLiveData.value == null) {
                val deepLink = uri.getQueryParameter("deep_link")
                // TextUtils.isEmpty is also true for null. A present "deep_link" is Base64 text of
                // a URI, and the page to resume is that URI's own "url" parameter.
                if (!TextUtils.isEmpty(deepLink)) {
                    val callbackLinkBase64 =
                        String(Base64.decode(deepLink, Base64.DEFAULT), Charsets.UTF_8)
                    val callbackUri = Uri.parse(callbackLinkBase64)
                    val redirectUrl = callbackUri.getQueryParameter("url")
                    redirectUrl?.let {
                        loadRedirectUrl(redirectUrl)
                    }
                } else {
                    val redirectUrl = uri.getQueryParameter("url")
                    redirectUrl?.let {
                        loadRedirectUrl(redirectUrl)
                    }
                }
            }
        }
    }
    /**
     * The observer and the WebViewClient are set before any loadUrl, so the first navigation is
     * already watched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        setupLiveData()
        setupWebview()

        intent ?: return
        intent.getStringExtra(KEY_URL).also {
            if (!TextUtils.isEmpty(it) && it != null) {
                findViewById<WebView>(R.id.ap_webview_container).loadUrl(it)
            }
        }

        // When launched through a deep link, its "url" parameter goes through loadRedirectUrl. If
        // KEY_URL is also set, both loads are issued, in this order.
        intent.data?.let { uri ->
            uri.getQueryParameter("url")?.let { url ->
                loadRedirectUrl(url)
            }
        }
    }

    private fun loadRedirectUrl(url: String) {
        val scheme = Uri.parse(url).scheme
        if (scheme.equals("https", ignoreCase = true) || scheme.equals("http", ignoreCase = true)) {
            findViewById<WebView>(R.id.ap_webview_container)?.loadUrl(url)
        }
    }

    override fun checkInWebRtcCalling() {
    }

    /**
     * The observer is bound to this activity's lifecycle, so handleResult runs once the activity
     * is at least started.
     */
    private fun setupLiveData() {
        resultLiveData.observe(this) {
            handleResult(it)
        }
    }

    private fun setupWebview() {
        // DOM storage is enabled along with JavaScript.
        findViewById<WebView>(R.id.ap_webview_container)?.settings?.javaScriptEnabled = true
        findViewById<WebView>(R.id.ap_webview_container)?.settings?.domStorageEnabled = true
        findViewById<WebView>(R.id.ap_webview_container)?.webViewClient =
            object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    showLoading()
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    hideLoading()
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    val prefixReturnUrl = intent.getStringExtra(KEY_PREFIX_RETURN_URL)
                    // A match is consumed (true) whether or not a result was already stored, so
                    // the WebView never loads a return URL.
                    if (url.startsWith(prefixReturnUrl ?: "")) {
                        if (resultLiveData.value == null) {
                            resultLiveData.value = url
                        }
                        return true
                    } else if (Uri.parse(url).scheme.equals("https", ignoreCase = true) || Uri.parse(url).scheme.equals("http", ignoreCase = true)) {
                        return false
                    } else {
                        // Any other URL is handed to the app that can open it
                        gotoBankAppByUriIntent(url)
                        return true
                    }
                }
            }
    }

    /**
     * For example, "...?vpc_TxnResponseCode=0" sets RESULT_OK, while "=1" or a missing code sets
     * PAYMENT_NOT_COMPLETED. The activity finishes in both cases.
     */
    private fun handleResult(url: String) {
        try {
            val code = OpUtils.splitQuery(url)["vpc_TxnResponseCode"]
            if (code != null && code == "0") {
                setResult(Activity.RESULT_OK)
            } else {
                setResult(PAYMENT_NOT_COMPLETED)
            }
            finish()
        } catch (e: Exception) {

        }
    }

    /**
     * Opens the URL with ACTION_VIEW in a new, cleared task, or shows a toast when no app can
     * handle it.
     */
    private fun gotoBankApp(gotoBankAppUrl: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(gotoBankAppUrl)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.onepay_no_app_found), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * URI_INTENT_SCHEME parses "intent:" URIs, including their extras. Adding CATEGORY_BROWSABLE
     * and clearing the component and selector limit the target to activities that accept browsable
     * links, not one named in the URI. A parse error only prints a stack trace, and having no
     * matching app shows a toast.
     */
    private fun gotoBankAppByUriIntent(urlIntent: String) {
        try {
            val browseIntent: Intent = Intent.parseUri(
                urlIntent,
                Intent.URI_INTENT_SCHEME
            )
            browseIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            browseIntent.component = null
            browseIntent.selector = null
            browseIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(browseIntent)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.onepay_no_app_found), Toast.LENGTH_LONG).show()
        }
    }

    override fun onBackPressed() {
        // Back steps through WebView history first, and finishes normally only from the first
        // page.
        if (findViewById<WebView>(R.id.ap_webview_container) != null && findViewById<WebView>(R.id.ap_webview_container).canGoBack()) {
            findViewById<WebView>(R.id.ap_webview_container)?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Loading is stopped and the WebView destroyed before super.onDestroy.
        findViewById<WebView>(R.id.ap_webview_container)?.stopLoading()
        findViewById<WebView>(R.id.ap_webview_container)?.destroy()
        super.onDestroy()
    }

    /**
     * Unlike PaymentActivity, this uses a non-null call, so the layout must contain
     * layout_loading.
     */
    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.VISIBLE
    }
    override fun hideLoading() {
        findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
    }
    /**
     * Tries the market: scheme first, and on ActivityNotFoundException opens the same store page
     * as a web URL.
     */
    private fun gotoAppStore(appPackageName: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (e: android.content.ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }
}
