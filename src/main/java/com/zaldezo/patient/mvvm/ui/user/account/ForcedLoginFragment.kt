/*
 * Shows a welcome screen when login is required: a WebView loads the configured welcome page, and
 * the login and register buttons both open EnterPhoneFragment with the matching LoginFlow. Tapping
 * the language label updates the user language through the view model and restarts the app once
 * that update calls back. Button taps and closing the screen are reported to tracking under this
 * screen's tracking name.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.restartApplication
import com.zaldezo.patient.mvvm.model.user.LoginFlow
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserAccountViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.JioUtils

import kotlinx.android.synthetic.main.fragment_forced_login.view.*

class ForcedLoginFragment : BaseLifeCycleFragment<UserAccountViewModel>() {

    override fun getViewModelClass() = UserAccountViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_forced_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The label text is built from HTML in a string resource with a bold font passed in, and
        // BufferType.SPANNABLE keeps the result as a spannable.
        requireView().ffl_language_tv.setText(JioUtils.fromHtml(
                getString(R.string.en_vi),
                false,
                ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
        ), TextView.BufferType.SPANNABLE)

        requireView().ffl_language_tv.setOnClickListener {
            viewModel.updateUserLanguage {
                // The restart happens only inside the callback, after the view model has run its
                // language update.
                restartApplication()
            }
        }

        WebViewUtil.setupBasicWebView(requireView().ffl_webview)
        requireView().ffl_webview.webViewClient = WebViewUtil.getBasicWebViewClient(requireView().ffl_loader)

        // If the configuration response, its data or welcomeInfoLink is null, the WebView stays
        // empty.
        JioGlobalVariables.INSTANCE.getConfigurationSettingResponse()?.data?.welcomeInfoLink?.let { welcomeInfoLink ->
            requireView().ffl_webview.loadUrl(welcomeInfoLink)
        }

        requireView().ffl_login_btn.setOnClickListener {
            trackLoginButtonClicked()
            goToNextScreen(LoginFlow.LOGIN)
        }

        requireView().ffl_register_btn.setOnClickListener {
            trackRegisterButtonClicked()
            goToNextScreen(LoginFlow.REGISTER)
        }
    }

    private fun goToNextScreen(loginFlow: LoginFlow) {
        // Both buttons pass the same two boolean flags; only loginFlow differs between them.
        switchFragment(EnterPhoneFragment.newInstance(loginFlow, false, true))
    }

    // The close event is tracked before delegating, so each finish that goes through this override
    // is recorded.
    override fun finishFragment() {
        trackCloseScreenEvent()
        super.finishFragment()
    }

    // Animation id used when this screen is shown
    override fun getAnimation(): Int = FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT

    private fun trackLoginButtonClicked() {
        TrackingAccount.trackLoginButtonClicked(getTrackingScreenName())
    }

    private fun trackRegisterButtonClicked() {
        TrackingAccount.trackRegisterButtonClicked(getTrackingScreenName())
    }

    companion object {
        /**
         * The bundle from createForceLoginBundle is the only argument set on the fragment.
         */
        fun newInstance() = ForcedLoginFragment().apply {
            arguments = BundleBuilder.createForceLoginBundle()
        }
    }
}
