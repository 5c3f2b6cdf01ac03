/*
 * Loads a health plan's subscription details through HealthPlanDetailViewModel and shows them in
 * an ObservableWebView, with a loader and a top bar that changes as the page scrolls.
 * onViewCreated sets up the views and the web view first. It then asks the view model for details,
 * using the membership ID and patient ID from the arguments, and each emission of
 * subscriptionDetailLiveData loads the returned URL. When a page finishes loading, the
 * subscription data string is pushed into it through a JavaScript call. The page calls back
 * through an interface named mobileAppInterface, whose callbacks open care plan, transaction, FAQ,
 * terms or member care plan screens.
 */
package com.zaldezo.patient.mvvm.ui.healthplan

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.goToCarePlan
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.healthplan.transaction.CoverageTransactionFragment
import com.zaldezo.patient.mvvm.ui.healthplan.transaction.RewardCreditTransactionFragment
import com.zaldezo.patient.mvvm.ui.javascript.HealthPlanJavaScriptInterface
import com.zaldezo.patient.mvvm.ui.javascript.JavaScriptFunctionName
import com.zaldezo.patient.mvvm.ui.widgets.GeneralWebPageContentFragment
import com.zaldezo.patient.mvvm.ui.widgets.ObservableWebView
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.healthplan.HealthPlanDetailViewModel
import com.zaldezo.patient.mvvm.viewModel.healthplan.HealthPlanViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.wang.avi.AVLoadingIndicatorView

/**
 * The view model type comes from getViewModelClass, and observeLiveData is the base hook where the
 * page URL gets loaded.
 */
