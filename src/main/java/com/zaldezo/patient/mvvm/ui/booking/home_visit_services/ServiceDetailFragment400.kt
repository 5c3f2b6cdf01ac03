/*
 * Shows a home-visit service's detail screen by combining native header views with an embedded web
 * page. The service detail is fetched through the shared booking view model; its response fills
 * the title, description and two price bars, and its detail section supplies the URL for a child
 * web view fragment. Scroll events from that web view move the native header and show or hide a
 * bottom sheet holding the second price bar. Links chosen in the web view open as popups, which
 * pause scroll tracking until back is pressed. Scroll tracking also follows onResume and onPause.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.ServiceCountryIdResponse
import com.zaldezo.patient.mvvm.model.ServiceCountryIdResponse.ServiceCountryInfo
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.booking.ServiceWebViewFragment
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.tracker.AppTracker
import io.reactivex.disposables.Disposable

class ServiceDetailFragment400: AbsBookingFragment() {

    /**
     * Null until a response with a detail section URL arrives; it is created once, and both scroll
     * tracking and the book buttons read it.
     */
    private var mWebViewFragment: ServiceWebViewFragment? = null
    /**
     * Holds the current scroll subscription; it is disposed before any new one is made, so only
     * one subscription is live at a time.
     */
    private var mScrollChangeDisposable: Disposable? = null
    /**
     * Last scroll position seen. Each event moves the header by the difference, so the header's
     * total shift follows the scroll, e.g. previous 40 and new 100 gives dy 60 and moves the
     * header 60 px up.
     */
    private var mPreviousScrollY: Float = 0f

    /**
     * Lazy heights are read on first use, which is inside the scroll callback, and the value is
     * then cached for the life of this fragment instance.
     */
    private val mServiceTitleHeight: Int by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.fsd_title_tv).height
    }

    private val mServiceDetailHeight: Int by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.fsd_description_tv).height
    }

    private val mTopPriceContainerHeight: Int by lazy {
        requireView().findViewById<View>(R.id.fsd_top_price_container).height
    }

    /**
     * First used in onViewCreated, which hides the sheet.
     */
    private val mBottomSheetBehaviour: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.fsd_bottom_sheet))
    }

    /**
     * Detail section taken from the latest response; a response without one leaves the previous
     * value in place.
     */
    private var serviceInfoDetail: ServiceCountryInfo? = null

    companion object {
        fun newInstance() = ServiceDetailFragment400()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_detail_4_0_0, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOnClickListener()
        mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
        // Takes the first lsp_book_btn found in the view tree; the finish-loading listener
        // re-enables the same lookup once the page has loaded.
        val bookButton = requireView().findViewById<AppCompatButton>(R.id.lsp_book_btn)
        bookButton.enable(false)
        getServiceDetail()
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun onResume() {
        super.onResume()
        // While a popup is showing, tracking stays off; onKeyBackPress restarts it.
        if (!isPopupFragmentVisible()) {
            observeWebViewScroll()
        }
    }

    override fun onPause() {
        super.onPause()
        stopObservingWebViewScroll()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Null values are skipped, including the null written after handling, so each response is
        // applied once and then cleared from the live data.
        viewModel.serviceDetailLiveData.observe(this) { serviceDetailResponse ->
            if (serviceDetailResponse != null) {
                initData(serviceDetailResponse)
                viewModel.setSyncServiceDetailResponse(serviceDetailResponse)
                viewModel.serviceDetailLiveData.value = null
            }
        }
    }

    /**
     * The size check skips a null or empty list. When several sections have the detail type, the
     * last one wins.
     */
    private fun initData(data: ServiceCountryIdResponse) {
        val serviceCountry = data.serviceCountryInfos?.size

        if (context != null && serviceCountry != null && serviceCountry > 0) {
            data.serviceCountryInfos?.forEach { serviceInfo ->
                if (serviceInfo.sectionType == ServiceCountryIdResponse.SECTION_DETAIL) {
                    serviceInfoDetail = serviceInfo
                }
            }

            serviceInfoDetail?.let { serviceInfo ->
                updateServiceDetail(data, serviceInfo)
            }
        }
    }

    /**
     * The price bar layout appears twice, in the top and bottom containers, so every lookup is
     * scoped to one container and every text is written to both. A null priceHome is shown as a
     * formatted 0.0.
     */
    @SuppressLint("CheckResult")
    private fun updateServiceDetail(data: ServiceCountryIdResponse, serviceInfo: ServiceCountryInfo) {

        requireView().findViewById<AppCompatTextView>(R.id.fsd_title_tv).text = data.title
        requireView().findViewById<AppCompatTextView>(R.id.fsd_description_tv).text = data.description

        context?.let { context ->
            val formattedPrice = CurrencyUtil.getFormattedPriceByUser(context, data.currencyCode, data.priceHome?.toDouble() ?: 0.0)
            val topPrice = requireView()
                .findViewById<View>(R.id.fsd_top_price_container)
                .findViewById<AppCompatTextView>(R.id.lsp_price_tv)
            topPrice.text = formattedPrice


            requireView()
                .findViewById<View>(R.id.fsd_bottom_price_container)
                .findViewById<AppCompatTextView>(R.id.lsp_price_tv)
                .text = formattedPrice

            val originalPrice = data.priceHomeOrigin
            // The original price row is used only for a non-null, non-zero priceHomeOrigin. For
            // example, 0 hides the label and amount in both containers. A group service shows only
            // the "from only" label, while other services show the "original price" label with the
            // formatted amount.
            if (originalPrice != null && originalPrice != 0) {
                toggleOriginalPriceGroupVisibility(View.VISIBLE)

                if (data.isGroupService == true) {
                    toggleOriginalPriceVisibility(View.GONE)

                    requireView().findViewById<View>(R.id.fsd_top_price_container)
                        .findViewById<AppCompatTextView>(R.id.lsp_original_price_title_tv).text = getString(R.string.from_only)

                    requireView().findViewById<View>(R.id.fsd_bottom_price_container)
                        .findViewById<AppCompatTextView>(R.id.lsp_original_price_title_tv).text = getString(R.string.from_only)
                } else {
                    toggleOriginalPriceVisibility(View.VISIBLE)

                    requireView().findViewById<View>(R.id.fsd_top_price_container)
                        .findViewById<AppCompatTextView>(R.id.lsp_original_price_title_tv).text = getString(R.string.original_price)

                    requireView().findViewById<View>(R.id.fsd_bottom_price_container)
                        .findViewById<AppCompatTextView>(R.id.lsp_original_price_title_tv).text = getString(R.string.original_price)

                    val formattedOriginalPrice = CurrencyUtil.getFormattedPriceByUser(
                        context, data.currencyCode, originalPrice.toDouble()
                    )

                    requireView()
                        .findViewById<View>(R.id.fsd_top_price_container)
                        .findViewById<AppCompatTextView>(R.id.lsp_original_price_tv)
                        .text = formattedOriginalPrice

                    requireView()
                        .findViewById<View>(R.id.fsd_bottom_price_container)
                        .findViewById<AppCompatTextView>(R.id.lsp_original_price_tv)
                        .text = formattedOriginalPrice
                }
            } else {
                toggleOriginalPriceGroupVisibility(View.GONE)
            }
        }

        // The detail section's content is used as the web page URL.
        val serviceUrl = serviceInfo.sectionContent

        val webViewContainer = requireView().findViewById<FrameLayout>(R.id.fsd_webview_container)
        // The web view fragment is added only while none has been created, so a repeated response
        // does not stack a second one.
        if (mWebViewFragment == null && serviceUrl != null) {
            setupWebViewFragment(serviceUrl)
        }
    }

    /**
     * Adds the web view into the child container and wires its callbacks. After the page finishes
     * loading, the header group is shown and the book button is enabled. Scroll tracking starts
     * here because onResume may have run before the web view existed, when there was nothing to
     * subscribe to.
     */
    private fun setupWebViewFragment(serviceUrl: String) {
        mWebViewFragment = ServiceWebViewFragment.newInstance(serviceUrl).also {
            addFragment(it)
        }

        mWebViewFragment?.finishLoadingListener = {
            requireView().findViewById<Group>(R.id.fsd_header_info_group)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.lsp_book_btn)?.enable(true)
        }

        observeWebViewScroll()

        mWebViewFragment?.popupSelectedCallback = { selectedServicePopupURL ->
            trackSelectedServiceInfo(selectedServicePopupURL)
            showPopupWebview(selectedServicePopupURL)
        }
    }

    /**
     * Passes on whether the web view has a sub-service. After the switch, scroll tracking stops
     * and the sheet is hidden. The popup's close button routes to onKeyBackPress, which restores
     * both.
     */
    private fun showPopupWebview(selectedServicePopupURL: String) {
        val popupFragment = ServiceDetailPopupFragment.newInstance(
            selectedServicePopupURL,
            mWebViewFragment?.hasSubService() ?: false
        )

        switchFragment(popupFragment)
        popupFragment.closeButtonPressedCallback = { onKeyBackPress() }
        stopObservingWebViewScroll()
        hideBottomSheet()
    }


    /**
     * Replaces the container's content and adds a back stack entry. commitAllowingStateLoss lets
     * the commit run even after state is saved, at the cost of that transaction not being kept in
     * saved state.
     */
    private fun addFragment(fragment: BaseFragment) {
        childFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.fsd_fragment_container, fragment).commitAllowingStateLoss()
    }

    /**
     * Each scroll event moves the title, description and top price bar without animation. The
     * sheet expands once scrollY passes the full header height and collapses below title plus
     * description. With title 60, description 120 and price 80, it shows above 260 and hides below
     * 180, and between those values it keeps its state. Errors are ignored, and an error ends the
     * subscription.
     */
    @SuppressLint("CheckResult")
    private fun observeWebViewScroll() {
        mScrollChangeDisposable?.dispose()
        mScrollChangeDisposable = mWebViewFragment?.scrollYChangeSubject?.subscribe(
            { scrollY ->
                val dy = scrollY - mPreviousScrollY

                requireView().findViewById<AppCompatTextView>(R.id.fsd_title_tv)?.animate()?.setDuration(0)?.translationYBy(-dy)
                requireView().findViewById<AppCompatTextView>(R.id.fsd_description_tv)?.animate()?.setDuration(0)?.translationYBy(-dy)
                requireView().findViewById<View>(R.id.fsd_top_price_container)?.animate()?.setDuration(0)?.translationYBy(-dy)

                val webViewHeight = mServiceTitleHeight + mServiceDetailHeight + mTopPriceContainerHeight

                if (scrollY > webViewHeight && mBottomSheetBehaviour.state == BottomSheetBehavior.STATE_HIDDEN) {
                    showBottomSheet()
                }

                if (scrollY < (mServiceTitleHeight + mServiceDetailHeight) && mBottomSheetBehaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
                    hideBottomSheet()
                }

                mPreviousScrollY = scrollY.toFloat()
                // The header divider is updated on every event from the raw scroll position.
                ViewUtils.showHideDividerBasedOnCurrentScrollPosition(scrollY, requireView().findViewById(R.id.fsd_header_divider))
            },
            { /* onError */ }
        )
    }

    private fun stopObservingWebViewScroll() {
        mScrollChangeDisposable?.dispose()
    }

    private fun showBottomSheet() {
        mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideBottomSheet() {
        mBottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * The back arrow closes this fragment. Both price bars' book buttons share one single-click
     * listener.
     */
    private fun initOnClickListener() {
        requireView().findViewById<AppCompatImageView>(R.id.fsd_back_iv).setOnClickListener {
            finishFragment()
        }

        requireView().findViewById<View>(R.id.fsd_top_price_container)
            .findViewById<AppCompatButton>(R.id.lsp_book_btn)
            .setOnClickListener(bookBtnClickListener)

        requireView().findViewById<View>(R.id.fsd_bottom_price_container)
            .findViewById<AppCompatButton>(R.id.lsp_book_btn)
            .setOnClickListener(bookBtnClickListener)

    }

    /**
     * Built when the fragment is constructed, so it exists before onViewCreated attaches it. If
     * the web view reports no sub-service page, booking goes ahead with the service country id and
     * the web view's CS-request flag. Otherwise the sub-service page opens as a popup.
     */
    private val bookBtnClickListener = OnSingleClickListener {
        trackBookBtnClicked()
        val subServicePageURL = mWebViewFragment?.subServicePageURL
        if (subServicePageURL.isNullOrEmpty()) {
            val serviceCountryId = viewModel.syncBookPhysicianModel?.serviceCountryId
            onServiceSelected(
                serviceCountryId = serviceCountryId,
                shouldUseCsRequestForBooking = mWebViewFragment?.shouldUseCsRequestForBooking
            )
        } else {
            showPopupWebview(subServicePageURL)
        }
    }

    private fun getServiceDetail() {
        // Skips the request when the live data still holds an unconsumed response for the same id.
        // It also returns when both ids are null, in which case there is no id to request.
        if (viewModel.serviceDetailLiveData.value?.serviceCountryID == viewModel.syncBookPhysicianModel?.serviceCountryId) return // service detail already fetched
        viewModel.syncBookPhysicianModel?.serviceCountryId?.let { serviceCountryID ->
            viewModel.getServiceDetail(
                serviceCountryId = serviceCountryID.toLong(),
                promotionCode = viewModel.syncBookPhysicianModel?.marketingOrHomePanelPromotionCode
            )
        }
    }

    /**
     * When a popup is visible, the sheet is expanded and scroll tracking resumes without calling
     * super. Otherwise normal back handling runs.
     */
    override fun onKeyBackPress() {
        if (isPopupFragmentVisible()) {
            showBottomSheet()
            observeWebViewScroll()
        } else {
            super.onKeyBackPress()
        }
    }

    /**
     * True only when the top of the base back stack is a ServiceDetailPopupFragment that is
     * currently visible.
     */
    private fun isPopupFragmentVisible(): Boolean {
        return getJioFragmentBackStack().currentFragment != null
                && getJioFragmentBackStack().currentFragment is ServiceDetailPopupFragment
                && getJioFragmentBackStack().currentFragment?.isVisible == true
    }

    /**
     * Changes only the original amount in both containers and leaves its label alone.
     */
    private fun toggleOriginalPriceVisibility(visibility: Int) {
        requireView()
            .findViewById<View>(R.id.fsd_top_price_container)
            .findViewById<AppCompatTextView>(R.id.lsp_original_price_tv)
            .visibility = visibility

        requireView()
            .findViewById<View>(R.id.fsd_bottom_price_container)
            .findViewById<AppCompatTextView>(R.id.lsp_original_price_tv)
            .visibility = visibility
    }

    /**
     * Changes both the original price label and the amount in both containers.
     */
    private fun toggleOriginalPriceGroupVisibility(visibility: Int) {
        requireView()
            .findViewById<View>(R.id.fsd_top_price_container)
            .findViewById<AppCompatTextView>(R.id.lsp_original_price_title_tv)
            .visibility = visibility

        requireView()
            .findViewById<View>(R.id.fsd_top_price_container)
            .findViewById<AppCompatTextView>(R.id.lsp_original_price_tv)
            .visibility = visibility

        requireView()
            .findViewById<View>(R.id.fsd_bottom_price_container)
            .findViewById<AppCompatTextView>(R.id.lsp_original_price_title_tv)
            .visibility = visibility


        requireView()
            .findViewById<View>(R.id.fsd_bottom_price_container)
            .findViewById<AppCompatTextView>(R.id.lsp_original_price_tv)
            .visibility = visibility
    }

    /**
     * Hides the header group and the bottom sheet and turns off web view scrolling;
     * showAllNativeElements reverses all three.
     */
    private fun hideAllNativeElements() {
        requireView().findViewById<Group>(R.id.fsd_header_info_group).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.fsd_bottom_sheet).visibility = View.GONE
        mWebViewFragment?.setWebViewScrolling(false)
    }

    private fun showAllNativeElements() {
        requireView().findViewById<Group>(R.id.fsd_header_info_group).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.fsd_bottom_sheet).visibility = View.VISIBLE
        mWebViewFragment?.setWebViewScrolling(true)
    }

    /**
     * The URL is split into 100-character pieces sent as PopupURL_0, PopupURL_1 and so on. For
     * example, a 250-character URL gives pieces of 100, 100 and 50.
     */
    private fun trackSelectedServiceInfo(selectedServicePopupURL: String) {
        val chunkedURLs = selectedServicePopupURL.chunked(100)
        val builder = AppTracker.Builder()

        chunkedURLs.forEachIndexed { index, value ->
            builder.addParam("PopupURL_$index", value)
        }

        builder.build().logEvent("Service_Info_Selected")
    }

    /**
     * Logs the click with the base class's default tracking params.
     */
    private fun trackBookBtnClicked() {
        getAppTrackerBuilderWithDefaultParams().build().logEvent("Book_Btn_Clicked")
    }
}
