/*
 * Shows a marketing campaign page in a WebView inside a dialog. onViewCreated sets up the WebView,
 * attaches the JavaScript bridge and loads the campaign URL. When the page reports a button click,
 * onButtonClicked records the action and routes by action type to booking, referral, chat or an
 * external link, then closes the dialog. The close icon records a CLOSE action and also closes it.
 * Referral is not opened here: it is signalled through openReferralEvent to whoever observes it.
 */
package com.zaldezo.patient.mvvm.ui.marketing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.gotoChatConversation
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.marketing.MarketingCampaign
import com.zaldezo.patient.mvvm.model.params.BookServiceParams
import com.zaldezo.patient.mvvm.model.params.CareChatParams
import com.zaldezo.patient.mvvm.model.params.ExternalLinkParams
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.javascript.MarketingJavaScriptInterface
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import kotlinx.android.synthetic.main.dialog_fragment_marketing.view.*

class MarketingDialogFragment(private val marketingCampaign: MarketingCampaign) : BaseDialogFragment() {

    companion object {
        const val TAG = "MarketingDialogFragment"

        const val CLOSE_POPUP_EVENT = "CLOSE"
    }

    // Set in onCreateView and read by onViewCreated, so it is only valid once the view has been
    // created.
    private lateinit var _view: View
    // Fires with no payload when the campaign action is REFER. The dialog's owner must observe it
    // for referral to open.
    val openReferralEvent: SingleLiveEvent<Void> = SingleLiveEvent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _view = inflater.inflate(R.layout.dialog_fragment_marketing, container, false)
        return _view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        WebViewUtil.setupBasicWebView(_view.dfm_webview)
        // The campaign page is fetched from the network on each show and not served from cache.
        _view.dfm_webview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        _view.dfm_webview?.webViewClient = WebViewUtil.getBasicWebViewClient(_view.dfm_loader)
        val javaScriptInterface = MarketingJavaScriptInterface()
        // The page's JavaScript reaches javaScriptInterface under this exact name, so renaming it
        // breaks the campaign button.
        _view.dfm_webview?.addJavascriptInterface(javaScriptInterface, "mobileAppInterface")

        // Each button click that the page reports through the bridge runs onButtonClicked.
        javaScriptInterface.buttonClickedEvent.observe(viewLifecycleOwner, Observer { onButtonClicked() })

        // With a null url nothing is loaded, and only the loader and close icon remain useful.
        marketingCampaign.url?.let { _view.dfm_webview?.loadUrl(it) }

        _view.dfm_iv_close?.setOnClickListener {
            // The close is recorded before dismissing, but only if the campaign id is not null.
            trackMarketingCampaignAction(marketingCampaign.campaignID, CLOSE_POPUP_EVENT)
            dismiss()
        }
    }

    private fun onButtonClicked() {
        // Every button click is tracked first, whatever the action and whether or not its params
        // are usable.
        trackMarketingCampaignAction(marketingCampaign.campaignID, marketingCampaign.action.toString())
        val params = marketingCampaign.params
        when (marketingCampaign.action) {
            JioConstants.NavigationRequest.BOOK_HV, JioConstants.NavigationRequest.BOOK_TELEMED -> {
                // Params of the wrong type for the action are skipped silently, and the dialog
                // still closes below.
                if (params is BookServiceParams)
                    goToServiceDetail(marketingCampaign.action, params.serviceCountryID, params.promotionCode)
            }

            JioConstants.NavigationRequest.REFER -> {
                openReferral()
            }

            JioConstants.NavigationRequest.CARE_CHAT -> {
                if (params is CareChatParams) {
                    val type = params.type
                    // A null or empty chat type opens nothing.
                    if(!type.isNullOrEmpty()) openChat(type)
                }
            }

            JioConstants.NavigationRequest.EXTERNAL_LINK -> {
                if (params is ExternalLinkParams) {
                    val link = params.link
                    if (!link.isNullOrEmpty())
                        openExternalLink(link)
                }
            }

            // For NONE, and for any action not listed, closing the dialog is the only effect.
            JioConstants.NavigationRequest.NONE -> dismiss()
            else -> {}
        }

        // Runs after every branch, so the dialog always closes once a button click is handled.
        dismiss()
    }

    private fun trackMarketingCampaignAction(campaignID: Long?, action: String?) {
        // Nothing is sent when either the id or the action is null.
        if (campaignID == null || action == null) return
        // Success and error are both ignored, so tracking never blocks or fails the UI.
        CommonRepository.getInstance().trackMarketingCampaignAction(campaignID, action)
            .subscribe({}, {})
    }

    // Maps the action to the booking type passed to gotoBooking: BOOK_HV becomes HOMEVISIT and
    // BOOK_TELEMED becomes TELEMEDICINE.
    private fun goToServiceDetail(action: JioConstants.NavigationRequest?, serviceCountryID: Int?, promotionCode: String?) {
        when (action) {
            JioConstants.NavigationRequest.BOOK_HV -> gotoBooking("HOMEVISIT", serviceCountryID, promotionCode)
            JioConstants.NavigationRequest.BOOK_TELEMED -> gotoBooking("TELEMEDICINE", serviceCountryID, promotionCode)
            else -> AssertionError("Unexpected goToServiceDetail action: $action")
        }
    }

    private fun openReferral() {
        openReferralEvent.call()
    }

    private fun openChat(chatType: String) {
        // Maintenance counts only when the flag is exactly true. A missing environment, chat
        // config or additional config at any level opens chat.
        val enviromentJio = JioGlobalVariables.INSTANCE.enviromentJio
        if (enviromentJio?.chatwoot?.additionalConfig?.maintenanceMode == true) {
            DialogFactory.createSimpleOkBackwardDialog2(requireContext(), getString(R.string.alert_ok_button), getString(R.string.care_chat_maintenance_des)).show()
        } else {
            gotoChatConversation(chatType)

        }
    }

    private fun openExternalLink(url: String) {
        // The URL goes to whichever app handles ACTION_VIEW for it, usually a browser.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
    }

    // commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
    // where a plain commit would throw.
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            // A show the manager refuses is ignored
        }
    }
}
