/*
 * Shows a web page in a popup with a loader, a header divider that follows scrolling, and a footer
 * chosen by the page itself. In onViewCreated the fragment wires the click listeners, the WebView
 * client, the scroll listener and, for sub-services, a JavaScript bridge, and then loads popupURL.
 * After each page finishes it calls the page's hasButton() to decide the footer. The book button
 * asks the page whether booking goes by form request, then hands a service id and that flag to
 * onServiceSelected. The fields are set only through newInstance and are plain fields, not
 * fragment arguments.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zaldezo.patient.R
import com.zaldezo.patient._US.fragments.home.physician.MyWebView
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.javascript.SubServiceJavaScriptInterface
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.wang.avi.AVLoadingIndicatorView

class ServiceDetailPopupFragment : AbsBookingFragment(), View.OnClickListener {

    /**
     * Loaded unchanged by the last step of onViewCreated; an instance not built through
     * newInstance loads an empty URL.
     */
    private var popupURL: String = ""
    /**
     * Decides two things: whether the JavaScript bridge is installed, and whether the book button
     * takes its service id from the view model or from the page.
     */
    private var hasSubService: Boolean = false
    /**
     * Invoked by the overridden finishFragment, so it runs on every finish that goes through this
     * class, not only on the close button.
     */
    var closeButtonPressedCallback: (() -> Unit)? = null
    /**
     * Keeps the exact listener instance so onDestroyView can unregister that same object.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onDestroyView() {
        // The view is already detached here; the listener sits in the window's observer.
        scrollChangedListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        // Clearing the field drops the lambda, which refers back to this fragment.
        scrollChangedListener = null
        super.onDestroyView()
    }

    companion object {
        /**
         * apply returns the new fragment with both fields set before any lifecycle callback reads
         * them.
         */
        fun newInstance(popupURL : String, hasSubService : Boolean) = ServiceDetailPopupFragment().apply {
            this.popupURL = popupURL
            this.hasSubService = hasSubService
        }
        const val TAG = "SERVICE_DETAIL_POPUP_FRAGMENT"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_detail_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOnClickListener()

        WebViewUtil.setupBasicWebView(requireView().findViewById<MyWebView>(R.id.fsdp_webview))

        // This client is assigned after setupBasicWebView, so it is the client used for every load
        // in this popup.
        requireView().findViewById<MyWebView>(R.id.fsdp_webview).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.fsdp_loader)?.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // A page can finish after the view is destroyed; without this guard, requireView
                // below would throw IllegalStateException.
                if (this@ServiceDetailPopupFragment.view == null) return
                requireView().findViewById<AVLoadingIndicatorView>(R.id.fsdp_loader)?.visibility = View.GONE
                super.onPageFinished(view, url)
                // Runs after every finished load, including in-page navigation, so the footer
                // follows the current page.
                handleHasButton()
            }
        }

        observeWebViewScroll()
        if (hasSubService) {
            setSubServiceJavaScriptInterface()
        }

        // Loading comes last so the first load already has the client, the scroll listener and the
        // bridge; an interface added with addJavascriptInterface only appears in pages loaded
        // after the call.
        requireView().findViewById<MyWebView>(R.id.fsdp_webview).loadUrl(popupURL)
    }

    private fun setSubServiceJavaScriptInterface() {
        val ssjsi = SubServiceJavaScriptInterface()

        // Pages reach the bridge under this name; the callback is attached before loadUrl runs, so
        // it is set before any page can call it.
        requireView().findViewById<MyWebView>(R.id.fsdp_webview).addJavascriptInterface(ssjsi, "mobileAppInterface")

        // Each pick on the page is logged first and then forwarded with the id and flag the page
        // sent.
        ssjsi.onSubServiceSelected = { serviceId,isHomeVisitBooking ->
            trackSubServiceItemSelected(serviceId)
            onServiceSelected(serviceId,isHomeVisitBooking)
        }
    }

    private fun handleHasButton() {
        // The callback receives the JavaScript result as JSON text, so a string return arrives
        // wrapped in quotes.
        requireView().findViewById<MyWebView>(R.id.fsdp_webview)?.evaluateJavascript("javascript:hasButton();") {
            // The answer can come after the popup was closed; there is no footer left to set then.
            if (view == null) return@evaluateJavascript
            // For example, "\"HOME_VISIT\"" becomes HOME_VISIT, which shows the divider and the
            // book button; any other value, including "null", hides all three footer views.
            val buttonType = it.removeSurrounding("\"")
            if (buttonType == ButtonType.COMING_SOON.name) {
                requireView().findViewById<View>(R.id.fsdp_footer_divider).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.fsdp_coming_soon_tv).visibility = View.VISIBLE
            } else if (buttonType == ButtonType.HOME_VISIT.name) {
                requireView().findViewById<View>(R.id.fsdp_footer_divider).visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.fsdp_book_btn).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.fsdp_footer_divider).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.fsdp_coming_soon_tv).visibility = View.GONE
                requireView().findViewById<AppCompatButton>(R.id.fsdp_book_btn).visibility = View.GONE
            }
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    private fun initOnClickListener() {
        // The !! means both views must exist in the layout, or setup fails right away.
        arrayOf(
            requireView().findViewById<AppCompatImageView>(R.id.fsdp_close_button)!!,
            requireView().findViewById<AppCompatButton>(R.id.fsdp_book_btn)!!,
        ).forEach {
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by comparing it with the views found again in the current
        // layout.
        if (v == requireView().findViewById<AppCompatImageView>(R.id.fsdp_close_button)) {
            finishFragment()
        } else if (v == requireView().findViewById<AppCompatButton>(R.id.fsdp_book_btn)) {
            requireView().findViewById<MyWebView>(R.id.fsdp_webview).evaluateJavascript("javascript:isAppointmentBookViaFormRequest();") { isCsRequestForBooking ->
                if (view == null) return@evaluateJavascript

                val shouldUseCsRequestForBooking = try {
                    // String.toBoolean gives true only for "true", ignoring case, so the result
                    // "true" means true and "false" or "null" means false.
                    isCsRequestForBooking.toBoolean()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // Without sub-services, the id comes from the view model's shared booking model
                // and may be null.
                if (!hasSubService) {
                    trackBookBtnClicked()
                    onServiceSelected(
                        viewModel.syncBookPhysicianModel?.serviceCountryId,
                        shouldUseCsRequestForBooking
                    )
                } else {
                    // With sub-services, the page supplies the id, and the result must be plain
                    // integer text, e.g. "42" becomes 42.
                    requireView().findViewById<MyWebView>(R.id.fsdp_webview)
                        .evaluateJavascript("javascript:getServiceCountryId();") {
                            trackBookBtnClickedForSubService(it.toInt())
                            onServiceSelected(
                                it.toInt(), shouldUseCsRequestForBooking

                            )
                        }
                }
            }
        }
    }

    private fun observeWebViewScroll() {
        val scrollListener = ViewTreeObserver.OnScrollChangedListener {
            // The safe call on view makes late scroll events do nothing once the fragment's view
            // is gone.
            view?.findViewById<MyWebView>(R.id.fsdp_webview)?.scrollY?.let { yPosition ->
                ViewUtils.showHideDividerBasedOnCurrentScrollPosition(
                    yPosition,
                    requireView().findViewById(R.id.fsdp_header_divider)
                )
            }
        }
        scrollChangedListener = scrollListener
        // While the WebView is attached, this observer is the window's shared one, which is why
        // onDestroyView removes the listener through the decor view.
        requireView().findViewById<MyWebView>(R.id.fsdp_webview)?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    override fun finishFragment() {
        // The callback runs before the base class finishes the fragment.
        closeButtonPressedCallback?.invoke()
        super.finishFragment()
    }

    /**
     * handleHasButton compares these names with the text that hasButton() returns.
     */
    enum class ButtonType {
        HOME_VISIT,
        COMING_SOON
    }

    private fun trackSubServiceItemSelected(serviceId: Int?) {
        getAppTrackerBuilderWithDefaultParams(serviceId, null).build().logEvent("SubService_Item_Selected")
    }

    private fun trackBookBtnClicked() {
        getAppTrackerBuilderWithDefaultParams().build().logEvent("Book_Btn_Clicked")
    }

    private fun trackBookBtnClickedForSubService(serviceId: Int?) {
        // Logs under the same event name as trackSubServiceItemSelected; only the call site
        // differs.
        getAppTrackerBuilderWithDefaultParams(serviceId, null).build().logEvent("SubService_Item_Selected")
    }
}
