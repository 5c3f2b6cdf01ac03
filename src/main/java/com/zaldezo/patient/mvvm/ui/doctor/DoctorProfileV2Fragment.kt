/*
 * Shows one doctor's profile inside a booking flow and reports the patient's choice back through a
 * callback. A factory sets the doctor id, an optional preloaded profile, the booking model and the
 * callback as plain fields. The caller then sets the entry screen, which decides which header and
 * footer controls appear when the view is created. After the first enter animation, the fragment
 * puts the doctor id on the view model and renders whatever doctorProfileLiveData emits. The
 * Continue button hands that last emitted profile to the callback as SelectedDoctor. The cancel
 * icon, after a confirm dialog, sends CancelBooking.
 */
package com.zaldezo.patient.mvvm.ui.doctor

import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.widget.AutoHighlightImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient._US.fragments.home.physician.PhysicianReviewV2Fragment
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.AnimationUtil
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel.BookingFlowEvent
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.mvvm.viewModel.doctor.DoctorProfileViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse.ProviderProfile
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse.Office
import com.zaldezo.patient.share.fragment.base.BaseConsumerFragment
import com.zaldezo.patient.share.managers.FacebookLoginManager
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.patient.tracker.AppTracker
import com.wang.avi.AVLoadingIndicatorView

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the header, rating,
 * avatar and message views; the Continue button has a separate listener.
 */
