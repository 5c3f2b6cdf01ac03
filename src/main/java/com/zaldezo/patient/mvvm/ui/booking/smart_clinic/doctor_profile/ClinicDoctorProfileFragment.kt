/*
 * Shows a care provider's profile screen in the smart clinic booking flow and lets the patient
 * open a chat, view ratings or continue to choosing a time. onViewCreated reads the fragment
 * arguments, stores the doctor id and which buttons to hide, asks DoctorProfileViewModel for the
 * profile, then sets up the static views. observeLiveData fills the screen when the profile
 * response arrives, caching its review block so that a later review-list response can open a
 * bottom sheet of patient reviews. The continue button posts an event to the activity-scoped
 * BookingViewModel, and analytics events are logged through AppTracker using booking data from
 * that shared model.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.doctor_profile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.util.DeviceDimensionUtils
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.SafeArea
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.utils.WebViewUtil
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.mvvm.viewModel.doctor.DoctorProfileViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse
import com.zaldezo.patient.share.entity.response.physician.PhysicianReview
import com.zaldezo.patient.share.entity.response.physician.PhysicianReviewResponse
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.patient.tracker.AppTracker
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Each call to initView, gotoChat, showPatientReviews and the profile observer looks up its views
 * again with requireView(), so all of them may only run while the fragment has a view.
 */
class ClinicDoctorProfileFragment : BaseLifeCycleFragment<DoctorProfileViewModel>() {

    /**
     * Scoped to this fragment rather than the activity. It is only used to look up the doctor's
     * chat conversation before the chat screen opens.
     */
    private val chatConversationViewModel by unsafeLazy {
        ViewModelProvider(this)[ChatConversationViewModel::class.java]
    }
    private val space15: Int by lazy {
        resources.getDimensionPixelOffset(R.dimen.space_15)
    }
    /**
     * Stays 0 until onViewCreated reads the arguments. It is sent with the profile request, the
     * review request and the EcpID tracking parameter.
     */
    internal var mDoctorId: Long = 0L
    /**
     * Shared with the host activity, so the SmartClinicChooseTime event posted here reaches the
     * activity's booking flow and the tracking parameters read booking state set by earlier
     * screens.
     */
    internal val bookingViewModel by activityViewModels<BookingViewModel>()
    /**
     * Starts true, so the continue bar is hidden unless a full ProviderProfile argument was
     * supplied.
     */
    private var hideContinueButton = true
    /**
     * Set from the profile response only when it has a review block. The review-list observer does
     * nothing while this is null.
     */
    internal var reviewData: GetProviderProfileResponse.Review? = null
    private var hideChat = false

    override fun getViewModelClass(): Class<DoctorProfileViewModel> =
        DoctorProfileViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clinic_doctor_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When both the profile and the id argument are present, both branches run. The id branch
        // runs second, so its id and its hideContinueButton = true win, and the profile is
        // requested twice.
        if (arguments?.get(PROVIDER_PROFILE) != null) {
            arguments?.get(PROVIDER_PROFILE)?.let {
                hideContinueButton = false
                // The cast throws ClassCastException if anything other than a ProviderProfile was
                // stored under this key. Only the userID of the passed profile is used; the rest
                // of the screen comes from the fetched response.
                val mDoctorProfile = it as GetConnectedCPListResponse.ProviderProfile
                mDoctorId = mDoctorProfile.basicInfo.userID
                viewModel.getCareProviderProfile(mDoctorId)
            }
        }
        if (arguments?.get(PROVIDER_PROFILE_ID) != null) {
            // getLong returns a non-null Long, so this block always runs once the key is present,
            // with 0 as the fallback value.
            arguments?.getLong(PROVIDER_PROFILE_ID, 0)?.let {
                hideContinueButton = true
                mDoctorId = it
                viewModel.getCareProviderProfile(mDoctorId)
            }
        }
        if (arguments?.get(PROVIDER_HIDE_CHAT) != null) {
            arguments?.getBoolean(PROVIDER_HIDE_CHAT, false)?.let {
                hideChat = it
            }
        }

