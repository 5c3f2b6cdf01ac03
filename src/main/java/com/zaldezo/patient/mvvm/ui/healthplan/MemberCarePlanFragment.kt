/*
 * Shows a care plan page in a WebView under a header with a back button and a divider.
 * setupWebView loads the URL from the arguments and shows a loader while the page loads. Once
 * loading finishes, it hides the loader and hands the care plan data from the arguments to the
 * page through a JavaScript call. A JavaScript interface named mobileAppInterface lets the page
 * report a selected care plan file, which is passed to goToCarePlan. A scroll listener toggles the
 * divider from the WebView's scroll position and is removed again in onDestroyView.
 */
package com.zaldezo.patient.mvvm.ui.healthplan

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.goToCarePlan
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.javascript.HealthPlanJavaScriptInterface
import com.zaldezo.patient.mvvm.ui.javascript.JavaScriptFunctionName
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.wang.avi.AVLoadingIndicatorView

class MemberCarePlanFragment : BaseLifeCycleFragment<BaseViewModel>() {
    /**
     * Kept so that onDestroyView can unregister the same listener instance that setupWebView
     * added.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onDestroyView() {
        // The view is already detached here; the listener sits in the window's observer.
        scrollChangedListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        // Cleared so that a later onDestroyView does not remove the listener again and the
        // fragment stops holding the lambda.
        scrollChangedListener = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(carePlanURL: String?, carePlanData: String?): MemberCarePlanFragment {
            return MemberCarePlanFragment().apply {
                this.arguments = BundleBuilder.createMemberCarePlanBundle(carePlanURL, carePlanData)
            }
        }
    }

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_member_care_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.fmcp_back_iv).setOnClickListener {
            finishFragment()
        }
        setupWebView()
    }

    /**
     * Setting up basic webView
     * Set a webview Client that shows the loader and passes the care plan data once the page has loaded
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        WebViewUtil.setupBasicWebView(requireView().findViewById(R.id.fmcp_webview))
        requireView().findViewById<WebView>(R.id.fmcp_webview).webViewClient =
            object : WebViewClient() {

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.fmcp_loader).visibility =
                        View.VISIBLE
                }

                // Reads the view through the nullable property because this callback can arrive
                // after the fragment's view is gone. In that case neither the loader nor the data
                // call is touched.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    val rootView = this@MemberCarePlanFragment.view
                    if (rootView?.findViewById<AVLoadingIndicatorView>(R.id.fmcp_loader) != null) {
                        rootView.findViewById<AVLoadingIndicatorView>(R.id.fmcp_loader).visibility =
                            View.GONE
                        // The data is sent only after the page has finished loading, so it reaches
                        // the loaded page rather than one still in progress.
                        val carePlanData = BundleBuilder.getCarePlanData(arguments)
                        rootView.findViewById<WebView>(R.id.fmcp_webview)
                            .loadUrl(JavaScriptFunctionName.getLoadCarePlanDataFunction(carePlanData))
                    }
                }

            }

        // Any scroll in the observed tree fires this. It reads the WebView's own scrollY and does
        // nothing once the fragment has no view.
        val scrollListener = ViewTreeObserver.OnScrollChangedListener {
            this@MemberCarePlanFragment.view?.findViewById<WebView>(R.id.fmcp_webview)?.apply {
                ViewUtils.showHideDividerBasedOnCurrentScrollPosition(
                    scrollY,
                    requireView().findViewById(R.id.fmcp_header_divider)
                )
            }

        }
        scrollChangedListener = scrollListener
        requireView().findViewById<WebView>(R.id.fmcp_webview).viewTreeObserver.addOnScrollChangedListener(scrollListener)

        // The interface is added before the URL is loaded, because objects added with
        // addJavascriptInterface become visible only to pages loaded afterwards.
        setJavaScriptInterface()
        // With no URL in the arguments nothing is loaded, so neither page callback runs and the
        // loader is never shown.
        BundleBuilder.getCarePlanURL(arguments)?.let {
            requireView().findViewById<WebView>(R.id.fmcp_webview).loadUrl(it)
        }
    }

    /**
     * JavaScriptInterface that receives data from webview
     * Handles the javascript function call
     */
    private fun setJavaScriptInterface() {
        val javaScriptInterface = HealthPlanJavaScriptInterface().apply {
            // carePlanId is turned into a string before it is passed to goToCarePlan along with
            // the document URL.
            this.onCarePlanFileSelected = { carePlanId, documentUrl ->
                this@MemberCarePlanFragment.goToCarePlan(
                    carePlanId.toString(),
                    documentUrl
                )
            }
        }
        requireView().findViewById<WebView>(R.id.fmcp_webview)
            .addJavascriptInterface(javaScriptInterface, "mobileAppInterface")
    }
}