class HealthPlanDetailFragment : BaseLifeCycleFragment<HealthPlanDetailViewModel>() {
    /**
     * Obtained from the activity's ViewModelStore rather than this fragment's, so every fragment
     * in the same activity shares this instance and its scroll LiveData.
     */
    val healthPlanViewModel by lazy {
        ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(HealthPlanViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_health_plan_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.makeFullScreenStatusBar()

        setupViews()
        // A null patient ID falls back to 0L, while the membership ID is passed on as read.
        val membershipID = BundleBuilder.getMembershipID(arguments)
        val patientID = BundleBuilder.getPatientId(arguments)
        // setupViews has already run here, so the web view client and JavaScript callbacks are in
        // place before any URL from the response is loaded.
        viewModel.getHealthPlanDetail(membershipID, patientID ?: 0L)
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    /**
     * Starts with a transparent top bar and a hidden title, the same state the scroll callback
     * restores when the offset returns to 0.
     */
    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.lt_imv_back).setOnClickListener {
            finishFragment()
        }
        requireView().findViewById<TextView>(R.id.lt_tv_title).text = getString(R.string.jio_prime_title)
        requireView().findViewById<View>(R.id.fhpd_topbar)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        requireView().findViewById<TextView>(R.id.lt_tv_title).visibility = View.GONE

        setupWebView()

        // hide the top bar when opened from screen 23
        when (BundleBuilder.getComeFromScreen(arguments)) {
            23 -> requireView().findViewById<View>(R.id.fhpd_topbar).visibility =
                View.GONE
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Only a non-null subscriptionInfo URL triggers a load; the data string for the page is
        // read later, in onPageFinished.
        viewModel.subscriptionDetailLiveData.observe(viewLifecycleOwner) {
            it.subscriptionInfo?.url?.let { url -> requireView().findViewById<ObservableWebView>(R.id.fhpd_webview).loadUrl(url) }
        }
    }

    private fun setupWebView() {
        requireView().findViewById<ObservableWebView>(R.id.fhpd_webview).setOnScrollChangedCallback(object :
            ObservableWebView.OnScrollChangedCallback {
            // t is the new vertical offset: any nonzero value makes the bar white and shows the
            // title, and only t equal to 0 makes it transparent and hides the title again.
            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                if (t != 0) {
                    requireView().findViewById<View>(R.id.fhpd_topbar).setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.basic_white
                        )
                    )
                    requireView().findViewById<TextView>(R.id.lt_tv_title).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.fhpd_topbar).setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.transparent
                        )
                    )
                    requireView().findViewById<TextView>(R.id.lt_tv_title).visibility = View.GONE
                }
                // Publishes the previous and current vertical offsets, so scrolling from 0 to 40
                // posts Pair(0, 40) to the shared view model.
                healthPlanViewModel.onHealthPlanScrollLiveData.value = Pair(oldt, t)
            }
        })

        WebViewUtil.setupBasicWebView(requireView().findViewById<ObservableWebView>(R.id.fhpd_webview))
        requireView().findViewById<ObservableWebView>(R.id.fhpd_webview).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The loader shows and the web view hides from page start until onPageFinished.
                requireView().findViewById<AVLoadingIndicatorView>(R.id.fhpd_loader)?.visibility = View.VISIBLE
                requireView().findViewById<ObservableWebView>(R.id.fhpd_webview)?.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // This callback can arrive after the fragment's view is destroyed, and returning
                // here keeps requireView from throwing.
                if (this@HealthPlanDetailFragment.view == null) return
                // The data injection runs only when the loader view is found.
                requireView().findViewById<AVLoadingIndicatorView>(R.id.fhpd_loader)?.let {
                    it.visibility = View.GONE

                    // Read at finish time, so it is null if no details have been emitted yet, and
                    // that null is passed on as is.
                    var data: String? = viewModel.subscriptionDetailLiveData.value?.subscriptionInfo?.data
                    when (BundleBuilder.getComeFromScreen(arguments)) {
                        // For screen 23 the exact text "isShowTitle":true is rewritten to false in
                        // the JSON string; any other spacing would not match and stays unchanged.
                        23 -> data = data?.replace("\"isShowTitle\":true","\"isShowTitle\":false")
                    }

                    // Loading the string built by JavaScriptFunctionName hands the data to the
                    // page that just finished loading.
                    requireView().findViewById<ObservableWebView>(R.id.fhpd_webview).loadUrl(
                        JavaScriptFunctionName.getLoadHealthPlanDataFunction(
                            data
                        )
                    )
                }
                // The web view is made visible again whether or not the loader was found.
                requireView().findViewById<ObservableWebView>(R.id.fhpd_webview)?.visibility = View.VISIBLE
            }
        }

        setJavaScriptInterface()
    }

    /**
     * WebView calls JavaScript interface methods on a background thread, which is why the
     * UI-changing work in these callbacks is posted with runOnUiThread.
     */
    private fun setJavaScriptInterface() {
        val javaScriptInterface = HealthPlanJavaScriptInterface()
        // The page reaches these callbacks under the name mobileAppInterface.
        requireView().findViewById<ObservableWebView>(R.id.fhpd_webview)
            .addJavascriptInterface(javaScriptInterface, "mobileAppInterface")

        javaScriptInterface.onCarePlanFileSelected = { id, url ->
            runOnUiThread {
                goToCarePlan(id.toString(), url)
            }
        }

        javaScriptInterface.onViewTransactions = {
            runOnUiThread {
                // A missing membership ID is passed to the transaction screen as an empty string.
                switchFragment(CoverageTransactionFragment.newInstance(BundleBuilder.getMembershipID(arguments) ?: ""))
            }
        }

        javaScriptInterface.onViewPrimeTransactions = {
            runOnUiThread {
                switchFragment(RewardCreditTransactionFragment.newInstance())
            }
        }

        javaScriptInterface.onViewFaqs = {
            runOnUiThread {
                val generalWebPageContentFragment = GeneralWebPageContentFragment()
                // The URL is taken from the latest details when the page asks, and it is null if
                // none have arrived.
                generalWebPageContentFragment.setContentUrl(viewModel.subscriptionDetailLiveData.value?.faqURL)
                switchFragment(generalWebPageContentFragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
            }
        }

        javaScriptInterface.onViewTermAndConditions = {
            runOnUiThread {
                val generalWebPageContentFragment = GeneralWebPageContentFragment()
                generalWebPageContentFragment.setContentUrl(viewModel.subscriptionDetailLiveData.value?.termURL)
                switchFragment(generalWebPageContentFragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
            }
        }

        javaScriptInterface.onViewFaqs = {
            runOnUiThread {
                val generalWebPageContentFragment = GeneralWebPageContentFragment()
                generalWebPageContentFragment.setContentUrl(viewModel.subscriptionDetailLiveData.value?.faqURL)
                switchFragment(generalWebPageContentFragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
            }
        }

        javaScriptInterface.onViewTermAndConditions = {
            runOnUiThread {
                val generalWebPageContentFragment = GeneralWebPageContentFragment()
                generalWebPageContentFragment.setContentUrl(viewModel.subscriptionDetailLiveData.value?.termURL)
                switchFragment(generalWebPageContentFragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
            }
        }

        // JSON parsing happens on the calling thread, and only the fragment switch is posted to
        // the UI thread. For example, memberPosition 1 picks the second element of coverMembers in
        // the data JSON, which is serialized again and passed along with carePlanURL. Nothing
        // happens when either value is null or empty.
        javaScriptInterface.onMemberCarePlanSelected = { memberPosition ->
            val carePlanURL = viewModel.subscriptionDetailLiveData.value?.carePlanURL
            val data = viewModel.subscriptionDetailLiveData.value?.subscriptionInfo?.data
            if (!carePlanURL.isNullOrEmpty() && !data.isNullOrEmpty()) {
                // Malformed JSON, a missing coverMembers array or an out-of-range position throws
                // here, and the exception is only printed, so no screen opens.
                try {
                    val memberDetail = JsonParser().parse(data).asJsonObject.getAsJsonArray("coverMembers")[memberPosition.toInt()]
                    val memberDetailJson = Gson().toJson(memberDetail)
                    runOnUiThread {
                        switchFragment(MemberCarePlanFragment.newInstance(carePlanURL, memberDetailJson))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun getViewModelClass(): Class<HealthPlanDetailViewModel> {
        return HealthPlanDetailViewModel::class.java
    }

    companion object {
        /**
         * patientID defaults to the stored user ID and comeFromScreen to 0, which keeps the top
         * bar visible. All four values go into the arguments bundle that onViewCreated and the web
         * view client read back.
         */
        fun newInstance(
            membershipID: String,
            patientID: Long = JioAppPreferences.INSTANCE.getUserId(),
            subscriptionName: String?,
            comeFromScreen: Int = 0
        ): HealthPlanDetailFragment {
            return HealthPlanDetailFragment().apply {
                arguments = BundleBuilder.createHealthPlanDetailBundle(membershipID, patientID,subscriptionName, comeFromScreen)
            }
        }
    }
}