        // These are FrameLayout params, so the SafeArea view must sit directly inside a
        // FrameLayout for them to apply. Both dimensions fill the parent, replacing any size set
        // in the layout.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        if (hideChat) {
            // For example, 20 dp on a device with a density of 2.0 gives a 40 px top margin, shown
            // only when the chat button is hidden.
            params.topMargin = DeviceDimensionUtils.convertDpToPixel(20F, context).toInt()
        } else {
            params.topMargin = 0
        }
        view.findViewById<SafeArea>(R.id.safe_area).layoutParams = params

        // This must come after the arguments are read, because it uses hideContinueButton and
        // hideChat to show or hide the bottom bar and the chat button.
        initView()
    }


    fun initView() {
        setupToolbar()
        requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility =
            if (hideContinueButton) View.GONE else View.VISIBLE
        if (hideChat) {
            requireView().findViewById<FloatingActionButton>(R.id.iv_chat).visibility = View.GONE
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.iv_chat).visibility = View.VISIBLE
        }
    }

    /**
     * Sets the toolbar title and the chat click handler from a list-level profile, in the same way
     * the profile observer does with the fetched baseInfo. If basicInfo is null, nothing changes.
     */
    fun initData(providerProfile: GetConnectedCPListResponse.ProviderProfile) {
        providerProfile.basicInfo?.run {
            requireView().findViewById<Toolbar>(R.id.toolbar).title = if (isFullNameAvailable) {
                // The title is only prefixed when a full name is available. For example, userTitle
                // "Dr." gives "Dr. " followed by fullnameWithFallback, and an empty title adds no
                // prefix or space.
                val namePrefix = if (TextUtils.isEmpty(userTitle)) "" else "${userTitle} "
                "${namePrefix}${fullnameWithFallback}"
            } else {
                fullnameWithFallback
            }
            requireView().findViewById<FloatingActionButton>(R.id.iv_chat).apply {
                setOnSingleClickListener {
                    gotoChat(this@run)
                }
            }
        }
    }

    internal fun gotoChat(basicInfo: GetConnectedCPListResponse.BasicInfo) {
        // Only an explicit true counts as maintenance. If any link in the config chain is null,
        // the chat opens normally.
        val isMaintenanceModeEnable =
            JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.additionalConfig?.maintenanceMode == true
        if (isMaintenanceModeEnable) {
            showAlert(getString(R.string.care_chat_maintenance_des))
        } else {
            trackChatBtnClicked()
            // The callback opens the conversation screen only for a non-null conversation. A null
            // result ends the tap silently after the click has already been tracked.
            chatConversationViewModel.getDoctorConversations(basicInfo.userID) { conversation: Conversation? ->
                if (conversation != null) {
                    gotoChatConversationV2(conversation)
                }
            }
        }
    }

    /**
     * Two observers cooperate here. The profile observer fills the screen and caches reviewData,
     * and the review observer uses that cache together with the fetched list to build the ratings
     * sheet.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.providerProfileResponse.observe(this) { response: GetProviderProfileResponse? ->
            if (response == null) return@observe
            launch {
                if (response.success) {
                    // The continue listener captures this response. A later response replaces the
                    // listener, so the newest profile is always the one sent to the choose-time
                    // step.
                    requireView().findViewById<AppCompatButton>(R.id.btn_continue)
                        .setOnClickListener(object : DebouncedOnClickListener() {
                            override fun onDebouncedClick(v: View) {
                                trackContinueBtnClicked()
                                // postValue delivers the event asynchronously on the main thread.
                                // The null first argument and the full response are passed as they
                                // are to the SmartClinicChooseTime event.
                                bookingViewModel.bookingFlowEventLiveData.postValue(
                                    BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(
                                        null, response
                                    )
                                )
                            }
                        })
                    // This mirrors initData. If baseInfo is null, the title and the chat click
                    // handler are left unchanged.
                    response.baseInfo?.run {
                        requireView().findViewById<Toolbar>(R.id.toolbar).title =
                            if (isFullNameAvailable) {
                                val namePrefix =
                                    if (TextUtils.isEmpty(userTitle)) "" else "${userTitle} "
                                "${namePrefix}${fullnameWithFallback}"
                            } else {
                                fullnameWithFallback
                            }
                        requireView().findViewById<FloatingActionButton>(R.id.iv_chat).apply {
                            setOnSingleClickListener {
                                gotoChat(this@run)
                            }
                        }
                    }
                    setDoctorAvatar(response.gender, response.avatarWebURL)
                    // When the response has no review block, the rating bar, the ratings button
                    // and its listener keep their earlier state, and reviewData keeps any earlier
                    // value.
                    response.review?.let { reviewData ->
                        this@ClinicDoctorProfileFragment.reviewData = reviewData
                        requireView().findViewById<AppCompatButton>(R.id.btn_view_ratings)
                            .setOnClickListener(object : DebouncedOnClickListener() {
                                override fun onDebouncedClick(v: View) {
                                    // The reviews come back through physicianReviewResponse. They
                                    // are shown only by the second observer, using the reviewData
                                    // cached just above.
                                    viewModel.getProviderReviews(
                                        mDoctorId,
                                        100,
                                        0
                                    )
                                }
                            })
                        requireView().findViewById<RatingBar>(R.id.rb_doctor_rating).rating =
                            reviewData.averageRating
                        // The ratings button is visible only when hasReviews() is true, so a
                        // rating with nothing to list hides the button that would open the sheet.
                        if (reviewData.hasReviews()) {
                            requireView().findViewById<AppCompatButton>(R.id.btn_view_ratings).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<AppCompatButton>(R.id.btn_view_ratings).visibility =
                                View.GONE
                        }
                    }
                    requireView().findViewById<RelativeLayout>(R.id.rl_vaccinated).visibility =
                        if (response.isCovid19Vaccinated) View.VISIBLE else View.GONE

                    // The container is cleared before rows are added, so each new response
                    // rebuilds the list instead of appending duplicates. With no specialties, the
                    // container is hidden and the fallback detail text is shown in its place.
                    if (!response.specialties.isNullOrEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.ll_specialties).visibility =
                            View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_specialties_detail).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_specialties)
                            .removeAllViews()
                        response.specialties.forEach { speciality ->
                            val viewItem = activity?.layoutInflater?.inflate(
                                R.layout.item_profile_information,
                                null
                            )

                            val specialtiesDetail = viewItem?.findViewById<AppCompatTextView>(
                                R.id.ipi_content_tv
                            )
                            specialtiesDetail?.text = speciality.description

                            requireView().findViewById<LinearLayout>(R.id.ll_specialties)
                                .addView(
                                    viewItem, LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                )
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_specialties).visibility =
                            View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_specialties_detail).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_specialties)
                            .removeAllViews()
                    }
                    if (!response.medSchools.isNullOrEmpty()) {
                        // Only the first school in the list is shown. An empty or null list shows
                        // the "not updated yet" text.
                        requireView().findViewById<AppCompatTextView>(R.id.tv_schools_detail).text =
                            response.medSchools[0].name
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_schools_detail).text =
                            getString(R.string.not_update_yet_text)
                    }
                    // An empty degree sets the fallback text but leaves the rl_degrees visibility
                    // as the layout defines it. Only a non-empty degree forces the row visible.
                    if (TextUtils.isEmpty(response.medDegree)) {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_degrees_detail).text =
                            getString(R.string.not_update_yet_text)
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rl_degrees).visibility =
                            View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_degrees_detail).text =
                            response.medDegree
                    }

                    // This reads size directly, so spokenLanguageList is treated as non-null,
                    // unlike specialties. Both branches clear the container so that old language
                    // rows never remain.
                    if (response.spokenLanguageList.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_languages).visibility =
                            View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_languages_detail).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_languages)
                            .removeAllViews()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_languages).visibility =
                            View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_languages_detail).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_languages)
                            .removeAllViews()
                        response.spokenLanguageList.forEach { language ->
                            val viewItemLanguages = activity?.layoutInflater?.inflate(
                                R.layout.item_profile_information,
                                null
                            )
                            val languagesDetail =
                                viewItemLanguages?.findViewById<AppCompatTextView>(
                                    R.id.ipi_content_tv
                                )
                            // Strips spaces and control characters from both ends
                            languagesDetail?.text = language.trim { it <= ' ' }
                            requireView().findViewById<LinearLayout>(R.id.ll_languages)
                                .addView(
                                    viewItemLanguages, LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                )
                        }
                    }
                    // The practice row is always shown on a successful response, with either the
                    // license text or the "not updated yet" fallback.
                    requireView().findViewById<RelativeLayout>(R.id.rl_practice).visibility =
                        View.VISIBLE
                    if (response.practiceLicense.isNullOrEmpty()) {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_practice_detail).text =
                            getString(R.string.not_update_yet_text)
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_practice_detail).text =
                            response.practiceLicense
                    }
                    // When experience is null, the description and the four WebView sections keep
                    // their previous state.
                    response.experience?.run {
                        if (TextUtils.isEmpty(introduction)) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_description).visibility =
                                View.GONE
                        } else {
                            // The bold font is passed to JioUtils.fromHtml with the introduction,
                            // and the result is set as a spannable so the styled spans are kept.
                            val fontBold = ResourcesCompat.getFont(
                                requireContext(),
                                R.font.avenir_next_bold
                            )
                            requireView().findViewById<AppCompatTextView>(R.id.tv_description).visibility =
                                View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.tv_description)
                                .setText(
                                    JioUtils.fromHtml(introduction, false, fontBold),
                                    TextView.BufferType.SPANNABLE
                                )
                        }
                        // The summary WebView has no else branch. An empty summary leaves it with
                        // whatever content and visibility it already had.
                        if (!TextUtils.isEmpty(summary)) {
                            WebViewUtil.loadContentWithCSS(
                                requireView().findViewById<WebView>(R.id.webview_intro_detail),
                                summary,
                                "style/webview_info.css"
                            )
                        }
                        // The clinical experience, training and continuing education sections
                        // follow the same rule: load the HTML with the shared description
                        // stylesheet and show the section, or hide the whole section when the text
                        // is empty.
                        if (!TextUtils.isEmpty(experience)) {
                            WebViewUtil.loadContentWithCSS(
                                requireView().findViewById<WebView>(R.id.webview_clinical_experience),
                                experience,
                                "style/webview_des.css"
                            )
                            requireView().findViewById<RelativeLayout>(R.id.rl_clinical_experience).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_clinical_experience).visibility =
                                View.GONE
                        }
                        if (!TextUtils.isEmpty(training)) {
                            WebViewUtil.loadContentWithCSS(
                                requireView().findViewById<WebView>(R.id.webview_training),
                                training,
                                "style/webview_des.css"
                            )
                            requireView().findViewById<RelativeLayout>(R.id.rl_training).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_training).visibility =
                                View.GONE
                        }
                        if (!TextUtils.isEmpty(continuingEducation)) {
                            WebViewUtil.loadContentWithCSS(
                                requireView().findViewById<WebView>(R.id.webview_continuing_medical_education),
                                continuingEducation,
                                "style/webview_des.css"
                            )
                            requireView().findViewById<RelativeLayout>(R.id.rl_continuing_medical_education).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_continuing_medical_education).visibility =
                                View.GONE
                        }
                    }
                } else {
                    // On a failed response only the message is shown. No views or listeners are
                    // changed.
                    showAlert(response.message)
                }
            }
        }
        viewModel.physicianReviewResponse.observe(this) { response: PhysicianReviewResponse? ->
            if (response == null) return@observe
            // When no profile with a review block has arrived, reviewData is null and the fetched
            // reviews are dropped without showing a sheet.
            reviewData?.let { reviewData ->
                showPatientReviews(reviewData, response.ratingList)
            }
        }
    }

    internal fun setDoctorAvatar(gender: String?, url: String?) {
        // Any gender other than Gender.MALE, including null, falls through to the female default
        // image.
        val genderIMG = if (gender == Gender.MALE) {
            R.drawable.img_doctor_default_male
        } else if (gender == Gender.FEMALE) {
            R.drawable.img_doctor_default_female
        } else {
            R.drawable.img_doctor_default_female
        }
        // The same drawable is used while the image loads and if the load fails, so a missing URL
        // still leaves a gender-based avatar.
        Glide.with(requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_avatar))
            .load(url)
            .apply(
                RequestOptions.fitCenterTransform().placeholder(
                    genderIMG
                ).error(genderIMG)
            ).into(requireView().findViewById<ImageView>(R.id.iv_doctor_avatar))
    }

    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                trackCancelBooking()
                finishFragment()
            }
    }

    /**
     * Builds a new bottom sheet each time it is called. If activity is null, the layout is not
     * inflated and nothing is shown.
     */
    private fun showPatientReviews(
        reviewData: GetProviderProfileResponse.Review,
        reviews: ArrayList<PhysicianReview>
    ) {
        val view = activity?.layoutInflater?.inflate(R.layout.bottom_sheet_rating_views, null)

        if (view != null) {
            val mBottomSheetDialog =
                BottomSheetDialog(requireContext(), R.style.NoBackgroundBottomSheetDialog)
            mBottomSheetDialog.setContentView(view)
            mBottomSheetDialog.show()

            // The state is set after show() so the sheet opens fully expanded rather than at its
            // peek height.
            mBottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

            val formatter = DecimalFormat("#.#")
            formatter.roundingMode = RoundingMode.FLOOR
            formatter.format(reviewData.averageRating)

            // At most one decimal in the default locale, rounded down, e.g. 4.46 shows as "4.4".
            // Some locales use a comma as the separator.
            mBottomSheetDialog.findViewById<AppCompatTextView>(R.id.tv_overall_rating_simple)?.text =
                formatter.format(reviewData.averageRating)

            // With zero reviews, the total label keeps the text from the layout rather than a
            // formatted count.
            if (reviewData.numberOfReviews > 0) {
                mBottomSheetDialog.findViewById<AppCompatTextView>(R.id.tv_total_rating_simple)
                    ?.text =
                    String.format(
                        getString(R.string.total_user_review),
                        reviewData.numberOfReviews
                    )
            }

            // The views are looked up through the dialog, because they belong to the sheet's
            // content view and not to the fragment's view.
            mBottomSheetDialog.findViewById<RecyclerView>(R.id.rv_reviews)?.let { recyclerView ->
                recyclerView.adapter = PatientReviewAdapter(reviews)
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
            }

            mBottomSheetDialog.findViewById<AppCompatImageView>(R.id.close_button)
                ?.setOnClickListener {
                    mBottomSheetDialog.dismiss()
                }
        }
    }

    /**
     * These are the parameters shared by the booking-flow events. When syncBookPhysicianModel is
     * null, each value passed to addParam is null.
     */
    private fun getAppTrackerBuilderWithDefaultParams(): AppTracker.Builder {
        return AppTracker.Builder()
            .addParam(
                "ServiceCountryID",
                bookingViewModel.syncBookPhysicianModel?.serviceCountryId
            )
            .addParam(
                "ServiceTitle",
                bookingViewModel.syncBookPhysicianModel?.serviceCountryIdResponse?.title
            )
            .addParam("Screen", getTrackingScreenName())
            .addParam(
                "BookingType",
                bookingViewModel.syncBookPhysicianModel?.officeType
            )
    }

    private fun trackCancelBooking() {
        val trackKey = "Cancel_Booking"
        getAppTrackerBuilderWithDefaultParams()
            .build()
            .logEvent(trackKey)
    }

    /**
     * Unlike the other two events, this one does not use the shared booking parameters and sends
     * only the doctor id.
     */
    private fun trackChatBtnClicked() {
        val trackKey = "Chat_Btn_Clicked"
        AppTracker.Builder()
            .addParam("EcpID", mDoctorId)
            .build()
            .logEvent(trackKey)
    }

    internal fun trackContinueBtnClicked() {
        val trackKey = "Continue_Btn_Clicked"
        getAppTrackerBuilderWithDefaultParams()
            .addParam("EcpID", mDoctorId)
            .build()
            .logEvent(trackKey)
    }

    companion object {
        const val PROVIDER_PROFILE = "PROVIDER_PROFILE"
        const val PROVIDER_PROFILE_ID = "PROVIDER_PROFILE_ID"
        const val PROVIDER_HIDE_CHAT = "PROVIDER_HIDE_CHAT"

        /**
         * Without PROVIDER_HIDE_CHAT the chat button stays visible, and a non-null profile makes
         * onViewCreated show the continue bar. A null profile stores a null parcelable, so the
         * presence check fails and no profile is requested.
         */
        fun newInstance(doctorProfile: GetConnectedCPListResponse.ProviderProfile? = null): ClinicDoctorProfileFragment {
            val fragment = ClinicDoctorProfileFragment()
            val bundle = Bundle()
            bundle.putParcelable(PROVIDER_PROFILE, doctorProfile)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * This path always hides the continue bar. A null hideChat skips the key, so onViewCreated
         * keeps its default of showing chat.
         */
        fun newInstance(
            mDoctorId: Long,
            hideChat: Boolean? = false
        ): ClinicDoctorProfileFragment {
            val fragment = ClinicDoctorProfileFragment()
            val bundle = Bundle()
            bundle.putLong(PROVIDER_PROFILE_ID, mDoctorId)
            hideChat?.let { __hideChat ->
                bundle.putBoolean(PROVIDER_HIDE_CHAT, __hideChat)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
