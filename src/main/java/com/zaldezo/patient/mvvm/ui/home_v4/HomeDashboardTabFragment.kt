/*
 * Runs the home dashboard tab. It wires the service cards, the top reward-credit bar, the clinic
 * list grouped by area, the upcoming-appointment pager, server-driven home popups and stored
 * deeplink actions. It shares the activity-scoped HomeViewModel and reads and writes process-wide
 * state in JioGlobalVariables (clinic areas, selected area, clinics, reward summary) and the
 * deeplink map in JioAppPreferences. onViewCreated binds listeners, sets up the top bar and
 * handles any pending deeplink. onStart requests pharmacy location and clinic areas, onResume
 * reloads bookings and clinics, and the LiveData observers redraw the affected views as results
 * arrive.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.JioConstants.NavigationRequest
import com.zaldezo.patient.R
import com.zaldezo.patient.dynamicLink.Screen
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.goToHealthPlanDetail
import com.zaldezo.patient.goToUserReferral
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.gotoBookingWithSubListOfServices
import com.zaldezo.patient.gotoCSBooking
import com.zaldezo.patient.gotoChatConversation
import com.zaldezo.patient.gotoClinicDetail
import com.zaldezo.patient.gotoCreatePrescription
import com.zaldezo.patient.gotoMyPrescription
import com.zaldezo.patient.gotoTransactions
import com.zaldezo.patient.mvvm.model.home.HomePanel
import com.zaldezo.patient.mvvm.model.home.popup.ACTION
import com.zaldezo.patient.mvvm.model.home.popup.ACTION_TYPE
import com.zaldezo.patient.mvvm.model.home.popup.HomePopup
import com.zaldezo.patient.mvvm.model.params.BookServiceParams
import com.zaldezo.patient.mvvm.model.params.CareChatParams
import com.zaldezo.patient.mvvm.model.params.ExternalLinkParams
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.home_v4.dashboard.HomeClinicAdapter
import com.zaldezo.patient.mvvm.ui.home_v4.dashboard.UpcomingBookingAdapter
import com.zaldezo.patient.mvvm.ui.home_v4.dialog.RewardCreditDialog
import com.zaldezo.patient.mvvm.ui.home_v4.view.CommonBackgroundView
import com.zaldezo.patient.mvvm.ui.home_v4.view.TopBarAction
import com.zaldezo.patient.mvvm.ui.home_v4.view.TopNormalUserView
import com.zaldezo.patient.mvvm.ui.home_v4.view.TopNormalUserView3
import com.zaldezo.patient.mvvm.ui.user.referral.UserReferralFragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.ui.widgets.InfiniteViewPager2
import com.zaldezo.patient.mvvm.viewModel.home.HomeViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.tracker.AppTracker
import kotlinx.coroutines.delay

class HomeDashboardTabFragment : BaseLifeCycleFragment<HomeViewModel>(), View.OnClickListener {

    /**
     * Panel click handler. It logs the tracking event before dispatching on panel.action. Each
     * branch acts only when additionalData has the matching params type, so a panel whose data is
     * the wrong type or null does nothing after being tracked.
     */
    private val onPanelClickedListener: (HomePanel) -> Unit = { panel ->
        trackHomePanelClicked(panel)
        when (panel.action) {
            // Picks the booking route from the service IDs. A null or empty list falls back to the
            // single serviceCountryID, and only when that ID is non-null. Two or more IDs open the
            // sub-list screen. Exactly one ID takes the single-service route, e.g. [12] behaves
            // like serviceCountryID = 12, while [12, 15] opens the sub-list.
            NavigationRequest.BOOK_HV, NavigationRequest.BOOK_TELEMED -> {
                if (panel.additionalData is BookServiceParams) {
                    val data = panel.additionalData as BookServiceParams
                    if (data.serviceCountryIDs.isNullOrEmpty()) {
                        data.serviceCountryID?.let {
                            goToCSBookingOrServiceDetail(
                                data.skipServiceDesc,
                                panel.action,
                                data.serviceCountryID,
                                data.promotionCode
                            )
                        }
                    } else {
                        // The `!!` holds here because this else branch runs only when the list is
                        // non-null and non-empty.
                        if (data.serviceCountryIDs!!.size > 1)
                            goToBookingWithSubListOfServices(
                                panel.action,
                                data.serviceCountryIDs,
                                data.promotionCode
                            )
                        else if (data.serviceCountryIDs!!.size == 1) {
                            goToCSBookingOrServiceDetail(
                                data.skipServiceDesc,
                                panel.action,
                                data.serviceCountryIDs!![0],
                                data.promotionCode
                            )
                        }
                    }
                }
            }
            NavigationRequest.REFER -> {
                switchFragment(UserReferralFragment.newInstance())
            }
            NavigationRequest.CARE_CHAT -> {
                if (panel.additionalData is CareChatParams) {
                    // Chat opens only for a non-empty type. The maintenance check comes first, so
                    // during maintenance the user gets an alert and no conversation is started.
                    if (!(panel.additionalData as CareChatParams).type.isNullOrEmpty()) {
                        // In case care chat is under maintenance
                        if (isCareChatInMaintenance()) {
                            showAlert(getString(R.string.care_chat_maintenance_des))
                        } else {
                            gotoChatConversation(chatType = (panel.additionalData as CareChatParams).type)
                        }
                    }
                }
            }
            NavigationRequest.EXTERNAL_LINK -> {
                if (panel.additionalData is ExternalLinkParams) {
                    (panel.additionalData as ExternalLinkParams).link?.takeIf { it.isNotEmpty() }?.let {
                        openExternalLink(it)
                    }
                }
            }

            else -> {}
        }
    }


    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    /**
     * Uses the activity's ViewModelProvider, so this fragment gets the same HomeViewModel instance
     * as any other user of that provider in the host activity; PopupTarget reaches it through the
     * fragment.
     */
    override fun initViewModel(): HomeViewModel =
        ViewModelProvider(requireActivity()).get(getViewModelClass())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_tab_dashboard_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Click listeners are set before checkDeeplinkData, because a pharmacy deeplink works by
        // calling callOnClick on the pharmacy card, which does nothing until its listener is
        // attached.
        setOnClickListener()
        setupTopBar()

        checkDeeplinkData()

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Older versions
        // skip the request, and it is asked only while not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The request goes through the activity, so the result for request code 101 is
                // delivered to the activity, not to this fragment.
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    101
                )
            }
        }
    }

    /**
     * Routes the stored deeplink map by its "action" key, using "id" where a booking screen
     * accepts one. It is public because PopupTarget writes a new map and calls it again on the
     * current dashboard. The map is not cleared here. When action is absent, the normal home flow
     * runs: a popup is picked and the contact ID fetched. An unrecognised non-null action does
     * nothing.
     */
    fun checkDeeplinkData() {
        val id = JioAppPreferences.INSTANCE.deeplinkData?.get("id") as? String
        val action = JioAppPreferences.INSTANCE.deeplinkData?.get("action") as? String

        if (action == Screen.SMART_CLINIC.screen) {
            gotoBooking("CLINIC")
        } else if (action == Screen.HOME_VISIT.screen) {
            // A non-numeric or missing id becomes null through toIntOrNull, so booking opens
            // without a preselected service.
            gotoBooking("HOMEVISIT", id?.toIntOrNull())
        } else if (action == Screen.TELEMEDICINE.screen) {
            gotoBooking("TELEMEDICINE", id?.toIntOrNull())
        } else if (action == Screen.CARE_CHAT.screen) {
            // In case care chat is under maintenance
            if (isCareChatInMaintenance()) {
                showAlert(getString(R.string.care_chat_maintenance_des))
            } else {
                gotoChatConversation("DOCTOR")
            }
        } else if (action != null) {
            // Case-sensitive prefix match (ignoreCase = false). Any pharmacy-related action only
            // simulates a tap on the pharmacy card, so it lands on the same shop entry as onClick,
            // and the trailing part of the action is not used here.
            if (action.startsWith(Screen.PHARMACY_CATEGORY.screen, false)
                || action.startsWith(Screen.PHARMACY_SUB_CATEGORY.screen, false)
                || action.startsWith(Screen.PHARMACY_CATEGORY_BRAND.screen, false)
                || action.startsWith(Screen.PHARMACY_SUB_CATEGORY_BRAND.screen, false)
                || action.startsWith(Screen.PHARMACY_BRAND.screen, false)
                || action.startsWith(Screen.PHARMACY_PRODUCT.screen, false)
            ) {
                requireView().findViewById<CardView>(R.id.fhtd_card_shop_pharmacy).callOnClick()
            }
        } else {
            viewModel.pickHomePopup()
            viewModel.getUserContactId()
        }
    }

    private fun isCareChatInMaintenance(): Boolean {
        // Only an explicit true counts as maintenance. A null anywhere in the
        // environment/chatwoot/config chain means chat is available.
        return JioGlobalVariables.INSTANCE.enviromentJio?.chatwoot?.additionalConfig?.maintenanceMode == true
    }

    /**
     * Shows the host activity's area dialog. On selection it reads the area the dialog stored
     * globally, pushes its ID to the view model as a string, then rebinds the location button and
     * clinic list. If no area is set, nothing changes, and closing the dialog has no effect.
     */
    private fun showSelectAreaPopup() {
        (requireActivity() as BaseLifecycleActivity<*>).initAndShowSelectAreaDialogFragment(onSelectLocationClicked = {
            val selectedArea = JioGlobalVariables.INSTANCE.selectedClinicArea
            if (selectedArea != null) {
                viewModel.updateClinicAreaID(selectedArea.clinicAreaID.toString())

                bindingArea()
                bindingClinics(selectedArea.clinics)
            }
        }, onCloseClicked = {

        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so pharmacy location and clinic areas are requested again each time
        // the fragment becomes visible after being stopped.
        viewModel.getPharLocation()
        viewModel.getClinicsAreas()
    }

    override fun onResume() {
        super.onResume()

        // Reloaded on every resume so bookings and the clinic list reflect changes made on other
        // screens.
        loadUpcomingBooking()

        loadClinicList()
    }

    /**
     * Covers show/hide transactions, where the view stays alive. Hiding stops the background
     * animation. Showing restarts it and refreshes the reward summary and the home popup, so a
     * popup may appear each time the tab is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            //Stop animations
            requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background)
                ?.let { it.stopAnimation() }
        } else {
            //Start animations
            requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background)
                ?.let { it.startAnimation() }

            viewModel.getRewardCreditSummary()
            viewModel.pickHomePopup()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer {
        })
        // The emitted value is ignored. setupRewardCreditView reads
        // JioGlobalVariables.rewardCreditSummary, so this relies on that global being updated
        // before the LiveData fires.
        viewModel.rewardCreditLiveData.observe(viewLifecycleOwner, Observer {
            setupRewardCreditView()
        })
        // A popup is shown only if it carries an imageURL. Glide decodes the image to a Bitmap and
        // PopupTarget opens the dialog once it is ready, so a popup without an image is never
        // displayed.
        viewModel.homePopupData.observe(this,  {
                it?.let { popup ->
                    popup.imageURL?.let {
                        Glide.with(this)
                            .asBitmap()
                            .load(it)
                            .into(PopupTarget(popup, this))
                    }
                }

        })
        // Any new area data just reruns loadClinicList, which reads the areas from
        // JioGlobalVariables, not from the emitted value.
        viewModel.clinicAreaData.observe(this, {
            loadClinicList()
        })
        // The two top-bar variants are mutually exclusive. With upcoming appointments the pager
        // and TopNormalUserView3 show and TopNormalUserView hides; with an empty list it is the
        // reverse, and the bottom shadow is hidden too. This can override the anonymous-user
        // visibility set in setupTopBar.
        viewModel.upComingAppointment.observe(this) {
            if (it.isNotEmpty()) {
                requireView().findViewById<InfiniteViewPager2>(R.id.fhtd_upcoming)
                    .visibility = View.VISIBLE

                requireView().findViewById<TopNormalUserView>(R.id.fhtd_view_top_normal_user_2)?.visibility = View.GONE
                requireView().findViewById<TopNormalUserView3>(R.id.fhtd_view_top_normal_user)?.visibility = View.VISIBLE



                it.let { list ->
                    val pager = requireView().findViewById<InfiniteViewPager2>(R.id.fhtd_upcoming)
                    pager.visibility = View.VISIBLE
                    // A fresh adapter is created on each emission. Tapping a card opens the
                    // appointment detail using that follow-up's appointmentID and appointmentType.
                    pager?.adapter = UpcomingBookingAdapter(
                        list,
                        onAppointmentClickListener = { folloup ->
                            goToAppointmentDetail(folloup.appointmentID, folloup.appointmentType)
                        }
                    )

                    // Uses the banner margin and offset dimensions so neighbouring cards peek in
                    // at the sides, then auto-scrolls every 5000 ms (5 s).
                    pager?.setShowSideItems(
                        pager.resources.getDimensionPixelOffset(
                            R.dimen.banner_pager_margin
                        ), pager.resources.getDimensionPixelOffset(
                            R.dimen.banner_pager_offset
                        )
                    )
                    pager?.setUpAutoScrolling(autoScroll = true, autoScrollInterval = 5000L)
                    // The bottom shadow is revealed 500 ms after the pager is configured rather
                    // than at once.
                    launch {
                        delay(500L)
                        requireView().findViewById<View>(R.id.view_shadow_bottom)
                            .visibility = View.VISIBLE
                    }
                }


            } else {
                requireView().findViewById<View>(R.id.view_shadow_bottom).visibility =
                    View.GONE
                requireView().findViewById<InfiniteViewPager2>(R.id.fhtd_upcoming)
                    .visibility = View.GONE

                requireView().findViewById<TopNormalUserView>(R.id.fhtd_view_top_normal_user_2)?.visibility = View.VISIBLE
                requireView().findViewById<TopNormalUserView3>(R.id.fhtd_view_top_normal_user)?.visibility = View.GONE
            }

        }
    }

    /**
     * Only skipServiceDesc == true goes straight to CS booking; false or null goes through the
     * service detail route keyed by the action.
     */
    private fun goToCSBookingOrServiceDetail(
        skipServiceDesc: Boolean?,
        action: NavigationRequest?,
        serviceCountryID: Int? = null,
        promotionCode: String? = null
    ) {
        if (skipServiceDesc == true) {
            gotoCSBooking(serviceCountryID, promotionCode)
        } else {
            goToServiceDetail(action, serviceCountryID, promotionCode)
        }
    }

    private fun goToBookingWithSubListOfServices(
        action: NavigationRequest?,
        serviceCountryIDList: List<Int>? = null,
        promotionCode: String? = null
    ) {
        // Maps the panel action to a booking type string; any action other than BOOK_HV or
        // BOOK_TELEMED, including null, does nothing.
        when (action) {
            NavigationRequest.BOOK_HV -> gotoBookingWithSubListOfServices(
                "HOMEVISIT",
                serviceCountryIDList, promotionCode
            )
            NavigationRequest.BOOK_TELEMED -> gotoBookingWithSubListOfServices(
                "TELEMEDICINE",
                serviceCountryIDList, promotionCode
            )
            else -> {}
        }
    }

    private fun goToServiceDetail(
        action: NavigationRequest?,
        serviceCountryID: Int? = null,
        promotionCode: String? = null
    ) {
        // Same mapping as the sub-list route, but it passes a single serviceCountryID, which may
        // be null.
        when (action) {
            NavigationRequest.BOOK_HV -> gotoBooking(
                "HOMEVISIT",
                serviceCountryID,
                promotionCode
            )
            NavigationRequest.BOOK_TELEMED -> gotoBooking(
                "TELEMEDICINE",
                serviceCountryID,
                promotionCode
            )
            else -> {}
        }
    }

    private fun openExternalLink(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * Every card shares this fragment's onClick; the `?.` skips any card missing from the inflated
     * layout.
     */
    private fun setOnClickListener() {
        requireView().findViewById<View>(R.id.fhtd_frame_smart_clinic)
            ?.setOnClickListener(this)

        requireView().findViewById<View>(R.id.fhtd_card_home_visit)
            ?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.fhtd_card_shop_pharmacy)
            ?.setOnClickListener(this)

        requireView().findViewById<View>(R.id.fhtd_card_telemed)
            ?.setOnClickListener(this)

        requireView().findViewById<View>(R.id.fhtd_card_care_chat)
            ?.setOnClickListener(this)

        requireView().findViewById<View>(R.id.fhtd_card_order_prescription)
            ?.setOnClickListener(this)

        requireView().findViewById<View>(R.id.fhtd_card_my_prescription)
            ?.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fhtd_frame_smart_clinic -> {
                // The area picker is shown only when there are at least two areas and none is
                // chosen. For example, three areas with no selection open the picker, while one
                // area, or a saved selection, goes straight to clinic booking.
                if ((JioGlobalVariables.INSTANCE.clinicAreas?.size
                        ?: 0) >= 2 && JioGlobalVariables.INSTANCE.selectedClinicArea == null
                ) {
                    showSelectAreaPopup()
                } else
                    gotoBooking("CLINIC")
            }

            R.id.fhtd_card_home_visit -> {
                gotoBooking("HOMEVISIT")
            }

            R.id.fhtd_card_shop_pharmacy -> {
                ActivityNavigator.goToPharmacyShop(this)
            }

            R.id.fhtd_card_telemed -> {
                gotoBooking("TELEMEDICINE")
            }

            R.id.fhtd_card_care_chat -> {
                // In case care chat is under maintenance
                if (isCareChatInMaintenance()) {
                    showAlert(getString(R.string.care_chat_maintenance_des))
                } else {
                    gotoChatConversation("DOCTOR")
                }
            }

            R.id.fhtd_card_order_prescription -> {
                gotoCreatePrescription()
            }

            R.id.fhtd_card_my_prescription -> {
                gotoMyPrescription()
            }
        }
    }

    private fun trackHomePanelClicked(panel: HomePanel) {
        // Logs "Home_Panel_Clicked" with the panel's ID and action as parameters.
        AppTracker.Builder()
            .addParam("PanelID", panel.panelID)
            .addParam("PanelAction", panel.action)
            .build().logEvent("Home_Panel_Clicked")
    }

    private fun setupTopBar() {
        // A missing profile counts as anonymous, so TopNormalUserView3 starts hidden until a
        // known, non-anonymous profile exists.
        val isAnonymous = JioGlobalVariables.INSTANCE.userProfile?.anonymous ?: true
        requireView().findViewById<TopNormalUserView3>(R.id.fhtd_view_top_normal_user)
            ?.visibility = if (isAnonymous) View.GONE else View.VISIBLE
        // Starts the background animation, then moves BALL_1 to the front within rootLayout.
        requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background)
            .startAnimation().also {
                requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background)
                    .bringViewToFront(
                        requireView().findViewById<ConstraintLayout>(R.id.rootLayout),
                        CommonBackgroundView.BallView.BALL_1
                    )
            }

        setupRewardCreditView()
    }

    /**
     * Both top-bar variants get the same summary and the same action callback whichever is
     * visible, so switching visibility later needs no rebinding.
     */
    private fun setupRewardCreditView() {
        requireView().findViewById<TopNormalUserView3>(R.id.fhtd_view_top_normal_user)
            .setupView(JioGlobalVariables.INSTANCE.rewardCreditSummary, ::onTopBarActionClick)
        requireView().findViewById<TopNormalUserView>(R.id.fhtd_view_top_normal_user_2)
            .setupView(JioGlobalVariables.INSTANCE.rewardCreditSummary, ::onTopBarActionClick)

    }

    private fun onTopBarActionClick(type: TopBarAction) {
        when (type) {
            TopBarAction.ACTION_INVITE -> {
                goToUserReferral()
            }
            TopBarAction.ACTION_MORE -> {
                val summary = JioGlobalVariables.INSTANCE.rewardCreditSummary

                // Users with a subscription credit go to the health plan detail, with an empty
                // string when memberID is null. Everyone else gets the reward credit dialog, whose
                // two buttons lead to referral and transactions.
                if (summary?.subscriptionCredit != null) {
                    requireActivity().goToHealthPlanDetail(
                        summary.subscriptionCredit?.memberID ?: "",
                        JioAppPreferences.INSTANCE.getUserId(),
                        summary
                    )
                } else {
                    val dialog = RewardCreditDialog.newInstance()
                    dialog.mOnInviteFriendClick = {
                        goToUserReferral()
                    }

                    dialog.mOnViewTransactionClick = {
                        gotoTransactions()
                    }

                    dialog.safeShow(requireActivity().supportFragmentManager)
                }
            }
            else -> {}
        }
    }

    /**
     * Binds clinics from the global area list. With two or more areas the location button is
     * shown, and the saved area is bound or, if there is none, the first area is displayed. With
     * exactly one area the button is hidden and its clinics are bound. A null or empty list leaves
     * the views unchanged.
     */
    private fun loadClinicList() {
        JioGlobalVariables.INSTANCE.clinicAreas?.let {
            if (it.size >= 2) {
                val btnSelectLocation =
                    requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location)
                btnSelectLocation.visibility = View.VISIBLE
                btnSelectLocation.setOnClickListener {
                    showSelectAreaPopup()
                }
                if (JioGlobalVariables.INSTANCE.selectedClinicArea != null) {
                    bindingArea()
                } else {
                    // The first area is only displayed, not saved as selectedClinicArea, so the
                    // smart clinic card still asks the user to pick an area.
                    val area = it[0]
                    btnSelectLocation.iconTint =
                        ColorStateList.valueOf(Color.parseColor(area.iconColor))
                    btnSelectLocation.text = area.code
                    bindingClinics(area.clinics)
                }
            } else if (it.size == 1) {
                requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location).visibility =
                    View.GONE
                bindingClinics(it[0].clinics)
            }
        }
    }

    private fun bindingArea() {
        // Requires a selected area. Both callers check selectedClinicArea for null before calling.
        val area = JioGlobalVariables.INSTANCE.selectedClinicArea!!
        val btnSelectLocation =
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location)
        btnSelectLocation.iconTint = ColorStateList.valueOf(Color.parseColor(area.iconColor))
        btnSelectLocation.text = area.code
        bindingClinics(area.clinics)
    }

    private fun bindingClinics(clinics: ArrayList<SmartClinic>) {
        // Writes the bound list to JioGlobalVariables.clinics, so other readers of that global see
        // whichever area was bound last.
        JioGlobalVariables.INSTANCE.clinics = clinics
        requireView().findViewById<RecyclerView>(R.id.fhtd_rv_clinic)?.let {
            it.layoutManager =
                LinearLayoutManager(
                    it.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            val onItemClicked: (SmartClinic) -> Unit = {
                gotoClinicDetail("CLINIC", it)
            }
            // The same lambda fills all three adapter callbacks, so each of them opens the clinic
            // detail.
            val adapter = HomeClinicAdapter(clinics, onItemClicked, onItemClicked, onItemClicked)
            it.adapter = adapter
        }
    }

    private fun loadUpcomingBooking() {
        // Auto-scroll is stopped before refetching; the upcoming-appointment observer turns it
        // back on only when a non-empty list arrives.
        requireView().findViewById<InfiniteViewPager2>(R.id.fhtd_upcoming).cancelAutoScrolling()
        viewModel.getUpcomingFollowUpAppointment(JioAppPreferences.INSTANCE.getUserId())

    }

    /**
     * Glide target that turns a loaded popup image into the home dialog. It stores the bitmap on
     * the popup, then asks the host activity, cast to MainTabsActivity, to show the dialog. It
     * wires the learn-more and close buttons to action logging and to external or internal
     * navigation.
     */
    private class PopupTarget(
        private val popup: HomePopup,
        private val fragment: HomeDashboardTabFragment
    ) : CustomTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            popup.bitmap = resource
            (fragment.requireActivity() as MainTabsActivity).initAndShowHomeDialogFragment(
                popup,
                onLearnMoreClicked = {
                    popup.mobilePopupID?.let {
                        // Records a VIEW_DETAIL action for this popup ID before navigating.
                        fragment.viewModel.logAction(
                            it,
                            ACTION.VIEW_DETAIL.toString()
                        )
                    }
                    popup.action?.let { action ->
                        if (action.type == ACTION_TYPE.EXTERNAL.toString()) {
                            action.path?.let {
                                Intent(Intent.ACTION_VIEW, Uri.parse(it)).also {
                                    fragment.startActivity(it)
                                }
                            }
                        } else if (action.type == ACTION_TYPE.INTERNAL.toString()) {
                            // An internal path becomes a deeplink action: the last "/"-separated
                            // segment is the key, e.g. "a/b/c" gives "c". A trailing slash makes
                            // the key empty, and removePrefix never changes a segment because
                            // split leaves no "/" in it.
                            action.path?.let { url ->
                                val map = HashMap<String, String>()
                                val path = url.split("/")
                                val pathText = path[path.size - 1]
                                val key = pathText.removePrefix("/")
                                map["action"] = key
                                // The id entry is added only when params.id is non-null, stored as
                                // its string form.
                                popup.action?.params?.id?.let { map["id"] = it.toString() }
                                // Stores the synthetic deeplink map, then reruns checkDeeplinkData
                                // on the activity's current dashboard fragment, so popup
                                // navigation goes through the same routing as external deeplinks.
                                JioAppPreferences.INSTANCE.setDeeplinkData(map)
                                ((fragment.requireActivity() as MainTabsActivity?)
                                    ?.fragmentBackStack?.currentFragment as HomeDashboardTabFragment?)
                                    ?.checkDeeplinkData()
                            }
                        }
                    }
                },
                onCloseClicked = {
                    popup.mobilePopupID?.let {
                        // Closing only records a CLOSE action for this popup ID; nothing else
                        // happens.
                        fragment.viewModel.logAction(
                            it,
                            ACTION.CLOSE.toString()
                        )
                    }
                }
            )
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // non-op
        }
    }
}
