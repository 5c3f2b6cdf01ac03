/*
 * Shows a membership card inside a WebView, with back navigation and buttons that open terms or
 * FAQ pages. onViewCreated wires the back handling, the header divider that follows scrolling, and
 * the two buttons, then asks the view model for the detail of the membership id stored in the
 * arguments. When that detail arrives, the observer loads its URL into the WebView. Once the page
 * finishes loading, the WebViewClient passes the detail's data to the page through the string
 * built by JavaScriptFunctionName. The page callback, both buttons and the observer all read the
 * same membershipDetailLiveData value, and a second observer hides footer buttons according to
 * ShowTarget.
 */
package com.zaldezo.patient.mvvm.ui.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.javascript.JavaScriptFunctionName
import com.zaldezo.patient.mvvm.ui.widgets.GeneralWebPageContentFragment
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.viewModel.membership.MembershipViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class MembershipCardFragment : BaseLifeCycleFragment<MembershipViewModel>() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_membership_card, container, false)
    }

    /**
     * The hardware back key, the back-press event and the back icon all do the same two steps, so
     * a keyboard left open is closed before the fragment is finished.
     */
    override fun onKeyBackPress() {
        super.onKeyBackPress()
        KeyboardUtils.hideSoftKeyboard(requireActivity())
        finishFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // goToWebPage removes this subscription before pushing a page on top, so this handler does
        // not also finish the card while that page is showing.
        EventUtil.subscribeToBackPressEvent(activity, this) {
            KeyboardUtils.hideSoftKeyboard(requireActivity())
            finishFragment()
        }
        requireView().findViewById<AppCompatImageView>(R.id.fmc_back_iv).setOnClickListener {
            KeyboardUtils.hideSoftKeyboard(requireActivity())
            finishFragment()
        }

        requireView().findViewById<WebView>(R.id.fmc_webview).apply {
            WebViewUtil.setupBasicWebView(this)
        }
        requireView().findViewById<WebView>(R.id.fmc_webview).webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // onPageFinished can still fire after the fragment's view is destroyed, and
                    // requireView would then throw, so the callback returns early.
                    if (this@MembershipCardFragment.view == null) return
                    // Hand the membership data to the page once it has loaded
                    val membershipDetail = viewModel.membershipDetailLiveData.value
                    // If the detail or its membershipInfo is null, the chain yields null and
                    // getLoadDataFunction receives null.
                    val membershipInfo = membershipDetail?.membershipInfo
                    val membershipDetails = membershipInfo?.data
                    requireView().findViewById<WebView>(R.id.fmc_webview)?.loadUrl(
                        JavaScriptFunctionName.getLoadDataFunction(membershipDetails)
                    )
                }
            }
        // The listener looks the view up through the nullable view property, so scroll events that
        // arrive after the view is gone do nothing. The current scrollY decides whether the header
        // divider shows.
        requireView().findViewById<WebView>(R.id.fmc_webview).viewTreeObserver?.addOnScrollChangedListener {
            this@MembershipCardFragment.view?.findViewById<WebView>(R.id.fmc_webview)?.let {
                ViewUtils.showHideDividerBasedOnCurrentScrollPosition(
                    it.scrollY,
                    requireView().findViewById(R.id.fmc_header_divider)
                )
            }
        }
        // Each button reads the detail when it is clicked. If nothing has loaded yet, goToWebPage
        // receives a null URL, which is passed on to setContentUrl unchanged.
        requireView().findViewById<AppCompatButton>(R.id.fmc_terms_btn).setOnClickListener {
            val membershipDetail = viewModel.membershipDetailLiveData.value
            goToWebPage(membershipDetail?.termURL)
        }
        requireView().findViewById<AppCompatButton>(R.id.fmc_faq_btn).setOnClickListener {
            val membershipDetail = viewModel.membershipDetailLiveData.value
            goToWebPage(membershipDetail?.faqURL)
        }

        // The request is made only after the WebView client is installed, so the page loaded from
        // its result always gets the onPageFinished data hand-off.
        val membershipId = BundleBuilder.getMembershipID(arguments)
        viewModel.getMembershipDetail(membershipId)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Only a non-null URL starts a load. The membership data is sent separately, from
        // onPageFinished, after that page has loaded.
        viewModel.membershipDetailLiveData.observe(viewLifecycleOwner) {
            val membershipInfo = it.membershipInfo
            val url = membershipInfo?.url
            url?.let {
                requireView().findViewById<WebView>(R.id.fmc_webview).loadUrl(it)
            }
        }
        viewModel.showTargetLiveData.observe(viewLifecycleOwner) {
            // Every named target hides the footer divider. TERMS_AND_CONDITION hides the terms
            // button, FAQ hides the FAQ button, and BOTH hides both. Any other value leaves the
            // footer as it is.
            when (it) {
                MembershipViewModel.ShowTarget.TERMS_AND_CONDITION -> {
                    requireView().findViewById<View>(R.id.fmc_footer_divider).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatButton>(R.id.fmc_terms_btn).visibility =
                        View.GONE
                }
                MembershipViewModel.ShowTarget.FAQ -> {
                    requireView().findViewById<View>(R.id.fmc_footer_divider).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatButton>(R.id.fmc_faq_btn).visibility =
                        View.GONE
                }
                MembershipViewModel.ShowTarget.BOTH -> {
                    requireView().findViewById<View>(R.id.fmc_footer_divider).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatButton>(R.id.fmc_terms_btn).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatButton>(R.id.fmc_faq_btn).visibility =
                        View.GONE
                }
                else -> {}
            }
        }
    }

    private fun goToWebPage(url: String?) {
        EventUtil.unsubscribeFromBackPressEvent(activity, this)
        val fragment = GeneralWebPageContentFragment()
        fragment.setContentUrl(url)
        switchFragment(fragment)
    }

    override fun getViewModelClass(): Class<MembershipViewModel> =
        MembershipViewModel::class.java

    companion object {
        /**
         * The id is kept in the arguments bundle, and BundleBuilder.getMembershipID reads it back
         * in onViewCreated.
         */
        fun newInstance(membershipId: String?): MembershipCardFragment {
            return MembershipCardFragment().also {
                it.arguments = BundleBuilder.createMembershipCardBundle(membershipId)
            }
        }

        fun showFragmentOnTop(
            activity: MainTabsActivity?,
            comeFromScreen: Int? = null,
            onAddedMemberShip: ((data: String) -> Unit)? = null,
            onSkipMemberShip: (() -> Unit)? = null
        ) {

            // Nothing happens when the activity is null. Otherwise the card is built for the
            // current user's membership id, which may be null.
            activity?.let { mainActivity ->
                newInstance(
                    JioGlobalVariables.INSTANCE.userProfile?.membershipID
                ).apply {
                    // parentStack is set before the fragment is added, so later finishFragment and
                    // switchFragment calls act on the activity's stack and its full-screen
                    // container.
                    parentStack = mainActivity.parentStack
                    mainActivity.parentStack.addFragmentOnTopWithDifferentContainer(
                        this,
                        mainActivity.fullScreenFragmentContainerID,
                        FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                    )
                }
            }
        }
    }
}
