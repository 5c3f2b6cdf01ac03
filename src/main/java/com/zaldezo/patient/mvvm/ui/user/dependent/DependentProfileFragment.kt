/*
 * Shows a dependent's profile screen with the header name, avatar and subscriber icon, badge
 * counts for the appointment and medical-record cards, and a menu that opens other screens. When
 * the fragment resumes with userId set, it asks the view model for the dependent profile and badge
 * counts. The profile callback fills the header and calls initHeaderInfo again, which binds the
 * medical-record buttons and loads the menu. A new avatar goes from the image picker launcher into
 * the view model, then comes back through LiveData observers that open the cropper, show the
 * cropped bitmap and store the new URL on the cached profile. Most menu actions drop the
 * back-press subscription made in onViewCreated before they navigate.
 */
package com.zaldezo.patient.mvvm.ui.user.dependent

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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.calling.util.FileUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.goToAllergiesReactions
import com.zaldezo.patient.goToAppointments
import com.zaldezo.patient.goToConditionsNotes
import com.zaldezo.patient.goToDocumentImage
import com.zaldezo.patient.goToMedRecords
import com.zaldezo.patient.goToMyPlanList
import com.zaldezo.patient.goToSettings
import com.zaldezo.patient.gotoChatConversation
import com.zaldezo.patient.gotoEditDependentPage
import com.zaldezo.patient.gotoImageCropper
import com.zaldezo.patient.gotoTracking
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.MedRecordsFragment
import com.zaldezo.patient.mvvm.ui.home_v4.profileMenu.ProfileMenuEnum
import com.zaldezo.patient.mvvm.ui.home_v4.profileMenu.ProfileMenuRecyclerView
import com.zaldezo.patient.mvvm.ui.home_v4.view.ProfileBackgroundView
import com.zaldezo.patient.mvvm.ui.user.account.OptionalLoginDialogFragment
import com.zaldezo.patient.mvvm.utils.BitmapUtils
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.makeFullScreenStatusBar
import com.zaldezo.patient.mvvm.viewModel.profile.UserProfileViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.models.halo.GrantItem
import com.zaldezo.patient.share.entity.response.NotificationBadges
import com.zaldezo.patient.share.utils.JioUtils
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerLauncher
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker

class DependentProfileFragment : BaseLifeCycleFragment<UserProfileViewModel>() {

