/*
 * Runs the card-linking step of booking payment. Once the view exists, it configures a WebView and
 * asks the activity-shared PaymentViewModel to link a card. Each add-card response then launches
 * the payment screen through gotoOnePay with the request id, pay URL and return URL. Page start
 * and finish events in the WebView set the loading flag that drives the spinner. The same return
 * URL is the exit signal, so any WebView navigation starting with it closes the fragment. When the
 * payment screen answers request code 20, a RESULT_OK is checked with checkLinkedCard before
 * closing, and result -2 shows a failure dialog.
 */
package com.zaldezo.patient.mvvm.ui.booking.payment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoOnePay
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.BookingActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.Log
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.PaymentViewModel
import com.wang.avi.AVLoadingIndicatorView

class AddCardFragment :
    BaseLifeCycleFragment<PaymentViewModel>() {

    companion object {
        fun newInstance(): AddCardFragment {
            return AddCardFragment()
        }

        var firstTime = true
    }

    /**
     * Scoped to the activity, so the linking response and loading flag are shared with any other
     * fragment of that activity that asks for PaymentViewModel.
     */
    override fun initViewModel(): PaymentViewModel =
        ViewModelProvider(requireActivity()).get(getViewModelClass())

    override fun getViewModelClass(): Class<PaymentViewModel> = PaymentViewModel::class.java

    override fun getAnimation(): Int = FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_add_card,
            container,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after inflation because setupWebView finds the WebView through requireView().
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webView = requireView().findViewById<WebView>(R.id.fac_webview)

        // JavaScript and DOM storage are both enabled for the pages shown here, and the
        // SuppressLint annotation silences the lint warning about JavaScript.
        webView.settings.javaScriptEnabled = true
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        webView.settings.domStorageEnabled = true

        // The client mirrors page loading into isLoadingLiveData and watches every navigation for
        // the return URL.
        webView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                viewModel.isLoadingLiveData.value = true
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                viewModel.isLoadingLiveData.value = false
                super.onPageFinished(view, url)
            }

            // Returning true stops the WebView from loading the return URL and closes the fragment
            // instead, while false lets the navigation go ahead.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (isCloseReached(url)) {
                    finishFragment()
                    true
                } else {
                    false
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // A null request URL becomes empty, which never matches.
                val url = request.url?.toString() ?: ""
                return if (isCloseReached(url)) {
                    finishFragment()
                    true
                } else {
                    false
                }
            }

            // A case-insensitive prefix match against the latest response's return URL, so a
            // return URL of abc/ret matches ABC/ret?x=1. Before any response arrives, the return
            // URL is empty and nothing matches.
            private fun isCloseReached(url: String) =
                (viewModel.addCardResponseLiveData.value?.returnUrl ?: "")
                    .let { it.isNotEmpty() && url.startsWith(it, true) }
        }

        // Its result arrives through addCardResponseLiveData, which observeLiveData watches.
        viewModel.linkCard()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Every new response launches the payment screen again, and its answer comes back through
        // onActivityResultWithSafe.
        viewModel.addCardResponseLiveData.observe(viewLifecycleOwner) { addCardResponse ->
            Log.printLongMessage("URL Start: ", addCardResponse.payUrl)
            gotoOnePay(
                addCardResponse.requestId,
                addCardResponse.payUrl,
                addCardResponse.returnUrl,
                SelectPaymentTypeEnum.ATM,
                BookingActivity::class.java
            )
        }

        // When hidden, INVISIBLE rather than GONE keeps the indicator's space in the layout.
        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.fac_loading_view).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.fac_loading_view).visibility =
                    View.INVISIBLE
            }
        }
    }

    override fun onActivityResultWithSafe(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.printLongMessage("onActivityResultWithSafe", "" + requestCode + resultCode)
        // Other request codes skip straight to the superclass call.
        if (requestCode == 20) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Non-null data closes the fragment at once. Otherwise the returned message,
                    // or an empty one, is shown in a dialog whose OK button closes the fragment.
                    viewModel.checkLinkedCard {
                        if (it?.data != null) {
                            finishFragment()
                        } else {
                            val builder = DialogFactory.createSimpleOkDialog(
                                requireContext(),
                                "",
                                it?.message ?: "",
                                resources.getString(R.string.dialog_ok)
                            ) {
                                finishFragment()
                            }
                            builder.show()
                        }
                    }
                }
                // Result code reported by the payment screen when the payment failed
                -2 -> {
                    DialogFactory.createSimpleOkV2Dialog(
                        requireContext(),
                        null,
                        getString(R.string.pharmacy_payment_failed_title),
                        getString(R.string.pharmacy_payment_failed_message),
                        getString(R.string.button_ok)
                    ).show()
                }
            }
        }
        // This is reached for every result, including request code 20, so the base class still
        // sees each one.
        super.onActivityResultWithSafe(requestCode, resultCode, data)
    }
}
