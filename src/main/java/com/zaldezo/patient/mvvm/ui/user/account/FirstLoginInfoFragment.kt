/*
 * Shows membership info for a first login in a WebView, sends the user to create a new password,
 * and logs in and opens the main page when that screen returns successfully. The arguments built
 * by newInstance carry the phone number, country ID, country code and membership info, and each
 * step reads them back through BundleBuilder. The login response arrives through
 * onLoginResponseLiveData, which chains post-login processing and an active-user check before
 * navigating.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Observer

import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.goToCreateNewPasswordForFirstLogin
import com.zaldezo.patient.mvvm.model.membership.MembershipInfo
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.javascript.JavaScriptFunctionName
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserAccountViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import kotlinx.android.synthetic.main.fragment_first_login_info.view.*

import java.util.Locale

class FirstLoginInfoFragment : BaseLifeCycleFragment<UserAccountViewModel>() {

    override fun getViewModelClass() = UserAccountViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_first_login_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because setupWebView reaches the views through
        // requireView(), which throws until onCreateView has returned.
        setupWebView()
        requireView().ffli_ok_btn.setOnClickListener {
            goToCreateNewPasswordForFirstLogin(
                    BundleBuilder.getPhoneNumber(arguments),
                    BundleBuilder.getPhoneCountryID(arguments),
                    BundleBuilder.getPhoneCountryCode(arguments))
        }
    }

    private fun setupWebView() {
        // With no membership info in the arguments, the WebView is left unconfigured and nothing
        // is loaded.
        BundleBuilder.getMembershipInfo(arguments)?.apply {
            WebViewUtil.setupBasicWebView(requireView().ffli_webview)
            url?.let {
                requireView().ffli_webview.loadUrl(it)
            }
            requireView().ffli_webview.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    requireView().ffli_loader?.visibility = View.VISIBLE
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    // A page can finish loading after the fragment's view is destroyed; returning
                    // here keeps requireView() below from throwing.
                    if (this@FirstLoginInfoFragment.view == null) return
                    requireView().ffli_loader?.visibility = View.GONE
                    super.onPageFinished(view, url)
                    // Runs after every page finish, including later navigations, and pushes the
                    // membership data into the page through a JavaScript call built from data.
                    requireView().ffli_webview?.loadUrl(JavaScriptFunctionName.getLoadDataFunction(data))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK for request code 15 starts a login; a missing password extra or phone
        // number is sent as an empty string.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            viewModel.login(JioAppPreferences.INSTANCE.phoneToken,
                    data?.getStringExtra("password") ?: "",
                    "A",
                    BundleBuilder.getPhoneNumber(arguments) ?: "",
                    Locale.getDefault().language,
                    JioAppPreferences.INSTANCE.countryOnDemand,
                    BundleBuilder.getPhoneCountryID(arguments).toString())
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // is not stacked on view re-creation.
        viewModel.onLoginResponseLiveData.observe(viewLifecycleOwner, Observer {
            it?.let {
                // If the fragment has no context when the response arrives, the response is
                // dropped.
                context?.let { context ->
                    viewModel.processAfterLogin(context, it.userId.toLong(), null, it.accessToken) {
                        // Reached only when processAfterLogin invokes its callback, and
                        // gotoMainPage runs only when checkActiveUserToDo invokes its own.
                        viewModel.checkActiveUserToDo {
                            ActivityNavigator.gotoMainPage(baseActivity, null)
                        }
                    }
                }
            }
        })
    }

    companion object {
        fun newInstance(phoneNumber: String?,
                        phoneCountryID: Int?,
                        membershipInfo: MembershipInfo?,
                        phoneCountryCode: String?): FirstLoginInfoFragment {

            // These arguments are the only source of the phone and membership values read later in
            // setupWebView, the OK button and onActivityResult.
            return FirstLoginInfoFragment().apply {
                arguments = BundleBuilder.createFirstLoginBundle(phoneNumber, phoneCountryID, membershipInfo, phoneCountryCode)
            }
        }
    }
}