class DoctorProfileV2Fragment : BaseLifeCycleFragment<DoctorProfileViewModel>(),
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * onViewCreated compares comeFrom against these four values; any other value, including the
     * default -1, takes the final else branch.
     */
    companion object {
        val COME_FROM_MY_PHYSICIAN = 1
        val COME_FROM_UP_COMING = 2
        val COME_FROM_CHAT = 3
        val COME_FROM_SMART_CLINIC_DETAIL = 4
        /**
         * Sets only the doctor id, so callback stays null and taps on Continue or the cancel
         * dialog log tracking events but send no booking event.
         */
        fun newInstance(pDoctorId: Long): DoctorProfileV2Fragment {
            val fragment = DoctorProfileV2Fragment()
            fragment.mDoctorId = pDoctorId
            return fragment
        }

        /**
         * All values go into instance fields, not the arguments Bundle. bookPhysicianModel has no
         * default, so callers using the defaults for doctorProfile or callback must pass it by
         * name or position.
         */
        fun newInstance(
            pDoctorId: Long,
            doctorProfile: ProviderProfile? = null,
            bookPhysicianModel: BookPhysicianModel?,
            callback: ((BookingFlowEvent) -> Unit)? = null
        ): DoctorProfileV2Fragment {
            val fragment = DoctorProfileV2Fragment()
            fragment.mDoctorId = pDoctorId
            fragment.bookPhysicianModel = bookPhysicianModel
            fragment.preLoadedProfileDoctor = doctorProfile
            fragment.callback = callback
            return fragment
        }
    }

    /**
     * Used only to show the doctor's name before the view model's profile arrives; the observer
     * later overwrites that name.
     */
    internal var preLoadedProfileDoctor: ProviderProfile? = null
    /**
     * Filled by the observer from offices whose officeType equals "HOMEVISIT", ignoring case; if
     * several match, the last one wins, and a later response without such an office keeps the old
     * value.
     */
    internal var homeOffice: Office? = null
    /**
     * Same rule as homeOffice, for offices of type "TELEMEDICINE".
     */
    internal var teleOffice: Office? = null
    /**
     * Receives CancelBooking after the cancel dialog is confirmed and SelectedDoctor after a
     * Continue tap; a null value makes both actions silent apart from tracking.
     */
    var callback: ((status: BookingFlowEvent) -> Unit)? = null
    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access, which
     * happens on the first tap of the message icon.
     */
    private val chatConversationViewModel: ChatConversationViewModel by unsafeLazy {
        ViewModelProvider(this).get(
            ChatConversationViewModel::class.java
        )
    }
    internal var bookPhysicianModel: BookPhysicianModel? = null
    /**
     * Stays 0 unless set by a factory; onAnimationEnded, refreshData and the chat and tracking
     * calls all use this value.
     */
    private var mDoctorId: Long = 0
    /**
     * Refreshed from the stored user id when a result with request code 1 or 2 comes back as
     * RESULT_OK.
     */
    private var mUserId: Long = 0
    /**
     * Set through setComeFromScreen; read only once, in onViewCreated, so it must be set before
     * the view is created.
     */
    private var comeFrom = -1

    private var roleType: String = "PHYSICIAN"

    /**
     * Built on first access with requireView(), so it must not be touched before onViewCreated. It
     * holds the four video views that hideController fades out together.
     */
    private val videoControllerViews by lazy {
        listOf<View>(
            requireView().findViewById<AppCompatImageView>(R.id.fdp_video_thumbnail_image_iv),
            requireView().findViewById<AppCompatImageView>(R.id.fdp_video_cover_iv),
            requireView().findViewById<AppCompatImageView>(R.id.fdp_video_play_button_iv),
            requireView().findViewById<AppCompatTextView>(R.id.fdp_video_doctor_name_tv)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_doctor_profile_4_0_0, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Start from default visibility: cancel icon hidden, message icon and progress bar shown.
        // The comeFrom branches below then override individual views.
        requireView().findViewById<AutoHighlightImageView>(R.id.iv_right).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.wtbmp_message_doctor_iv).visibility =
            View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        // Step 4 is combined with the booking's office type; with no booking model, null is
        // passed.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress =
            JioUtils.getPercentProgressBar(4, bookPhysicianModel?.officeType)
        requireView().findViewById<SwipeRefreshLayout>(R.id.fdp_swipe_layout).setOnRefreshListener(this)
        // Each branch hides a different set: from My Physician only the progress bar; from
        // Upcoming the progress bar and Continue; from Chat the message icon, Continue and the
        // footer divider; from Smart Clinic detail it shows the cancel icon but hides Continue and
        // the divider.
        if (comeFrom == COME_FROM_MY_PHYSICIAN) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).hideView()
        } else if (comeFrom == COME_FROM_UP_COMING) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.fdp_continue_btn).visibility = View.GONE
        } else if (comeFrom == COME_FROM_CHAT) {
            requireView().findViewById<AppCompatImageView>(R.id.wtbmp_message_doctor_iv).visibility =
                View.GONE
            requireView().findViewById<AppCompatButton>(R.id.fdp_continue_btn).visibility = View.GONE
            requireView().findViewById<View>(R.id.fdp_footer_divider).visibility = View.GONE
        } else if (comeFrom == COME_FROM_SMART_CLINIC_DETAIL) {
            requireView().findViewById<AutoHighlightImageView>(R.id.iv_right).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.fdp_continue_btn).visibility = View.GONE
            requireView().findViewById<View>(R.id.fdp_footer_divider).visibility = View.GONE
        } else {
            requireView().findViewById<AutoHighlightImageView>(R.id.iv_right).visibility = View.VISIBLE
        }

        // Registered here, before the first layout pass, so the listener sees the image view's
        // final width and height.
        prepareDoctorBackground()

        // preLoad data
        preLoadDoctorProfile()

        // Runs last so listeners attach after visibility is settled; hidden views still get
        // listeners but cannot be tapped.
        initOnClickViews()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Writes only the name from basicInfo; all other sections wait for the view model's response.
     */
    fun preLoadDoctorProfile() {
        preLoadedProfileDoctor?.let {
            requireView().findViewById<AppCompatTextView>(R.id.fdp_doctor_name_tv).text =
                it.basicInfo.fullnameWithFallback
        }
    }

    /**
     * The -1 check means only the first enter animation assigns the id. With id 42, the first
     * enter sets doctorId from -1 to 42; a later enter sees 42 and leaves it alone.
     * Pull-to-refresh uses refreshData instead.
     */
    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        if (pIsEnter && viewModel.doctorId == -1L) {
            viewModel.doctorId = mDoctorId
        }
    }

    /**
     * The swipe layout turns its own refreshing state on when the user pulls, so this only turns
     * it off, once the loader is hidden.
     */
    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.progressTiny).visibility =
            if (isShowLoader) View.VISIBLE else View.GONE
        if (!isShowLoader) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.fdp_swipe_layout).isRefreshing =
                isShowLoader
        }
    }

    override fun getViewModelClass(): Class<DoctorProfileViewModel> {
        return DoctorProfileViewModel::class.java
    }

    /**
     * Null emissions are ignored. Offices are read before the success check, so homeOffice and
     * teleOffice are updated even from a failed response.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.doctorProfileLiveData.observe(this, Observer { response ->
            response?.run {
                launch {
                    response.offices?.let { offices ->
                        if (!offices.isNullOrEmpty()) {
                            offices.forEach { office ->
                                if ("HOMEVISIT".equals(office.officeType, true)) {
                                    homeOffice = office
                                }
                                if ("TELEMEDICINE".equals(office.officeType, true)) {
                                    teleOffice = office
                                }
                            }
                        }
                    }

                    // Every profile section below is redrawn only on success; otherwise the
                    // response message is shown as an alert and the previous UI stays.
                    if (this@run.success) {
                        setDoctorAvatar(this@run.gender, this@run.avatarWebURL)
                        // The same combined title and name fills both the header and the label
                        // over the video area.
                        val doctorName =
                            JioUtils.getCareProviderName(
                                this@run.userTitle,
                                this@run.firstName,
                                this@run.lastName
                            )
                        requireView().findViewById<AppCompatTextView>(R.id.fdp_doctor_name_tv).text =
                            doctorName
                        requireView().findViewById<AppCompatTextView>(R.id.fdp_video_doctor_name_tv).text =
                            doctorName

                        // Rating
                        response.review?.let {
                            requireView().findViewById<RatingBar>(R.id.fdp_doctor_rating_rb).rating =
                                it.averageRating
                            val reviews = it.numberOfReviews
                            if (reviews > 0) {
                                requireView().findViewById<TextView>(R.id.fdp_review_number_tv).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.fdp_review_number_tv).text = getString(
                                    if (reviews == 1) R.string.frag_doctor_profile_number_review_one_text
                                    else R.string.frag_doctor_profile_number_review_text, reviews
                                )
                                requireView().findViewById<RatingBar>(R.id.fdp_doctor_rating_rb).visibility =
                                    View.VISIBLE
                            } else {
                                if (BaseConsumerFragment.isHidePhysicianStarRating()) {
                                    requireView().findViewById<TextView>(R.id.fdp_review_number_tv).visibility =
                                        View.GONE
                                    requireView().findViewById<RatingBar>(R.id.fdp_doctor_rating_rb).visibility =
                                        View.GONE
                                }
                            }
                        } ?: run {
                            if (BaseConsumerFragment.isHidePhysicianStarRating()) {
                                requireView().findViewById<TextView>(R.id.fdp_review_number_tv).visibility =
                                    View.GONE
                                requireView().findViewById<RatingBar>(R.id.fdp_doctor_rating_rb).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<RatingBar>(R.id.fdp_doctor_rating_rb).rating = 0f
                                requireView().findViewById<TextView>(R.id.fdp_review_number_tv).text =
                                    getString(R.string.frag_doctor_profile_no_review)
                            }
                        }

                        // Personal Introduction
                        if (TextUtils.isEmpty(this@run.introduction)) {
                            requireView().findViewById<AppCompatTextView>(R.id.fdp_introduction_tv).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.fdp_introduction_tv).visibility =
                                View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.fdp_introduction_tv).text =
                                this@run.introduction
                        }

                        // Specialties
                        if (this@run.specialties.isNullOrEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_specialties_container).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.fdp_specialties_ll).removeAllViews()
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_specialties_container).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.fdp_specialties_ll).removeAllViews()
                            response.specialties.forEach {
                                // Inflated with a null parent, so the row gets explicit
                                // WRAP_CONTENT layout params when it is added below.
                                val view = activity?.layoutInflater?.inflate(
                                    R.layout.item_profile_information,
                                    null
                                )
                                view?.findViewById<AppCompatTextView>(R.id.ipi_content_tv)?.text =
                                    it.description
                                requireView().findViewById<LinearLayout>(R.id.fdp_specialties_ll).addView(
                                    view, LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                )
                            }
                        }

                        // school
                        val medSchool = this@run.medSchool
                        // The section is shown only when a school object exists; its name is shown
                        // as given, even if empty.
                        if (medSchool == null) {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_school_container).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_school_container).visibility =
                                View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.fdp_school_tv).text =
                                medSchool.name
                        }

                        // Degree
                        if (TextUtils.isEmpty(this@run.medDegree)) {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_degree_container).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_degree_container).visibility =
                                View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.fdp_degree_tv).text =
                                this@run.medDegree
                        }

                        // Languages Spoken
                        if (TextUtils.isEmpty(this@run.spokenLanguages)) {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_language_container).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.fdp_languages_ll).removeAllViews()
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_language_container).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.fdp_languages_ll).removeAllViews()
                            // Splits on commas, drops trailing empty pieces, and trims each piece
                            // of characters up to space. "English, French," gives ["English", "
                            // French", ""], then ["English", " French"], and the rows read
                            // "English" and "French".
                            val languages = this@run.spokenLanguages?.split(",".toRegex())
                                ?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                            languages?.forEach {
                                val view = activity?.layoutInflater?.inflate(
                                    R.layout.item_profile_information,
                                    null
                                )
                                view?.findViewById<AppCompatTextView>(R.id.ipi_content_tv)?.text =
                                    it.trim { c -> c <= ' ' }
                                requireView().findViewById<LinearLayout>(R.id.fdp_languages_ll).addView(
                                    view, LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                )
                            }
                        }

                        // License
                        if (this@run.practiceLicense.isNullOrEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_license_container).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.fdp_license_container).visibility =
                                View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.fdp_license_tv).text =
                                response.practiceLicense
                        }

                        // Video
                        initializePlayer(
                            videoUrl = this@run.videoURL,
                            videoThumbnailURL = this@run.videoThumbnailURL
                        )
                        // About Me
                        if (TextUtils.isEmpty(this@run.aboutMe)) {
                            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.fdp_education_experience_group).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.fdp_education_experience_group).visibility =
                                View.VISIBLE
                            // The bold font is given to JioUtils.fromHtml together with the HTML.
                            // The SPANNABLE buffer type below keeps the resulting spans on the
                            // text view.
                            val avenirTypeFace = ResourcesCompat.getFont(
                                requireContext(),
                                R.font.avenir_next_bold
                            )
                            val education =
                                JioUtils.fromHtml(
                                    this@run.aboutMe,
                                    false,
                                    avenirTypeFace
                                )
                            requireView().findViewById<AppCompatTextView>(R.id.fdp_about_tv).setText(
                                education,
                                TextView.BufferType.SPANNABLE
                            )
                        }
                    } else {
                        showAlert(this@run.message)
                    }
                }
            }
        })
    }

    /**
     * Any gender other than the male constant, including null, gets the female default. That
     * drawable is the placeholder while loading and the image shown if the load fails, fitted with
     * fitCenter.
     */
    internal fun setDoctorAvatar(gender: String?, url: String?) {
        val avatar = when (gender) {
            Gender.MALE -> R.drawable.img_doctor_default_male
            Gender.FEMALE -> R.drawable.img_doctor_default_female
            else -> R.drawable.img_doctor_default_female
        }
        Glide.with(requireView().findViewById<AppCompatImageView>(R.id.fdp_doctor_avatar_iv))
            .load(url)
            .apply(
                RequestOptions.fitCenterTransform().placeholder(avatar)
                    .error(avatar)
            )
            .into(requireView().findViewById<AppCompatImageView>(R.id.fdp_doctor_avatar_iv))
    }

    /**
     * Must be called before the view is created, because comeFrom is read only in onViewCreated.
     */
    fun setComeFromScreen(comeFrom: Int) {
        this.comeFrom = comeFrom
    }

    fun setRoleType(roleType: String) {
        this.roleType = roleType
    }

    /**
     * Reassigns the current id without the -1 check used in onAnimationEnded, so each pull puts
     * the id on the view model again.
     */
    private fun refreshData() {
        viewModel.doctorId = mDoctorId
    }

    /**
     * findViewById here is the base class's nullable lookup, so ids missing from the layout are
     * skipped. Continue gets its own single-click listener, which bypasses onClick and its
     * isValidContinueClick gate; it logs tracking first, then selects the doctor.
     */
    private fun initOnClickViews() {
        listOf<Int>(
            R.id.iv_back,
            R.id.iv_right,
            R.id.fdp_rating_bar_wrapper,
            R.id.wtbmp_message_doctor_iv,
            R.id.cv_doctor_avatar
        ).forEach {
            val view: View? = findViewById(it)
            view?.setOnClickListener(this)
        }
        requireView().findViewById<AppCompatButton>(R.id.fdp_continue_btn)
            .setOnClickListener(OnSingleClickListener {
                trackContinueBtnClicked()
                onSelectDoctor()
            })
    }

    override fun onClick(v: View) {
        // This base-class gate applies to all five ids routed here, not only to Continue.
        if (!isValidContinueClick()) return
        when (v.id) {
            R.id.iv_back -> finishFragment()
            R.id.iv_right -> {
                // Tracking and CancelBooking happen only inside the confirm action; if the factory
                // returns no dialog, nothing is shown.
                DialogFactory.getCancelBookingDialog(baseActivity) {
                    trackCancelBooking()
                    callback?.invoke(BookingFlowEvent.CancelBooking())
                }?.show()
            }

            // Fades the avatar from transparent to opaque over 500 ms; fillAfter keeps it fully
            // opaque when the animation ends.
            R.id.cv_doctor_avatar -> {
                val blinkAnim = AlphaAnimation(0.0F, 1.0F)
                blinkAnim.fillAfter = true
                blinkAnim.duration = 500
                v.startAnimation(blinkAnim)
            }

            R.id.fdp_rating_bar_wrapper -> goToPhysicianReviewFragment()

            R.id.wtbmp_message_doctor_iv -> {
                // Only an explicit true blocks chat; if any part of the config chain is null, the
                // comparison is false and chat goes ahead.
                if (JioGlobalVariables.INSTANCE.enviromentJio?.chatwoot?.additionalConfig?.maintenanceMode == true) {
                    showAlert(getString(R.string.care_chat_maintenance_des))
                } else {
                    trackChatBtnClicked() // AnalyticsLog
                    // Opens the conversation screen only when the lookup returns a non-null
                    // conversation.
                    chatConversationViewModel.getDoctorConversations(mDoctorId) {
                        it?.run { gotoChatConversationV2(this) }
                    }
                }
            }
        }
    }

    /**
     * Sends the last emitted response whether or not its success flag was set; before anything is
     * emitted, or with a null callback, the tap does nothing.
     */
    private fun onSelectDoctor() {
        viewModel.doctorProfileLiveData.value?.let {
            callback?.invoke(BookingFlowEvent.SelectedDoctor(it))
        }
    }

    /**
     * Does nothing until the view model has emitted a profile; otherwise the review screen is
     * pushed with that profile.
     */
    private fun goToPhysicianReviewFragment() {
        viewModel.doctorProfileLiveData.value?.let {
            val physicianReviewFragment = PhysicianReviewV2Fragment.newInstance(it)
            switchFragment(physicianReviewFragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
        }
    }

    private fun checkLoginAndRunPending() {
        viewModel.checkIfNotAnonymousAndDo {
        }
    }

    /**
     * Every result is first forwarded to the Facebook login manager. Request codes 1 and 2 then do
     * the same thing on RESULT_OK: reload the user id and run the login check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FacebookLoginManager.getInstance().onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    mUserId = JioAppPreferences.INSTANCE.userId
                    checkLoginAndRunPending()
                }
            }

            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    mUserId = JioAppPreferences.INSTANCE.userId
                    checkLoginAndRunPending()
                }
            }
        }
    }

    /**
     * Hides any loader before the base back handling, so it does not stay on screen after leaving.
     */
    override fun onKeyBackPress() {
        hideLoading()
        super.onKeyBackPress()
    }

    /**
     * Pull-to-refresh only reassigns the doctor id; onUpdateLoadingUI(false) later stops the
     * spinner.
     */
    override fun onRefresh() {
        refreshData()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()

    }

    private fun toggleController() {}

    private fun showController() {}

    /**
     * Fades out each of the four views in videoControllerViews, which requires the view to exist.
     */
    private fun hideController() {
        videoControllerViews.forEach {
            AnimationUtil.hideWithFade(it)
        }
    }

    /**
     * Logs the close event before the base class removes the fragment; the back icon reaches this
     * through onClick.
     */
    override fun finishFragment() {
        trackCloseScreenEvent()
        super.finishFragment()
    }

    private fun prepareDoctorBackground() {
        // Scales the background image to the view's width and aligns its bottom edge with the
        // view's bottom, once the view has been measured.
        requireView().findViewById<AppCompatImageView>(R.id.fpd_doctor_background_iv).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first callback, so the matrix is computed once, from the
                    // first layout's size.
                    requireView().findViewById<AppCompatImageView>(R.id.fpd_doctor_background_iv).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    try {
                        val drawable =
                            requireView().findViewById<AppCompatImageView>(R.id.fpd_doctor_background_iv).drawable
                        // Example: a 1080×600 view with a 540×400 drawable gives scale 2, a scaled
                        // height of 800, and a shift of 600−800 = −200, which crops 200 px from
                        // the top and keeps the bottom aligned.
                        val scale =
                            requireView().findViewById<AppCompatImageView>(R.id.fpd_doctor_background_iv).width.toFloat() / drawable.intrinsicWidth
                        val matrix = Matrix().apply {
                            postScale(scale, scale) // scale
                            postTranslate(
                                0f,
                                requireView().findViewById<AppCompatImageView>(R.id.fpd_doctor_background_iv).height - (drawable.intrinsicHeight * scale)
                            )
                        }
                        requireView().findViewById<AppCompatImageView>(R.id.fpd_doctor_background_iv).imageMatrix =
                            matrix
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // If the matrix step throws, for example because the view has no drawable,
                        // the image falls back to CENTER_CROP.
                        requireView().findViewById<AppCompatImageView>(R.id.fpd_doctor_background_iv).scaleType =
                            ImageView.ScaleType.CENTER_CROP
                    }
                }
            })
    }

    /**
     * Starts every booking-related event with country id, service title, screen name and booking
     * type; with no booking model, the booking values are added as null.
     */
    private fun getAppTrackerBuilderWithDefaultParams(): AppTracker.Builder {
        return AppTracker.Builder()
            .addParam(
                "ServiceCountryID",
                bookPhysicianModel?.serviceCountryId
            )
            .addParam(
                "ServiceTitle",
                bookPhysicianModel?.serviceCountryIdResponse?.title
            )
            .addParam("Screen", getTrackingScreenName())
            .addParam("BookingType", bookPhysicianModel?.officeType)
    }

    private fun trackCancelBooking() {
        getAppTrackerBuilderWithDefaultParams().build().logEvent("Cancel_Booking")
    }

    /**
     * Carries only the doctor id, without the booking parameters that the other two events add.
     */
    private fun trackChatBtnClicked() {
        AppTracker.Builder()
            .addParam("EcpID", mDoctorId)
            .build()
            .logEvent("Chat_Btn_Clicked")
    }

    /**
     * Adds the doctor id on top of the default booking parameters; called before onSelectDoctor,
     * so the event is logged even if no profile has loaded.
     */
    private fun trackContinueBtnClicked() {
        getAppTrackerBuilderWithDefaultParams()
            .addParam("EcpID", mDoctorId)
            .build()
            .logEvent("Continue_Btn_Clicked")
    }


    // Video player is disabled; these methods are no-ops.
    internal fun initializePlayer(videoUrl: String?, videoThumbnailURL: String?) {}
    private fun toggleAffiliationViews(show: Boolean) {}
}
