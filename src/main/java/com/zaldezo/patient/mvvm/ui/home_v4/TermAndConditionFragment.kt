/*
 * Shows a terms page in a web view and records the user's answer through the view model before
 * closing. The continue button confirms with true. The back arrow and the back-press event both
 * open a dialog whose OK confirms with false, and the fragment is finished only from the view
 * model's callback. A scroll listener toggles the header divider from the web view's offset and is
 * kept in a field so onDestroyView can detach it.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.viewModel.home.TermAndConditionViewModel

class TermAndConditionFragment : BaseLifeCycleFragment<TermAndConditionViewModel>() {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so each new view gets its own listener.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onDestroyView() {
        // The view is already detached here, so its own observer is no longer the window's one the
        // listener was merged into; remove it from the window's observer instead.
        scrollChangedListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        // Nulling it keeps a repeated onDestroyView from trying to remove the same listener again.
        scrollChangedListener = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_term_and_condition, container, false)
    }

    override fun getViewModelClass(): Class<TermAndConditionViewModel> {
        return TermAndConditionViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WebViewUtil.setupBasicWebView(requireView().findViewById(R.id.ftac_webview))
        // Assigned before loadUrl below, so the first page load already goes through this client.
        requireView().findViewById<WebView>(R.id.ftac_webview).webViewClient =
            WebViewUtil.getBasicWebViewClient(requireView().findViewById(R.id.ftac_loader))

        val scrollListener = ViewTreeObserver.OnScrollChangedListener {
            // Looked up on each scroll rather than captured. requireView() throws if this fires
            // after the view is gone.
            val webView = requireView().findViewById<WebView>(R.id.ftac_webview)
            if (webView != null) {
                val scrollY = webView.scrollY
                ViewUtils.showHideDividerBasedOnCurrentScrollPosition(
                    scrollY,
                    requireView().findViewById(R.id.ftac_header_divider)
                )
            }
        }
        scrollChangedListener = scrollListener
        requireView().findViewById<WebView>(R.id.ftac_webview).viewTreeObserver.addOnScrollChangedListener(scrollListener)
        val url = BundleBuilder.getUrl(arguments)
        // With no URL in the arguments the page stays blank, but the buttons still work.
        if (url != null) {
            requireView().findViewById<WebView>(R.id.ftac_webview).loadUrl(url)
        }

        // Swallow clicks on the root
        requireView().findViewById<ConstraintLayout>(R.id.ftac_root).setOnClickListener {

        }

        requireView().findViewById<AppCompatImageView>(R.id.ftac_back_iv).setOnClickListener {
            showConfirmDialog()
        }

        requireView().findViewById<AppCompatButton>(R.id.ftac_continue_btn).setOnClickListener {
            // True records acceptance, and the fragment closes only once the view model calls
            // back.
            viewModel.confirmTermAndCondition(true) {
                finishFragment()
            }
        }

        // Hardware back opens the same dialog as the back arrow.
        EventUtil.subscribeToBackPressEvent(requireActivity(), this) {
            showConfirmDialog()
        }
    }

    fun showConfirmDialog() {
        DialogFactory.createSimpleChoiceDialog(
            requireContext(),
            R.string.payment_method_please_note,
            R.string.term_and_condition_close_message,
            R.string.button_ok,
            {
                // OK records a decline (false) before finishing. Cancel passes no action (null).
                viewModel.confirmTermAndCondition(false) {
                    finishFragment()
                }
            },
            R.string.dialog_cancel,
            null
        ).show()
    }

    companion object {
        fun newInstance(parentBackstack: FragmentBackStack, url: String?): TermAndConditionFragment {
            val frag = TermAndConditionFragment()
            frag.parentStack = parentBackstack
            // The URL travels in the arguments bundle and is read back by BundleBuilder.getUrl in
            // onViewCreated.
            frag.setArguments(BundleBuilder.createUrlBundle(url))
            return frag
        }
    }
}
