/*
 * Drives the profile tab: a header for the signed-in user (name, avatar, subscriber icon, reward
 * credit bar), four record shortcut cards with unread-count badges, and a menu list. onViewCreated
 * wires the cards and menu, then replays any stored deep link. onResume rebuilds the header on
 * every return, and the observers in observeLiveData turn view-model results into navigation or
 * view updates. Badge counts are requested from several triggers: the end of the enter animation,
 * each header rebuild, and NotificationEvent posts while the fragment is started. An avatar change
 * flows from the picker to pickedImageUriLiveData, then to the cropper, then to
 * croppedImageLiveData, which renders it with Glide.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.goToAllergiesReactions
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.goToAppointments
import com.zaldezo.patient.goToConditionsNotes
import com.zaldezo.patient.goToDocumentImage
import com.zaldezo.patient.goToHealthPlanDetail
import com.zaldezo.patient.goToListOfDependents
import com.zaldezo.patient.goToMedRecords
import com.zaldezo.patient.goToMembershipCard
import com.zaldezo.patient.goToMyPlanList
import com.zaldezo.patient.goToSelectReward
import com.zaldezo.patient.goToSettings
import com.zaldezo.patient.goToUserReferral
import com.zaldezo.patient.gotoChatConversation
import com.zaldezo.patient.gotoImageCropper
import com.zaldezo.patient.gotoProfileEditor
import com.zaldezo.patient.gotoTracking
import com.zaldezo.patient.gotoTransactions
import com.zaldezo.patient.dynamicLink.Screen
import com.zaldezo.patient.mvvm.model.common.NotificationEvent
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.SelectRewardFragment
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.MedRecordsFragment
import com.zaldezo.patient.mvvm.ui.home_v4.dialog.RewardCreditDialog
import com.zaldezo.patient.mvvm.ui.home_v4.profileMenu.ProfileMenuEnum
import com.zaldezo.patient.mvvm.ui.home_v4.profileMenu.ProfileMenuRecyclerView
import com.zaldezo.patient.mvvm.ui.home_v4.view.AnonymousLoginView
import com.zaldezo.patient.mvvm.ui.home_v4.view.ProfileBackgroundView
import com.zaldezo.patient.mvvm.ui.home_v4.view.ProfileBackgroundView.BallView
import com.zaldezo.patient.mvvm.ui.home_v4.view.TopNormalUserViewV2
import com.zaldezo.patient.mvvm.utils.BitmapUtils
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.viewModel.home.HomeViewModel
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.mvvm.viewModel.profile.UserProfileViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.halo.GrantItem
import com.zaldezo.patient.share.utils.JioUtils
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class HomeProfileTabFragment : BaseLifeCycleFragment<UserProfileViewModel>() {

    /**
     * Scoped to the host activity, so the tab request and reward credit summary set or fetched
     * here are shared with other fragments of the same activity.
     */
    val homeViewModel by activityViewModels<HomeViewModel>()
    /**
     * Shared by the tracking, allergies and conditions openers. Each one clears it and then
     * replaces it with the list returned by JioUtils.addFullHaloPermission, so it holds whatever
     * the last opened screen was given.
     */
    var mGrantItems: MutableList<GrantItem> = mutableListOf()
    /**
     * Registered as a property initializer so the registration happens while the fragment is being
     * created, before it starts. Only the first selected image is used, and an empty selection
     * does nothing. postValue hands the Uri to the pickedImageUriLiveData observer, which opens
     * the cropper.
     */
    val launcher = registerImagePicker { images ->
        if (images.isNotEmpty()) {
            // you have your selected images now!
            val filePath = images.first()
            viewModel.pickedImageUriLiveData.postValue(filePath.uri)
        }
    }

    /**
     * Routes each profile menu entry to its opener. Entries without a branch fall into else and
     * are ignored on click.
     */
    private val onMenuItemClicked: ((ProfileMenuEnum) -> Unit) = { profileMenuItem ->
        when (profileMenuItem) {
            ProfileMenuEnum.MEMBERSHIP_CARD -> openMembershipCard()
            ProfileMenuEnum.MY_HEALTH_PLAN -> openHealthPlan()
            ProfileMenuEnum.DEPENDENTS -> openDependents()
            ProfileMenuEnum.REFERRALS -> openReferral()
            ProfileMenuEnum.REWARDS -> openRewards()
            ProfileMenuEnum.TRACKING -> openTracking()
            ProfileMenuEnum.ALLERGIES -> openAllergies()
            ProfileMenuEnum.DOCUMENTS -> openDocuments()
            ProfileMenuEnum.CONDITIONS -> openConditions()
            ProfileMenuEnum.INSURANCE -> openInsurance()
            ProfileMenuEnum.SETTINGS -> openSettings()
            ProfileMenuEnum.CALL_HOT_LINE -> startCallHotLine()
            ProfileMenuEnum.CHAT_WITH_SUPPORT -> startChatWithASupport()
            else -> {}

        }
    }

    override fun getViewModelClass(): Class<UserProfileViewModel> = UserProfileViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_tab_profile, container, false)

    /**
     * Runs only when the enter animation ends, not on exit. It refreshes the shared profile and
     * asks for fresh badge counts, which arrive through notificationBadge.
     */
    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        if (pIsEnter) {
            // Refresh user profile to keep up to date
            BaseViewModel.refreshProfileData()

            viewModel.getBadge()

        }
    }

    /**
     * Called when the fragment is hidden or shown by a transaction, not on pause or resume. The
     * background animation stops while hidden. On show it restarts, and the reward credit summary
     * is refetched; that result comes back through rewardCreditLiveData.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged)?.stopAnimation()
        } else {
            requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged)
                ?.startAnimation()
            homeViewModel.getRewardCreditSummary()
        }
    }

    /**
     * Registration and unregistration are paired across onStart/onStop, so events are delivered
     * only while started and the subscriber is never registered twice.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * MAIN mode delivers the event on the UI thread whatever thread posted it, so the badge
     * request starts from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NotificationEvent) {
        checkBadges()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Appointment  button Click
         */

        requireView().findViewById<CardView>(R.id.appointmentButton).setOnClickListener {
            viewModel.checkIfNotAnonymousAndDo {
                goToAppointments(JioAppPreferences.INSTANCE.userId)
            }
        }

        /**
         * MedRecords button Click
         */

        requireView().findViewById<CardView>(R.id.medicalRecordsButton).setOnClickListener {
            viewModel.checkIfNotAnonymousAndDo {
                goToMedRecords(
                    MedRecordsFragment.TAB_CLINICAL_NOTE,
                    JioAppPreferences.INSTANCE.userId
                )
            }
        }

        /**
         * MedicalTest_Results  button Click
         */

        requireView().findViewById<CardView>(R.id.medicalTestResultsButton).setOnClickListener {
            viewModel.checkIfNotAnonymousAndDo {
                goToMedRecords(
                    MedRecordsFragment.TAB_MEDICAL_TEST_RESULT,
                    JioAppPreferences.INSTANCE.userId
                )
            }
        }

        /**
         * PrescriptionButton  button Click
         */

        requireView().findViewById<CardView>(R.id.prescriptionsButton).setOnClickListener {
            viewModel.checkIfNotAnonymousAndDo {
                goToMedRecords(MedRecordsFragment.TAB_PRESCRIPTION, JioAppPreferences.INSTANCE.userId)
            }
        }
        // The menu is loaded before the deep link is checked. checkDeeplinkData may call
        // callOnClick on the cards, which only works because their listeners are set above.
        loadProfileMenu()
        checkDeeplinkData()

    }

    /**
     * Reads id and action from the stored deep-link map and handles four actions. With an id, it
     * fetches that record, and the matching observer opens its detail screen. Without an id, it
     * clicks the card to open the list screen. Example: action equal to
     * Screen.PRESCRIPTIONS.screen and id "42" calls getPrescriptionById(42), and
     * prescriptionLiveData then opens detail 42. A null map or an unmatched action does nothing. A
     * non-numeric id makes toLong throw NumberFormatException.
     */
    private fun checkDeeplinkData() {

        val id = JioAppPreferences.INSTANCE.deeplinkData?.get("id")
        val action = JioAppPreferences.INSTANCE.deeplinkData?.get("action")

        if (action == Screen.APPOINTMENTS.screen) {
            id?.let {
                viewModel.getAppointmentDetail(id.toLong())
            } ?: requireView().findViewById<CardView>(R.id.appointmentButton).callOnClick()

        } else if (action == Screen.MEDICAL_TEST_RESULTS.screen) {
            id?.let {
                viewModel.getMedicalTestResultById(id.toLong())
            } ?: requireView().findViewById<CardView>(R.id.medicalTestResultsButton).callOnClick()

        } else if (action == Screen.PRESCRIPTIONS.screen) {
            id?.let {
                viewModel.getPrescriptionById(id.toLong())
            } ?: requireView().findViewById<CardView>(R.id.prescriptionsButton).callOnClick()

        } else if (action == Screen.CLINICAL_NOTES.screen) {
            id?.let {
                viewModel.getClinicalNoteDetail1(id.toLong())
            } ?: requireView().findViewById<CardView>(R.id.medicalRecordsButton).callOnClick()

        }
    }


    /**
     * The item list depends on isSubscriber at view creation. It is built once here and not
     * rebuilt in onResume.
     */
    private fun loadProfileMenu() {
        requireView().findViewById<ProfileMenuRecyclerView>(R.id.recycler_profile_menu)
            ?.apply {
                loadProfileMenuList(
                    ProfileMenuEnum.getProfileMenuItemList(
                        JioGlobalVariables.INSTANCE.userProfile.isSubscriber
                    )
                )
                setOnMenuItemClickListener(onMenuItemClicked)
            }
    }

    /**
     * The header is rebuilt on every resume, so edits made in the profile editor or a new avatar
     * URL show on return.
     */
    override fun onResume() {
        super.onResume()
        initHeaderInfo()
    }

    private fun initHeaderInfo() {
        initRegisteredUserLayout()
    }

    /**
     * Swaps to the anonymous state: it shows the anonymous group, hides the logged group,
     * background and action area, and sets up the login view with the screen name and fragment
     * arguments. It then collapses the menu.
     */
    private fun initAnonymousLayout() {
        requireView().findViewById<Group>(R.id.vpvl_group_anonymous).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.vpvl_group_logged).visibility = View.GONE
        requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged).visibility =
            View.GONE
        requireView().findViewById<Group>(R.id.vpcl_container_actionMain).visibility = View.GONE
        requireView().findViewById<AnonymousLoginView>(R.id.fhtd_view_anonymous_login)
            .setupView(
                requireActivity(),
                getTrackingScreenName(),
                arguments
            )
        updateProfileMenuForAnonymousUser()
    }

    /**
     * Makes the scroll content fill the viewport. It also gives the menu list and its blur view
     * the dependents backgrounds with a height of 0.
     */
    private fun updateProfileMenuForAnonymousUser() {
        requireView().findViewById<NestedScrollView>(R.id.rootLayout)?.apply {
            isFillViewport = true
        }
        requireView().findViewById<ProfileMenuRecyclerView>(R.id.recycler_profile_menu)?.run {
            setBackgroundResource(R.drawable.bg_profile_menu_dependents)
            layoutParams = layoutParams.apply { height = 0 }
        }
        requireView().findViewById<View>(R.id.view_profile_menu_blur)?.run {
            setBackgroundResource(R.drawable.bg_profile_menu_dependents_blur)
            layoutParams = layoutParams.apply { height = 0 }
        }
    }

    /**
     * Shows the logged-in groups and fills them from the global profile; a null profile leaves the
     * name, avatar and subscriber icon untouched. Because this runs on each resume, every click
     * and scroll listener is set again, replacing the previous one.
     */
    private fun initRegisteredUserLayout() {
        requireView().findViewById<Group>(R.id.vpvl_group_anonymous).visibility = View.GONE
        requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged).visibility =
            View.VISIBLE
        requireView().findViewById<Group>(R.id.vpcl_container_actionMain).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.vpvl_group_logged).visibility = View.VISIBLE
        JioGlobalVariables.INSTANCE.userProfile?.let {
            // The view model keeps the current global profile as dependentUserProfile.
            viewModel.dependentUserProfile = it
            requireView().findViewById<AppCompatTextView>(R.id.userName).text =
                it.fullNameWithFallback
            // loadCircleAvatar gets an empty character-avatar string when the profile has none.
            requireView().findViewById<ImageView>(R.id.lua_iv_userAvatar).loadCircleAvatar(
                it.imageURL,
                JioGlobalVariables.INSTANCE.userProfile?.userCharacterAvatar ?: ""
            )
            requireView().findViewById<AppCompatImageView>(R.id.lua_iv_subscriberIcon).visibility =
                if (it.isSubscriber) View.VISIBLE else View.GONE
        }

        requireView().findViewById<CardView>(R.id.lua_userAvatarLayout).setOnClickListener {
            // Opens the image picker with the camera allowed. The result goes through launcher.
            launcher.launch(ImagePickerConfig(isShowCamera = true))
        }
        requireView().findViewById<AppCompatTextView>(R.id.btnEditProfile)
            .setOnClickListener(OnSingleClickListener {
                gotoProfileEditor()
            })
        // Starts the background animation and brings BALL_1 in front of the main container.
        // onHiddenChanged later stops and restarts the animation.
        requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged)
            .startAnimation()
        requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged)
            .bringViewToFront(
                requireView().findViewById<ConstraintLayout>(R.id.fhtp_main_container),
                BallView.BALL_1
            )
        // Once scrollY passes the blur view's y position, BALL_1 and both bottom shadows are
        // hidden, and they reappear when the view scrolls back. Example: with the blur view at
        // y=600, a scrollY of 601 hides them and 600 shows them.
        requireView().findViewById<NestedScrollView>(R.id.rootLayout)?.apply {
            setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > requireView().findViewById<View>(R.id.view_profile_menu_blur).y) {
                    requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged)
                        .getBallView(
                            BallView.BALL_1
                        )?.visibility = View.GONE
                    requireView().findViewById<TopNormalUserViewV2>(R.id.fhtp_view_top_normal_user)
                        ?.findViewById<View>(R.id.view_shadow_bottom)?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imv_shadow_bottom)?.visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged)
                        .getBallView(
                            BallView.BALL_1
                        )?.visibility = View.VISIBLE
                    requireView().findViewById<TopNormalUserViewV2>(R.id.fhtp_view_top_normal_user)
                        ?.findViewById<View>(R.id.view_shadow_bottom)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imv_shadow_bottom)?.visibility =
                        View.VISIBLE
                }
            })
        }
        // Fills the reward bar from the cached summary and requests badge counts after the layout
        // is set up.
        setupRewardCreditView()
        checkBadges()
    }

    /**
     * Always reads the summary from JioGlobalVariables rather than from an argument. The
     * rewardCreditLiveData observer calls this method and ignores the value it emits.
     */
    private fun setupRewardCreditView() {
        requireView().findViewById<TopNormalUserViewV2>(R.id.fhtp_view_top_normal_user)
            .setupView(
                JioGlobalVariables.INSTANCE.rewardCreditSummary,
                ::onTopBarActionClick
            )
    }

    /**
     * If the cached summary has a subscription credit, opens the health plan detail with its
     * memberID, or "" when that is null. Otherwise it shows RewardCreditDialog, whose invite and
     * transactions callbacks open the referral and transactions screens.
     */
    private fun onTopBarActionClick() {
        val rewardCreditSummary = JioGlobalVariables.INSTANCE.rewardCreditSummary
        if (rewardCreditSummary?.subscriptionCredit != null) {
            requireActivity().goToHealthPlanDetail(
                rewardCreditSummary?.subscriptionCredit?.memberID ?: "",
                JioAppPreferences.INSTANCE.userId, rewardCreditSummary
            )
        } else {
            RewardCreditDialog.newInstance().also {
                it.mOnInviteFriendClick = { goToUserReferral() }
                it.mOnViewTransactionClick = { gotoTransactions() }
            }.safeShow(requireActivity().supportFragmentManager)
        }
    }

    private fun checkBadges() {
        viewModel.getBadge()
    }

    /**
     * Caps the label at "99+". Example: 150 gives "99+", 99 gives "99", and 0 gives "0", though
     * the observer hides zero badges.
     */
    private fun setNumberBadge(tv: TextView, number: Int) {
        if (number > 99) {
            tv.text = "99+"
        } else {
            tv.text = number.toString()
        }
    }

    /**
     * Reached through the generated callPhoneWithPermissionCheck once CALL_PHONE is granted. If
     * the fragment has no activity, nothing happens.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        (activity as BaseActivity?)?.let { activity ->
            Utils.callPhone(activity, supportPhoneNumber)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the generated two-argument overload, which runs the pending
        // callPhone when the permission was granted.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * Only RESULT_OK results are handled. For request code 203, the data goes to
     * handlePickAndCropImage. Codes 2001 and 2002 both switch the home tab to R.id.dash through
     * the shared homeViewModel. Any other code is ignored.
     */
    public override fun onActivityResultWithSafe(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                203 -> {
                    viewModel.handlePickAndCropImage(JioAppPreferences.INSTANCE.userId, requestCode, data)
                }
                2001 -> {
                    homeViewModel.requestTabLiveData.value = R.id.dash
                }
                2002 -> {
                    homeViewModel.requestTabLiveData.value = R.id.dash
                }
            }
        }
    }

    override fun checkEmptyThenExit(pIsEnter: Boolean) {
        // Nothing
    }

    /**
     * The first three observers are bound to the fragment's lifecycle, and the rest to the view
     * lifecycle, which ends at onDestroyView.
     */
    override fun observeLiveData() {
        super.observeLiveData()

        // Each picked Uri opens the cropper. The cropped result comes back through the
        // activity-result code handled by handlePickAndCropImage.
        viewModel.pickedImageUriLiveData.observe(this) {
            gotoImageCropper(it)
        }
        // The cropped bitmap is turned into bytes and loaded with a crossfade and a circle crop.
        // It falls back to the default circle avatar on error.
        viewModel.croppedImageLiveData.observe(this) {
            Glide.with(requireContext())
                .load(BitmapUtils.bitmapToByte(it))
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(
                    RequestOptions
                        .circleCropTransform()
                        .error(com.zaldezo.patient.R.drawable.ic_avatar_default_circle)
                )
                .into(requireView().findViewById<ImageView>(R.id.lua_iv_userAvatar))

        }
        // Stores the uploaded URL in the global profile, so the next initRegisteredUserLayout
        // loads the new avatar.
        viewModel.updatedImageUrlLiveData.observe(this) {
            JioGlobalVariables.INSTANCE.userProfile.imageURL = it
        }

        homeViewModel.rewardCreditLiveData.observe(viewLifecycleOwner) {
            setupRewardCreditView()
        }

        // A null response or null data leaves the badges unchanged. Otherwise each badge gets its
        // text first and is then shown only when its count is above 0.
        viewModel.notificationBadge.observe(viewLifecycleOwner) {
            if (it != null) {
                val notificationBadges = it.data
                if (notificationBadges != null) {
                    requireView().findViewById<TextView>(R.id.vAppointmentsStatus)
                        .let { setNumberBadge(it, notificationBadges.upcomingAppt) }

                    requireView().findViewById<TextView>(R.id.vMedRecordsStatus)
                        .let { setNumberBadge(it, notificationBadges.unreadClinicalNote) }

                    requireView().findViewById<TextView>(R.id.vLabResultStatus)
                        .let { setNumberBadge(it, notificationBadges.unreadMedicalTestResult) }

                    requireView().findViewById<TextView>(R.id.vPrescriptionsStatus)
                        .let { setNumberBadge(it, notificationBadges.unreadPrescriptionCount) }

                    requireView().findViewById<TextView>(R.id.vAppointmentsStatus).visibility =
                        if (notificationBadges.upcomingAppt > 0) View.VISIBLE else View.GONE

                    requireView().findViewById<TextView>(R.id.vMedRecordsStatus).visibility =
                        if (notificationBadges.unreadClinicalNote > 0) View.VISIBLE else View.GONE

                    requireView().findViewById<TextView>(R.id.vLabResultStatus).visibility =
                        if (notificationBadges.unreadMedicalTestResult > 0) View.VISIBLE else View.GONE

                    requireView().findViewById<TextView>(R.id.vPrescriptionsStatus).visibility =
                        if (notificationBadges.unreadPrescriptionCount > 0) View.VISIBLE else View.GONE
                }
            }
        }
        // This observer and the three below share one pattern. When the fetched record has an id,
        // its detail screen opens. Otherwise the matching card is clicked, which falls back to the
        // list screen.
        viewModel.appointmentLiveData.observe(viewLifecycleOwner) {
            if (it?.appointmentBasic != null) {
                goToAppointmentDetail(
                    it.appointmentBasic.appointmentID,
                    it.appointmentBasic.appointmentType
                )
            } else {
                requireView().findViewById<CardView>(R.id.appointmentButton).callOnClick()
            }

        }

        viewModel.medicalTestResultDetailLiveData.observe(viewLifecycleOwner) {
            // A null result or missing medicalTestResultId falls back to the test results list.
            if (it?.medicalTestResultId != null) {
                ActivityNavigator.gotoMedicalTestResultDetail(
                    this,
                    it.medicalTestResultId.toLong()
                )
            } else {
                requireView().findViewById<CardView>(R.id.medicalTestResultsButton).callOnClick()
            }

        }

        viewModel.prescriptionLiveData.observe(viewLifecycleOwner) {
            // A null result or missing prescriptionID falls back to the prescriptions list.
            if (it?.prescriptionID != null) {
                ActivityNavigator.goToPrescriptionDetail(
                    requireContext(),
                    it.prescriptionID.toLong()
                )
            } else {
                requireView().findViewById<CardView>(R.id.prescriptionsButton).callOnClick()
            }

        }

        viewModel.clinicalNoteDetailLiveData.observe(viewLifecycleOwner) {
            // A null result or missing clinicalNoteID falls back to the clinical notes tab.
            if (it?.clinicalNoteID != null) {
                ActivityNavigator.goToClinicalNoteDetail(this, it.clinicalNoteID.toLong())
            } else {
                requireView().findViewById<CardView>(R.id.medicalRecordsButton).callOnClick()
            }
        }
    }

    private fun switchTopFragment(fragment: BaseFragment) {
        switchFragment(fragment)
    }

    private fun openMembershipCard() {
        viewModel.checkIfNotAnonymousAndDo {
            goToMembershipCard()
        }
    }

    /**
     * Opens the plan list only when subscriptionInfos is non-null and non-empty, passing a new
     * mutable list built from it. Otherwise nothing happens.
     */
    private fun openHealthPlan() {
        viewModel.checkIfNotAnonymousAndDo {
            JioGlobalVariables.INSTANCE.userProfile.subscriptionInfos?.let {
                if (it.isNotEmpty()) {
                    goToMyPlanList(it.toMutableList(), JioAppPreferences.INSTANCE.userId)
                }
            }
        }
    }

    private fun openDependents() {
        viewModel.checkIfNotAnonymousAndDo {
            goToListOfDependents(JioAppPreferences.INSTANCE.userId)
        }
    }

    private fun openReferral() {
        viewModel.checkIfNotAnonymousAndDo {
            goToUserReferral()
        }
    }

    private fun openRewards() {
        viewModel.checkIfNotAnonymousAndDo {
            goToSelectReward(SelectRewardFragment.ScreenType.USER_PROFILE)
        }
    }

    /**
     * Rebuilds mGrantItems with full permissions, then opens tracking with false as the last
     * argument.
     */
    private fun openTracking() {
        viewModel.checkIfNotAnonymousAndDo {
            mGrantItems.clear()
            mGrantItems = JioUtils.addFullHaloPermission(mGrantItems)
            gotoTracking(mGrantItems, JioAppPreferences.INSTANCE.userId, false)
        }
    }

    private fun openAllergies() {
        viewModel.checkIfNotAnonymousAndDo {
            mGrantItems.clear()
            mGrantItems = JioUtils.addFullHaloPermission(mGrantItems)
            goToAllergiesReactions(mGrantItems, JioAppPreferences.INSTANCE.userId)
        }

    }

    private fun openDocuments() {
        viewModel.checkIfNotAnonymousAndDo {
            goToDocumentImage(JioAppPreferences.INSTANCE.userId)
        }
    }

    private fun openConditions() {
        viewModel.checkIfNotAnonymousAndDo {
            mGrantItems.clear()
            mGrantItems = JioUtils.addFullHaloPermission(mGrantItems)
            goToConditionsNotes(mGrantItems, JioAppPreferences.INSTANCE.userId)
        }
    }

    private fun openInsurance() {

    }

    /**
     * Unlike the other menu openers, settings is not gated by checkIfNotAnonymousAndDo.
     */
    private fun openSettings() {
        goToSettings()
    }

    /**
     * The hotline number comes from the configuration response. The call goes through the
     * generated permission check, which triggers callPhone once CALL_PHONE is granted.
     */
    private fun startCallHotLine() {
        val hotLineNumber =
            JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
        callPhoneWithPermissionCheck(hotLineNumber)
    }

    /**
     * Maintenance mode counts only when every link in the chatwoot config chain is non-null and
     * the flag is true. In that case an alert is shown, and otherwise the "SUPPORT" conversation
     * opens.
     */
    private fun startChatWithASupport() {
        val isMaintenanceMode =
            JioGlobalVariables.INSTANCE.enviromentJio?.chatwoot?.additionalConfig?.maintenanceMode == true
        if (isMaintenanceMode) {
            showAlert(getString(R.string.care_chat_maintenance_des))
        }
        else gotoChatConversation("SUPPORT")
    }

    fun showPicker() {}
}
