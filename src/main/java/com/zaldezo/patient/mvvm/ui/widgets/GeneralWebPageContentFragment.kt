/*
 * Shows one web page in a WebView. onViewCreated sets up the view and hooks a scroll listener that
 * shows or hides the header divider by the page's vertical scroll. It then loads contentUrl, or,
 * when that is empty, the page the view model returns for contentId. Both must be set before the
 * view is created, since they are read only there, and onDestroyView removes the kept listener.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.viewModel.GeneralWebPageViewModel

/**
 * Full-screen web page with a back button: either a page by URL ([setContentUrl]) or one of the
 * server's mobile-site pages by code ([contentId]), fetched through the view model.
 */
class GeneralWebPageContentFragment : BaseLifeCycleFragment<GeneralWebPageViewModel>() {

    /** Code of the mobile-site page to show when no URL is set. */
    var contentId: JioConstants.MobileSiteCode? = null

    /**
     * Set through setContentUrl; a non-empty value takes priority over contentId.
     */
    private var contentUrl: String? = null

    /**
     * Kept so that onDestroyView can remove it and then clear it.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    fun setContentUrl(url: String?) {
        contentUrl = url
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_general_web_page_content, container, false)

    override fun getViewModelClass(): Class<GeneralWebPageViewModel> = GeneralWebPageViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.fgwpc_webview)
        WebViewUtil.setupBasicWebView(webView)
        webView.webViewClient = WebViewUtil.getBasicWebViewClient(view.findViewById(R.id.fgwpc_loader))
        val listener = ViewTreeObserver.OnScrollChangedListener {
            view.findViewById<View>(R.id.fgwpc_header_divider)?.let {
                ViewUtils.showHideDividerBasedOnCurrentScrollPosition(webView.scrollY, it)
            }
        }
        scrollListener = listener
        webView.viewTreeObserver.addOnScrollChangedListener(listener)
        view.findViewById<AppCompatImageView>(R.id.fgwpc_back_iv).setOnClickListener { finishFragment() }

        val url = contentUrl
        val siteCode = contentId
        // When neither a URL nor a code is set, the page stays blank.
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        } else if (siteCode != null) {
            // The answer arrives in a callback, and showContent ignores a null or blank answer.
            viewModel.getMobileSite(siteCode) { response ->
                showContent(webView, response.data)
            }
        }
    }

    override fun onDestroyView() {
        // Guarded by isAlive, because calling a ViewTreeObserver that is no longer alive throws an
        // IllegalStateException.
        scrollListener?.let { listener ->
            activity?.window?.decorView?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnScrollChangedListener(listener)
        }
        scrollListener = null
        super.onDestroyView()
    }

    /** The site answer is either a link to the page or the page's HTML itself. */
    private fun showContent(webView: WebView, content: String?) {
        if (content.isNullOrBlank()) return
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content.trim())
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
        }
    }
}
