/*
 * Shows a campaign's details on a screen with a collapsing banner header, an action button and an
 * HTML body in a WebView. onCreate asks the view model to fetch the campaign by the id stored in
 * the arguments. onViewCreated sets up the toolbar, app bar and WebView before it starts
 * observing, so the data lands in views that are already configured. While the WebView draws, its
 * content height switches nested scrolling on the shared appBarBehavior. Links in the page, and
 * the button's external action, are opened through an ACTION_VIEW intent.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification.cta_campaign

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.notification.cta_campaign.CTACampaignParams
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.viewModel.notification.NotificationViewModel
import com.wang.avi.AVLoadingIndicatorView

class CTACampaignInfoFragment :
    BaseLifeCycleFragment<NotificationViewModel>() {

    // Required
    override fun getViewModelClass(): Class<NotificationViewModel> =
        NotificationViewModel::class.java

    // Properties
    private val limitHeightWebViewStartScroll by lazy { resources.getDimensionPixelOffset(R.dimen.space_195) }

    /**
     * One behavior instance is kept for the fragment's lifetime so that
     * updateScrollFlagByContentHeightWebView can change the same object that setupAppBar attached;
     * canDrag returning false stops the bar from being dragged by touching it directly.
     */
    private val appBarBehavior = CustomScrollingViewBehavior().apply {
        setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBar: AppBarLayout) = false
        })
    }

    // Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments no fetch is started and the screen stays with its empty title.
        arguments?.let {
            viewModel.getCTACampaignInfo(campaignID = it.getLong(KEY_CAMPAIGN_ID))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cta_campaign_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupAppBar()
        setupWebView()

        observeDataChanged()
    }

    // Observers
    private fun observeDataChanged() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed; a null value is
        // ignored and leaves the previous content in place.
        viewModel.ctaCampaignInfo.observe(viewLifecycleOwner) { info ->
            if (info == null) return@observe

            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_cta_campaign)
                ?.let {
                    // A missing title shows as blank rather than "null".
                    it.title = info.title ?: ""
                }

            loadEventBanner(info.bannerUrl)

            requireView().findViewById<AppCompatButton>(R.id.btn_join_campaign)?.apply {
                text = info.textAction
            }

            // The listener captures this emission's params, and each new emission replaces it.
            requireView().findViewById<AppCompatButton>(R.id.btn_join_campaign)?.setOnClickListener {
                onActionButtonClickImpl(info.params)
            }

            // With no HTML the WebView keeps whatever it showed before; a null base URL loads the
            // markup without an origin.
            info.contentHTML?.let {
                requireView().findViewById<WebView>(R.id.wv_cta_campaign_info)?.loadDataWithBaseURL(
                    null,
                    it,
                    "text/html",
                    "UTF-8",
                    ""
                )
            }
        }
    }

    // Helpers
    private fun setupToolbar() {
        // The toolbar is looked up in the activity's layout, not the fragment's, and is only wired
        // up when the host is an AppCompatActivity.
        if (requireActivity() is AppCompatActivity) {
            (requireActivity() as AppCompatActivity).let { act ->
                act.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                    act.setSupportActionBar(toolbar)
                    act.supportActionBar?.apply {
                        setDisplayShowHomeEnabled(true)
                        setDisplayHomeAsUpEnabled(true)
                    }
                    toolbar.apply {
                        setNavigationIcon(R.drawable.ic_back_white)
                        setNavigationOnClickListener {
                            finishFragment()
                        }
                    }
                }
            }
        }

        // Cleared here so no stale text shows until the observer sets the campaign title.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_cta_campaign)?.let {
            it.title = ""
        }
    }

    private fun setupAppBar() {
        // The cast requires the app bar's parent to be a CoordinatorLayout; any other parent
        // throws a ClassCastException.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout_cta_campaign)?.let {
            (it.layoutParams as CoordinatorLayout.LayoutParams).behavior = appBarBehavior
        }
    }

    private fun setupWebView() {
        requireView().findViewById<WebView>(R.id.wv_cta_campaign_info)?.let { webView ->
            WebViewUtil.setupBasicWebView(webView)

            webView.webViewClient = object : WebViewClient() {

                // The page is hidden and the spinner shown for every load, so half-rendered HTML
                // never appears.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    webView.visibility = View.GONE

                    requireView().findViewById<AVLoadingIndicatorView>(R.id.progress_loading)?.apply {
                        visibility = View.VISIBLE
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // A page can finish loading after the fragment's view is gone, and requireView
                    // below would then throw.
                    if (this@CTACampaignInfoFragment.view == null) return
                    webView.visibility = View.VISIBLE

                    requireView().findViewById<AVLoadingIndicatorView>(R.id.progress_loading)?.apply {
                        visibility = View.GONE
                    }

                    // Clear background
                    view?.setBackgroundColor(Color.TRANSPARENT)
                }

                // Every navigation goes to an external app, and returning true keeps the WebView
                // on the current content, even when the URL is null.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.let {
                        openExternalLink(it)
                    }

                    return true
                }
            }

            // Fires whenever the WebView redraws its content, so the scroll flag follows the real
            // rendered height.
            webView.setPictureListener { view, _ ->
                updateScrollFlagByContentHeightWebView(view)
            }
        }
    }

    private fun loadEventBanner(bannerUrl: String?) {
        requireView().findViewById<AppCompatImageView>(R.id.imv_event_banner)?.let {
            // Both listener methods return false, so Glide still puts the result or error into the
            // view; only the background changes, to blue on failure and transparent on success.
            Glide.with(requireContext())
                .load(bannerUrl)
                .addListener(object : RequestListener<Drawable?> {

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main_blue))
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        it.setBackgroundColor(Color.TRANSPARENT)
                        return false
                    }
                })
                .into(requireView().findViewById(R.id.imv_event_banner))
        }
    }

    private fun onActionButtonClickImpl(params: CTACampaignParams?) {
        // Missing params fall back to closing; for example, params = null gives action "CLOSE",
        // and the screen is finished.
        val action = params?.action ?: "CLOSE"
        val link = params?.link ?: ""

        // Only the exact value "EXTERNAL_LINK" opens a link; any other action closes the screen.
        if (action == "EXTERNAL_LINK") {
            openExternalLink(link)
        } else {
            finishFragment()
        }
    }

    fun openExternalLink(url: String) {
        // Only ActivityNotFoundException is caught, and the screen stays as it is when no app
        // handles the URI.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No installed app can open this link; the screen stays as it is.
        }
    }

    /**
     * Nested scrolling starts off and is turned back on in two cases: a zero height, meaning
     * nothing has been measured yet, or a height of at least the space_195 limit. For example,
     * with a limit of 500, a height of 300 leaves it off so the header stays fixed, while 0 or 800
     * turns it on.
     */
    private fun updateScrollFlagByContentHeightWebView(webview: WebView?) {
        appBarBehavior.setAllowNestedScroll(false)
        webview?.contentHeight?.let { contentHeight ->
            if (contentHeight == 0) {
                appBarBehavior.setAllowNestedScroll(true)

            } else if (contentHeight >= limitHeightWebViewStartScroll) {
                appBarBehavior.setAllowNestedScroll(true)
            }
        }
    }

    companion object {

        private const val KEY_CAMPAIGN_ID = "campaign_id"
        private const val KEY_CAMPAIGN_TITLE = "campaign_title"

        fun newInstance(
            campaignID: Long,
            title: String,
        ): CTACampaignInfoFragment {
            // The id and title both go into the arguments bundle, which survives recreation;
            // onCreate reads only the id back.
            return CTACampaignInfoFragment().apply {
                Bundle().apply {
                    putLong(KEY_CAMPAIGN_ID, campaignID)
                    putString(KEY_CAMPAIGN_TITLE, title)
                }.let {
                    arguments = it
                }
            }
        }

    }

}