    /**
     * When this is null, onResume loads neither the profile nor the badges, so the header keeps
     * whatever initHeaderInfo could bind without a profile.
     */
    var userId: Long? = null
    /**
     * Shared by the tracking, allergies and conditions actions, each of which clears it and then
     * replaces it with the list returned by JioUtils.addFullHaloPermission.
     */
    var mGrantItems: MutableList<GrantItem> = ArrayList()
    /**
     * Registered as a property initializer, so the launcher exists before the fragment is started.
     * Only the first picked image is used, and an empty selection does nothing.
     */
    val launcher: ImagePickerLauncher = registerImagePicker { images ->
        if (images.isNotEmpty()) {
            // If no readable path can be resolved, the pick is dropped. A null dependentUserID is
            // sent as 0.
            FileUtils.getReadablePathFromUri(requireContext(), images[0].uri)
                ?.let { viewModel.handlePickAndCropImage(viewModel.dependentUserID ?: 0L, it) }

        }
    }
    override fun getViewModelClass(): Class<UserProfileViewModel> {
        return UserProfileViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dependent_profile_layout, container, false)
    }

    /**
     * Runs on every resume, so the header and badges are fetched again each time this screen comes
     * back into view.
     */
    override fun onResume() {
        super.onResume()

        userId?.let {
            // Inside this callback, `it` is the loaded profile and no longer the userId.
            viewModel.getDependentProfile(it){
                requireView().findViewById<AppCompatTextView>(R.id.userName).text = it.fullNameWithFallback
                requireView().findViewById<ImageView>(R.id.lua_iv_userAvatar)
                    .loadCircleAvatar(it.imageURL, viewModel.dependentUserProfile?.userCharacterAvatar ?: "")
                requireView().findViewById<AppCompatImageView>(R.id.lua_iv_subscriberIcon).visibility =
                    if(it.isSubscriber) View.VISIBLE else View.GONE
                // Called again here because the call in onViewCreated can run before any profile
                // is cached. In that case the medical-record buttons and the menu were not bound.
                initHeaderInfo()
            }
            // The badge counts arrive through the notificationBadge observer set up in
            // observeLiveData.
            viewModel.getBadge(it)
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        makeFullScreenStatusBar()
        requireView().findViewById<AppCompatImageView>(R.id.btnBack).setOnClickListener {
            finishFragment()
        }

        requireView().findViewById<CardView>(R.id.appointmentButton).setOnClickListener {
            // Bound whether or not a profile is loaded. A missing dependentUserID is passed as 0.
            goToAppointments(viewModel.dependentUserID ?: 0L)
        }

        // First pass: with no cached profile, only the menu blur, the avatar picker, the edit
        // button and the background animation are set up.
        initHeaderInfo()

        // While subscribed, the back event finishes this fragment. Several navigation helpers
        // below unsubscribe before they leave the screen.
        EventUtil.subscribeToBackPressEvent(activity, this) {
            finishFragment()
        }

    }

    /**
     * Menu values without a branch here fall into the empty else and do nothing.
     */
    private val onMenuItemClicked: ((ProfileMenuEnum) -> Unit) = { profileMenuItem ->
        when (profileMenuItem) {
            ProfileMenuEnum.DEPENDENT_HEALTH_PLAN -> {
                openHealthPlan()
            }
            ProfileMenuEnum.TRACKING -> {
                openTracking()
            }
            ProfileMenuEnum.ALLERGIES -> {
                openAllergies()
            }
            ProfileMenuEnum.DOCUMENTS -> {
                openDocuments()
            }
            ProfileMenuEnum.CONDITIONS -> {
                openConditions()
            }
            ProfileMenuEnum.SETTINGS -> {
                openSettings()
            }
            ProfileMenuEnum.CALL_HOT_LINE -> {
                startCallHotLine()
            }
            ProfileMenuEnum.CHAT_WITH_SUPPORT -> {
                startChatWithASupport()
            }
            else -> {
            }
        }
    }

    /**
     * The item list depends on the dependent's subscriber flag. Nothing is loaded into the
     * recycler until a profile is cached, but the blur background is set either way.
     */
    private fun loadProfileMenu() {
        viewModel.dependentUserProfile?.let { dependentProfile ->
            requireView().findViewById<ProfileMenuRecyclerView>(R.id.recycler_profile_menu)?.apply {
                loadProfileMenuList(
                    ProfileMenuEnum.getProfileMenuItemList(dependentProfile.isSubscriber, true)
                )
                setOnMenuItemClickListener(onMenuItemClicked)
                setBackgroundResource(R.drawable.bg_profile_menu_dependents)
            }
        }
        requireView().findViewById<View>(R.id.view_profile_menu_blur)?.apply {
            setBackgroundResource(R.drawable.bg_profile_menu_dependents_blur)
        }
    }

    /**
     * Inside apply, `anonymous` is read from the cached profile. When it is true, all three
     * medical-record cards show the optional-login dialog and do not navigate.
     */
    private fun initHeaderInfo() {
        (viewModel.dependentUserProfile)?.apply {
            requireView()
                .findViewById<CardView>(R.id.medicalRecordsButton)
                .setOnClickListener {
                    if (anonymous) {
                        OptionalLoginDialogFragment.newInstance()
                            .safeShow(childFragmentManager)
                    } else {
                        // Each card opens the same records screen and differs only in the tab
                        // constant it passes.
                        goToMedRecords(tab = MedRecordsFragment.TAB_CLINICAL_NOTE, viewModel.dependentUserID ?: 0L)
                    }
                }

            requireView()
                .findViewById<CardView>(R.id.medicalTestResultsButton)
                .setOnClickListener {
                    if (anonymous) {
                        OptionalLoginDialogFragment.newInstance()
                            .safeShow(childFragmentManager)
                    } else {
                        goToMedRecords(tab = MedRecordsFragment.TAB_MEDICAL_TEST_RESULT, viewModel.dependentUserID ?: 0L)
                    }
                }

            requireView()
                .findViewById<CardView>(R.id.prescriptionsButton)
                .setOnClickListener {
                    if (anonymous) {
                        OptionalLoginDialogFragment.newInstance()
                            .safeShow(childFragmentManager)
                    } else {
                        goToMedRecords(tab = MedRecordsFragment.TAB_PRESCRIPTION, viewModel.dependentUserID ?: 0L)
                    }
                }

        }
        loadProfileMenu()
        initRegisteredUserLayout()
    }

    /**
     * Avoids re-fetching the profile: the edit page receives the cached profile object, which may
     * be null.
     */
    private fun initRegisteredUserLayout() {
        requireView().findViewById<CardView>(R.id.lua_userAvatarLayout)
            .setOnClickListener { showPicker() }

        requireView().findViewById<AppCompatTextView>(R.id.btnEditProfile)
            .setOnClickListener(OnSingleClickListener {
                gotoEditDependentPage(
                    viewModel.dependentUserProfile
                )
            })
        requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged)
            .startAnimation()
        // Brings the main container forward together with BALL_1 of the animated background.
        requireView().findViewById<ProfileBackgroundView>(R.id.fhtp_background_logged)
            .bringViewToFront(
                requireView().findViewById<ConstraintLayout>(R.id.fhtp_main_container),
                ProfileBackgroundView.BallView.BALL_1
            )
    }

    /**
     * The picker is limited to images. Its result is handled by the launcher callback above.
     */
    fun showPicker() {
        val config = ImagePickerConfig(
            isOnlyImage = true
        )
        launcher.launch(config)
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    fun callPhone(supportPhoneNumber: String) {
        val activity = activity as BaseActivity?
        if (activity != null) {
            Utils.callPhone(activity, supportPhoneNumber)
        }
    }

    /**
     * Forwards the request code and grant results to the two-argument onRequestPermissionsResult
     * overload.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // These three observers use the fragment itself as owner, while the badge observer uses
        // viewLifecycleOwner.
        viewModel.pickedImageUriLiveData.observe(this) {
            gotoImageCropper(it)
        }
        viewModel.croppedImageLiveData.observe(this) {
            // The cropped bitmap is turned into bytes for Glide, cropped to a circle, and falls
            // back to the default circle avatar on error.
            Glide.with(requireContext())
                .load(BitmapUtils.bitmapToByte(it))
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_avatar_default_circle))
                .into(requireView().findViewById<ImageView>(R.id.lua_iv_userAvatar))
        }

        viewModel.updatedImageUrlLiveData.observe(this) {
            // Keeps the cached profile's URL current, so the next header bind or edit page sees
            // the new image.
            viewModel.dependentUserProfile?.imageURL = it
        }

        // A response whose data is null leaves the badges as they were.
        viewModel.notificationBadge.observe(viewLifecycleOwner) { response ->
            val responseBadge = response?.data as NotificationBadges?

            if (responseBadge != null) {
                requireView().findViewById<TextView>(R.id.vAppointmentsStatus).apply {
                    // Sets the text even for zero. Visibility is decided separately below.
                    setNumberBadge(this, responseBadge.upcomingAppt)
                }
                requireView().findViewById<TextView>(R.id.vMedRecordsStatus).apply {
                    setNumberBadge(this, responseBadge.unreadClinicalNote)
                }
                requireView().findViewById<TextView>(R.id.vLabResultStatus).apply {
                    setNumberBadge(this, responseBadge.unreadMedicalTestResult)
                }
                requireView().findViewById<TextView>(R.id.vPrescriptionsStatus).apply {
                    setNumberBadge(this, responseBadge.unreadPrescriptionCount)
                }

                // Counts of zero or below hide their badge. For example, upcomingAppt = 0 makes
                // the appointments badge GONE.
                responseBadge.apply {
                    requireView().findViewById<TextView>(R.id.vAppointmentsStatus).visibility =
                        if (upcomingAppt > 0) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.vMedRecordsStatus).visibility =
                        if (unreadClinicalNote > 0) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.vLabResultStatus).visibility =
                        if (unreadMedicalTestResult > 0) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.vPrescriptionsStatus).visibility =
                        if (unreadPrescriptionCount > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Caps the label at three characters: 150 becomes "99+", while 99 stays "99".
     */
    private fun setNumberBadge(tv : TextView, number: Int) {
        if(number > 99) {
            tv.text = "99+"
        } else {
            tv.text = number.toString()
        }
    }

    /**
     * Uses this fragment's userId instead of the view model's dependentUserID. If userId is null,
     * 0 is passed.
     */
    private fun openHealthPlan() {
        viewModel.dependentUserProfile?.apply {
            val subscriptions = subscriptionInfos
            if (subscriptions.isNullOrEmpty()) {
                // Leaves only the apply block, so the back-press subscription stays and no
                // navigation happens when the plan list is null or empty.
                return@apply
            }
            EventUtil.unsubscribeFromBackPressEvent(activity, this@DependentProfileFragment)
            goToMyPlanList(subscriptions.toMutableList(), this@DependentProfileFragment.userId ?: 0L)
        }
    }

    private fun openTracking() {
        // Clearing before reassigning matters when addFullHaloPermission appends to the list it
        // receives, because a repeat tap would otherwise build on the previous grants.
        mGrantItems.clear()
        mGrantItems = JioUtils.addFullHaloPermission(mGrantItems)
        // Unlike allergies and conditions, tracking navigates without unsubscribing from the
        // back-press event.
        gotoTracking(mGrantItems, viewModel.dependentUserID ?: 0L, true)
    }

    private fun openAllergies() {
        mGrantItems.clear()
        mGrantItems = JioUtils.addFullHaloPermission(mGrantItems)
        EventUtil.unsubscribeFromBackPressEvent(activity, this@DependentProfileFragment)
        goToAllergiesReactions(mGrantItems, viewModel.dependentUserID ?: 0L)
    }

    private fun openDocuments() {
        EventUtil.unsubscribeFromBackPressEvent(activity, this@DependentProfileFragment)
        goToDocumentImage(viewModel.dependentUserID ?: 0L)
    }

    private fun openConditions() {
        mGrantItems.clear()
        mGrantItems = JioUtils.addFullHaloPermission(mGrantItems)
        EventUtil.unsubscribeFromBackPressEvent(activity, this@DependentProfileFragment)
        goToConditionsNotes(mGrantItems, viewModel.dependentUserID ?: 0L)
    }

    private fun openSettings() {
        EventUtil.unsubscribeFromBackPressEvent(activity, this@DependentProfileFragment)
        goToSettings()
    }

    /**
     * The hotline number is read from the globally cached configuration response at tap time.
     */
    private fun startCallHotLine() {
        val supportPhoneNumber =
            JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
        callPhoneWithPermissionCheck(
            supportPhoneNumber
        )
    }

    private fun startChatWithASupport() {
        // The chat opens only when the maintenance flag is not exactly true. A missing environment
        // or config counts as not in maintenance.
        val enviromentJio = JioGlobalVariables.INSTANCE.getEnviromentJio()

        if (enviromentJio?.chatwoot?.additionalConfig?.maintenanceMode == true) {
            showAlert(getString(R.string.care_chat_maintenance_des))
        } else {
            gotoChatConversation("SUPPORT")
        }
    }



}
