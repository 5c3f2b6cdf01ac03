/*
 * Hosts a payment page in a WebView and turns the gateway's return navigation into an activity
 * result. The caller builds the intent with getIntent, and onCreate loads that URL. The
 * WebViewClient checks each navigation: a URL starting with RETURN_URL has its vpc_TxnResponseCode
 * query value turned into RESULT_OK or RESULT_CANCELED, and the activity finishes. The loading
 * overlay is shown when a page starts and hidden when it finishes.
 */
package com.zaldezo.patient.mvvm.ui.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLoggedUserActivity

class PaymentActivity : BaseLoggedUserActivity() {
    companion object {
        private const val KEY_URL = "KEY_URL"
        private const val RETURN_URL = "app://payments.example/payment"
        /**
         * url may be null; onCreate then loads nothing and the WebView stays blank.
         */
        fun getIntent(context: Context, url: String?): Intent {
            return Intent(context, PaymentActivity::class.java).apply {
                putExtra(KEY_URL, url)
            }
        }
    }
    /**
     * Empty body, so nothing runs for this hook on this screen.
     */
    override fun checkInWebRtcCalling() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        // JavaScript is switched on before any URL is loaded, so the first page already has it.
        with(findViewById<WebView>(R.id.ap_webview_container).settings) {
            javaScriptEnabled = true
        }
        // The client is installed before loadUrl below, so the very first navigation already
        // passes through it.
        findViewById<WebView>(R.id.ap_webview_container).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url ?:"", favicon)
                showLoading()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                hideLoading()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?
            ): Boolean {
                Log.d("mytag", "shouldOverrideUrlLoading: $url")
                if (url?.startsWith(RETURN_URL) == true) {
                    val code = StringUtils.splitQuery(url)["vpc_TxnResponseCode"]
                    if (code != null && code == "0") {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                    return true
                }
                // false lets the WebView load every other URL itself.
                return false
            }
        }

        // A null or empty extra leaves the WebView unloaded.
        intent.getStringExtra(KEY_URL).let {
            if (!TextUtils.isEmpty(it) && it != null) {
                Log.d("PaymentURL: ", it.toString())
                findViewById<WebView>(R.id.ap_webview_container).loadUrl(it)
            }
        }
    }

    /**
     * Back steps through WebView history first, and leaves only from the first page, with no
     * result set here.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.ap_webview_container).canGoBack()) {
            findViewById<WebView>(R.id.ap_webview_container).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.ap_webview_container)?.stopLoading()
        super.onDestroy()
    }

    /**
     * The safe call skips the change when the layout has no loading view.
     */
    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.layout_loading)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<RelativeLayout>(R.id.layout_loading)?.visibility = View.GONE
    }
}
