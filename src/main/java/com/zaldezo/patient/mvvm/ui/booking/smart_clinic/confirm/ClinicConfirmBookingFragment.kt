/*
 * Shows the last screen of a booking flow, where a clinic visit is booked directly or a
 * telemedicine visit goes through checkout. All data comes from the shared BookingViewModel.
 * populateDataToViews fills the cards from its booking model and a freshly loaded dependent
 * profile, and the Continue button writes the reason and invoice fields back before it acts.
 * Telemedicine bookings first pass a phone-state permission check and an overlay prompt, then
 * createPayment either opens an external payment page or schedules the appointment through the
 * API. Results return through LiveData observers and onActivityResult, which post flow events for
 * the host activity.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.util.ViewUtils
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoOnePay
import com.zaldezo.patient.mvvm.model.appointment.AppointmentAlarm
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditSummary
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.PharmacyPaymentResult
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.booking.BookingActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.mvvm.ui.widgets.ClearableEditText
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.MultiLineEditText
import com.zaldezo.patient.mvvm.ui.widgets.TaxEditText
import com.zaldezo.patient.mvvm.ui.widgets.TopLeftGravityDrawable
import com.zaldezo.patient.mvvm.utils.AlarmUtil
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadDoctorAvatar
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.setTextGradient
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.date.JioDateUtils
import com.zaldezo.patient.share.utils.dialogs.JioDialogUtil
import com.zaldezo.patient.tracker.AppTracker
import com.zaldezo.patient.tracker.TrackingEvent

import java.util.Date

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates, from the annotated methods of this class, the
 * getDependentConnectionWithPermissionCheck and systemAlertWindowWithPermissionCheck helpers and
 * the onRequestPermissionsResult overload called below.
 */
@RuntimePermissions
class ClinicConfirmBookingFragment : AbsBookingFragment() {
    /**
     * The custom getter never reads the backing field. Each access returns the view model's
     * current booking model, so edits made on earlier booking steps are always seen here.
     */
    internal var bookPhysicianModel: BookPhysicianModel? = null
        get() = viewModel.syncBookPhysicianModel
    /**
     * Holds whichever prompt was created last. The overlay prompt and both rationale prompts
     * assign it, and their click handlers dismiss through it.
     */
    private var mAlertDialog: Dialog? = null
    /**
     * Read from the booking model on every access. The code branches only on "CLINIC" and
     * "TELEMEDICINE"; any other value matches neither branch in populateDataToViews, the Continue
     * handler or createPayment.
     */
    internal var officeType: String? = null
        get() = viewModel.syncBookPhysicianModel?.officeType
    /**
     * Payment-failure dialog, built on the first failure by showErrorPayment and reused for every
     * later one.
     */
    private var createSimpleOkV2Dialog: Dialog? = null
    internal var dialogCancelable: Boolean = false
    private var freePayment: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clinic_appointment_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Deeplink entries stored under "action" and "id" are cleared as soon as this screen's
        // view exists, before any listener is wired.
        JioAppPreferences.INSTANCE.removeDeeplinkData(
            "action",
            "id"
        )
        initView()
    }

    /**
     * Wires the toolbar, the two edit buttons and Continue, then loads the dependent profile of
     * the synced user. The cards are filled only inside that callback, so they start from layout
     * defaults until the profile arrives.
     */
    private fun initView() {
        setupToolbar()
        requireView().findViewById<FloatingActionButton>(R.id.fca_date_time_edit_fab)
            .setOnClickListener(object : DebouncedOnClickListener() {
                // Hides the keyboard so it does not stay open over the next screen, then posts an
                // EditBooking event with 5 for the host to handle.
                override fun onDebouncedClick(v: View) {
                    KeyboardUtils.hideSoftKeyboard(requireActivity())
                    viewModel.bookingFlowEventLiveData.postValue(
                        BookingViewModel.BookingFlowEvent.EditBooking(
                            5
                        )
                    )
                }
            })
        requireView().findViewById<FloatingActionButton>(R.id.fca_payment_edit_fab)
            .setOnClickListener(object : DebouncedOnClickListener() {
                // Posts TelemedEditPayment(true). When the edit is done, the
                // paymentMethodEditedEvent observer refills the cards.
                override fun onDebouncedClick(v: View) {
                    KeyboardUtils.hideSoftKeyboard(requireActivity())
                    viewModel.bookingFlowEventLiveData.postValue(
                        BookingViewModel.BookingFlowEvent.TelemedEditPayment(
                            true
                        )
                    )
                }
            })
        requireView().findViewById<AppCompatButton>(R.id.btn_continue)
            .setOnClickListener(object : DebouncedOnClickListener() {
                // Copies the reason and all four invoice inputs into the view model before
                // booking, so the booking calls read the current text. The invoice text is copied
                // even when the checkbox is unchecked, with isExportInvoice recording the checkbox
                // state.
                override fun onDebouncedClick(v: View) {
                    viewModel.bookingReason =
                        requireView().findViewById<MultiLineEditText>(R.id.edt_reason).text.toString()
                    viewModel.syncBookPhysicianModel.let {
                        it?.let {
                            it.isExportInvoice =
                                requireView().findViewById<CheckBox>(R.id.check_select).isChecked
                            it.fullNameInvoice =
                                requireView().findViewById<ClearableEditText>(R.id.edt_full_name).text.toString()
                            it.emailInvoice =
                                requireView().findViewById<ClearableEditText>(R.id.edt_email).text.toString()
                            it.addressInvoice =
                                requireView().findViewById<MultiLineEditText>(R.id.edt_address).text.toString()
                            it.taxCode =
                                requireView().findViewById<TaxEditText>(R.id.edt_tax_code).text.toString()
                        }
                    }
                    trackContinueButtonClicked()
                    // CLINIC bookings go straight to the view model. TELEMEDICINE bookings run the
                    // chain getDependentConnection, confirmBooking, checkHaveOverLayPermission and
                    // createPayment. The Adjust and Facebook events below are logged when Continue
                    // is clicked, before that chain finishes.
                    if (officeType == "CLINIC") {
                        viewModel.bookSmartClinicAppointment()
                    } else if (officeType == "TELEMEDICINE") {
                        if (activity != null) {
                            getDependentConnectionWithPermissionCheck()
                        }
                        // The Adjust event is looked up by serviceCountryId, and a country with no
                        // entry in the map logs nothing.
                        TrackingEvent.AdjustEvent.bookingTeleMedEventName[viewModel.syncBookPhysicianModel?.serviceCountryId]?.let { AppTracker.addAdjustEvent(it) }
                        baseActivity.logFacebookEvent(BaseActivity.FBEvent.EVENT_TM_BOOKED)
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.ll_time)
            .setVisibility(View.GONE)
        // Adjust-pan moves the window so the focused input stays above the keyboard, without
        // resizing the layout.
        KeyboardUtils.setSoftInputModeCurrentFragment(
            this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        // With no synced user profile, nothing is fetched and the cards keep their layout
        // defaults.
        viewModel.syncUserProfile?.let {
            viewModel.getDependentProfile(userId = it.id) {
                populateDataToViews(it)
            }
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onKeyBackPress()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setTitle(getString(R.string.fragment_hv_confirm_title))
        // The same title is written both to the toolbar and to tv_title_dummy.
        requireView().findViewById<TextView>(R.id.tv_title_dummy)
            .setText(getString(R.string.fragment_hv_confirm_title))
        // The home button is hidden here, but its listener is still set. If the button becomes
        // visible, it opens the cancel dialog, and confirming that dialog finishes the whole
        // activity.
        requireView().findViewById<FloatingActionButton>(R.id.iv_home)
            .setVisibility(View.GONE)
        requireView().findViewById<FloatingActionButton>(R.id.iv_home)
            .setOnClickListener(View.OnClickListener {
                val cancelDialog =
                    DialogFactory.getCancelSmartClinicBookingDialog(
                        requireContext()
                    ) {
                        activity?.finish()
                    }
                cancelDialog?.show()
            })
    }

    /**
     * Runs the base handling first, then pops this fragment from the flow.
     */
    override fun onKeyBackPress() {
        super.onKeyBackPress()
        finishFragment()
    }

    /**
     * Once the enter animation finishes, this re-applies pan mode and refills the cards. That is a
     * second fill after the one in initView. Because populateDataToViews resets its colour
     * counter, repeated fills give the cards the same backgrounds each time.
     */
    override fun onAnimationEnded(pIsEnter: Boolean) {
        if (pIsEnter) {
            KeyboardUtils.setSoftInputModeCurrentFragment(
                this,
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            )
            viewModel.syncUserProfile?.let {
                viewModel.getDependentProfile(userId = it.id) { userProfile ->
                    populateDataToViews(userProfile)
                }
            }
        }
    }

    /**
     * Reached only after the phone-state permission step. Payment follows the overlay step whether
     * the user allows or declines the overlay; only a denied Allow request stops it.
     */
    private fun confirmBooking() {
        checkHaveOverLayPermission {
            createPayment()
        }
    }

    private fun checkHaveOverLayPermission(todo: (() -> Unit)? = null) {
        if (!PermissionUtils.hasSelfPermissions(
                activity,
                Manifest.permission.SYSTEM_ALERT_WINDOW
            ) && !Settings.canDrawOverlays(activity)
        ) {
            mAlertDialog = JioDialogUtil.getAlertDialog(
                activity,
                activity?.resources?.getString(R.string.app_name),
                activity?.resources?.getString(R.string.ask_call_permission_pip),
                activity?.resources?.getString(R.string.allow_permission),
                activity?.resources?.getString(R.string.deny_permission),
                DialogUtils.FLAG_RESOURCE_NULL
            ) { _, i ->
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    systemAlertWindowWithPermissionCheck()
                } else {
                    todo?.invoke()
                }
                mAlertDialog?.dismiss()
            }
            mAlertDialog?.setCancelable(true)
            mAlertDialog?.show()
        } else {
            todo?.invoke()
        }
    }

    /**
     * Only telemedicine bookings are handled here; for any other office type this method does
     * nothing. A booking that is not first-time free and has a non-zero shown price branches on
     * the payment type and returns. Everything else schedules straight through the API. Example:
     * price 150000.0 with "MOMO" opens a payment page, while any shown price of 0.0 books
     * directly.
     */
    private fun createPayment() {
        if ("TELEMEDICINE" == officeType) {
            val userProfile = viewModel.currentUserProfile.value
            val bookPhysicianModel = this.bookPhysicianModel
            val priceShow = bookPhysicianModel?.paymentType?.data?.price ?: 0.0
            val priceOrigin = bookPhysicianModel?.paymentType?.data?.priceOrigin
            // A null current profile skips the first-time-free test, so the shown price alone
            // decides. Only a non-zero price reaches the payment branch.
            if ((userProfile == null || !shouldShowFirstTimeFree(userProfile, priceShow, priceOrigin)) && priceShow != 0.0) {
                // "MOMO" and "ATM" first create a pending payment. "CARD" books through the API
                // directly. Any other value, including null, falls through to the return.
                when (viewModel.selectedPaymentType) {
                    "MOMO", "ATM" -> {
                        viewModel.createPayment { payment ->
                            if (payment is PharmacyPaymentResult.PendingPayment) {
                                when (payment.processingPaymentInfo.paymentMethod) {
                                    SelectPaymentTypeEnum.ATM.value -> {
                                        with(payment.processingPaymentInfo) {
                                            // Opens the ATM payment through gotoOnePay with the
                                            // request id, pay URL and return URL, naming
                                            // BookingActivity as the class to return to.
                                            gotoOnePay(
                                                requestId,
                                                payUrl,
                                                returnUrl,
                                                SelectPaymentTypeEnum.ATM,
                                                BookingActivity::class.java
                                            )
                                        }
                                    }

                                    SelectPaymentTypeEnum.TELEMED_MOMO.value -> {
                                        val processingInfo = payment.processingPaymentInfo
                                        // For TELEMED_MOMO the deeplink is tried first. If
                                        // starting that intent throws, for example because no
                                        // installed app handles it, the same payment is opened
                                        // through payUrl instead.
                                        try {
                                            val intent =
                                                Intent(Intent.ACTION_VIEW).apply {
                                                    data =
                                                        Uri.parse(processingInfo.deeplink)
                                                }
                                            startActivity(intent)
                                        } catch (ex: Exception) {
                                            val intent =
                                                Intent(Intent.ACTION_VIEW).apply {
                                                    data =
                                                        Uri.parse(processingInfo.payUrl)
                                                }
                                            startActivity(intent)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    "CARD" -> {
                        createApptWithApi()
                    }
                }
                return
            }
            createApptWithApi()
        }
    }

    /**
     * Schedules the appointment with an empty string argument. trackSuccessfulBooking runs for
     * every callback, and only a non-null result goes on. For a telemedicine result, an
     * upcoming-appointment alarm is set from the appointment id and window start, then
     * SmartClinicConfirmed is posted for the host.
     */
    private fun createApptWithApi() {
        viewModel.scheduleAppointmentWithCP("") {
            trackSuccessfulBooking()
            it?.let {
                if ("TELEMEDICINE" == officeType) {
                    val model = bookPhysicianModel
                    AlarmUtil.createAlarmNotifyUpCommingAppt(
                        context,
                        AppointmentAlarm(
                            it.appointmentID,
                            model?.windowStart
                        )
                    )
                    viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicConfirmed)
                }
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // The stored pair carries a result and the callback to run with it. The value is cleared
        // after the callback runs because LiveData replays its latest value to every new observer;
        // a recreated view would otherwise run the same callback again.
        viewModel.scheduleAppointmentLiveData.observe(viewLifecycleOwner) { pair ->
            pair?.let { pairValue ->
                pairValue.second?.invoke(pairValue.first)
                viewModel.scheduleAppointmentLiveData.value = null
            }
        }
        // After a payment-method edit, the dependent profile is fetched again and every card is
        // refilled. The context check skips this while the fragment is detached.
        viewModel.paymentMethodEditedEvent.observe(viewLifecycleOwner) {
            context?.let { _ ->
                viewModel.syncUserProfile?.let {
                    viewModel.getDependentProfile(userId = it.id) { userProfile ->
                        populateDataToViews(userProfile)
                    }
                }
            }
        }
        // Each failure reason is logged with its error code and message, which may both be null.
        viewModel.failBookingReasonLiveData.observe(viewLifecycleOwner) {
            trackFailBooking(it)
        }
        // Once the clinic service payment type loads, its icon and title replace the ones taken
        // from the booking model in populateDataToViews.
        viewModel.smartClinicServicePaymentTypeLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<FloatingActionButton>(R.id.fca_service_icon_iv)
                .loadImageWithTransparentPixels(it.clinicService?.iconURL)
            requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv).text =
                it.clinicService?.title
        }

        // A successful clinic booking posts SmartClinicConfirmed for the host and logs the
        // clinic-specific success event.
        viewModel.onSmartClinicAppointmentBookedSuccessfully.observe(viewLifecycleOwner) {
            viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicConfirmed)
            trackSuccessfulSmartClinicBooking()
        }

        // Null summaries are ignored, and the note keeps its current state.
        viewModel.rewardCreditSummary.observe(viewLifecycleOwner) {
            it?.let { bindingNote(it) }
        }
    }

    /**
     * Fills the price note from the reward and subscription credit amounts, counting a missing
     * amount as 0.0. The note format takes three arguments: the reward text, a joining word and
     * the coverage text. Each slot with nothing to show gets "". Example: reward 50000.0 and
     * subscription 0.0 fill only the first slot, so no "and" appears.
     */
    private fun bindingNote(rewardCreditSummary: RewardCreditSummary) {
        val rewardCredit = rewardCreditSummary.rewardsCredit?.creditAmount ?: 0.0
        val subscriptionCredit = rewardCreditSummary.subscriptionCredit?.creditAmount ?: 0.0

        // When both amounts are zero, the note is hidden and no text is built.
        if (rewardCredit == 0.0 && subscriptionCredit == 0.0) {
            requireView().findViewById<AppCompatTextView>(R.id.fca_smart_clinic_price_note_tv).visibility =
                View.GONE
            return
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.fca_smart_clinic_price_note_tv).visibility =
                View.VISIBLE
        }

        // Both credits present: the two formatted amounts are joined by the "and" string.
        if (rewardCredit > 0.0 && subscriptionCredit > 0.0) {
            requireView().findViewById<AppCompatTextView>(R.id.fca_smart_clinic_price_note_tv).apply {
                ViewUtils.setTextFromHtml(
                    this,
                    String.format(
                        getString(R.string.clinic_confirm_booking_credit_note),
                        String.format(
                            getString(R.string.credit_note),
                            CurrencyUtil.formatCurrencyForLocale(
                                requireContext(),
                                null,
                                rewardCredit
                            )
                        ),
                        getString(R.string.and),
                        String.format(
                            getString(R.string.coverage),
                            CurrencyUtil.formatCurrencyForLocale(
                                requireContext(),
                                null,
                                subscriptionCredit
                            )
                        )
                    )
                )
            }
        } else if (rewardCredit > 0.0) {
            requireView().findViewById<AppCompatTextView>(R.id.fca_smart_clinic_price_note_tv).apply {
                ViewUtils.setTextFromHtml(
                    this, String.format(
                        getString(R.string.clinic_confirm_booking_credit_note),
                        String.format(
                            getString(R.string.credit_note),
                            CurrencyUtil.formatCurrencyForLocale(
                                requireContext(),
                                null,
                                rewardCredit
                            )
                        ),
                        "",
                        "",
                    )
                )
            }
        } else if (subscriptionCredit > 0.0) {
            requireView().findViewById<AppCompatTextView>(R.id.fca_smart_clinic_price_note_tv).apply {
                ViewUtils.setTextFromHtml(
                    this, String.format(
                        getString(R.string.clinic_confirm_booking_credit_note),
                        "",
                        "",
                        String.format(
                            getString(R.string.coverage),
                            CurrencyUtil.formatCurrencyForLocale(
                                requireContext(),
                                null,
                                subscriptionCredit
                            )
                        ),
                    )
                )
            }
        }
    }

    /**
     * Fills every card from the booking model and the given profile, and does nothing when the
     * booking model is null. count is reset first so the backgrounds always start from the first
     * colour and follow the same order on every call.
     */
    internal fun populateDataToViews(userProfile: UserProfile) {
        val ctx: Context = requireContext()
        count = 0
        bookPhysicianModel?.let { bookPhysicianModel ->
            if (officeType == "CLINIC") {
                viewModel.getSmartClinicServicePaymentType()
                requireView().findViewById<View>(R.id.cl_smart_clinic)
                    .setVisibility(View.VISIBLE)
                bookPhysicianModel.smartClinic?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_name)?.text = it.name
                    requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_name).setTextGradient(
                        Color.parseColor("#2320D4"), Color.parseColor("#38D6EC")
                    )
                    requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_location)?.text =
                        it.office?.address
                    requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_time)?.text =
                        it.workingHour

                    // The timestamp is treated as epoch milliseconds and shown with AM/PM for the
                    // current locale. When it is missing, the text stays as it was.
                    it.nearestAvailableTimestamp?.let {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_available_time)?.text =
                            DateUtil.formatDateForCurrentLocaleAmPm(Date(it), ctx, null)
                    }

                    // The location icon is wrapped in TopLeftGravityDrawable, and both drawables
                    // get the same bounds, offset 6 pixels from the top. setCompoundDrawables uses
                    // bounds exactly as given, so they must be set before that call.
                    var drawable =
                        ContextCompat.getDrawable(ctx, R.drawable.ic_clinic_location)
                    if (drawable != null) {
                        val topLeftDrawable = TopLeftGravityDrawable(drawable)
                        drawable.setBounds(
                            0,
                            6,
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                        ) // set the size of drawable
                        topLeftDrawable.setBounds(
                            0,
                            6,
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                        )
                        requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_location)
                            ?.setCompoundDrawables(
                                topLeftDrawable, null, null, null
                            )
                    }

                    // Glide shows the same placeholder image while loading and when the load
                    // fails.
                    Glide.with(this).load(it.imageURL)
                        .placeholder(R.drawable.ic_media_thumnail_place_holder)
                        .error(R.drawable.ic_media_thumnail_place_holder)
                        .into(requireView().findViewById<AppCompatImageView>(R.id.iv_clinic_photo))
                }

                // The icon and title are written only when present; otherwise earlier values stay.
                bookPhysicianModel.clinicService?.let {
                    it.iconURL?.let {
                        requireView().findViewById<FloatingActionButton>(R.id.fca_service_icon_iv)
                            .loadImageWithTransparentPixels(it)
                    }
                    it.title?.let {
                        requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv).text = it
                    }
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_note).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_invoice_layout)
                    .setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.ll_payment).setVisibility(View.GONE)
            } else if (officeType == "TELEMEDICINE") {
                requireView().findViewById<View>(R.id.cl_smart_clinic).visibility = View.GONE
                bookPhysicianModel.serviceCountry?.let { serviceCountry ->
                    serviceCountry.iconURL?.let { url ->
                        requireView().findViewById<FloatingActionButton>(R.id.fca_service_icon_iv)
                            .loadImageWithTransparentPixels(url)
                    }
                    serviceCountry.title?.let {
                        requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv).text = it
                    }
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_note).setVisibility(View.GONE)
                val show = bookPhysicianModel.paymentType?.data?.price ?: 0.0
                val origin = bookPhysicianModel.paymentType?.data?.priceOrigin
                // First-time-free bookings hide the invoice section. Example: a non-subscriber
                // with no membership id, shown price 0.0 and priceOrigin 200000.0.
                if (shouldShowFirstTimeFree(userProfile, show, origin)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_invoice_layout)
                        .setVisibility(View.GONE)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_invoice_layout)
                        .setVisibility(View.VISIBLE)
                }
                // The checkbox shows or hides the invoice form and re-checks Continue, because the
                // form fields are required only while it is checked.
                requireView().findViewById<CheckBox>(R.id.check_select)
                    .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            requireView().findViewById<LinearLayout>(R.id.ll_invoice).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_invoice).visibility = View.GONE
                        }
                        enableContinueBtn()
                    })
                // Attaches watchers so that each edit of an invoice field re-checks the Continue
                // button.
                validateTextChange()
                val priceShow = bookPhysicianModel.paymentType?.data?.price ?: 0.0
                val priceOrigin = bookPhysicianModel.paymentType?.data?.priceOrigin
                // Final invoice rule: the section is shown only for a booking that is not
                // first-time free and has a non-zero price. Example: price 0.0 with priceOrigin
                // null is not first-time free, but the zero price still hides the section.
                if (!shouldShowFirstTimeFree(userProfile, priceShow, priceOrigin)) {
                    if (bookPhysicianModel.paymentType?.data?.price ?: 0.0 != 0.0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_invoice_layout)
                            .setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_invoice_layout)
                            .setVisibility(View.GONE)
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_invoice_layout)
                        .setVisibility(View.GONE)
                }
                // The payment label is chosen in this order. A membership id on the global profile
                // gives "covered", then subscriber status gives "covered". First-time free gives
                // the first-time text, or plain "free" when a promotion or referral is selected.
                // Anything else shows the price in the service country's currency.
                bookPhysicianModel.serviceCountry?.let { serviceCountry ->
                    requireView().findViewById<AppCompatTextView>(R.id.tv_payment_value)?.let {
                        it.text = if (!JioGlobalVariables.INSTANCE.getUserProfile()?.membershipID.isNullOrEmpty()) {
                            getString(R.string.covered)
                        } else if (userProfile.isSubscriber()) {
                            getString(R.string.covered)
                        } else {
                            if (shouldShowFirstTimeFree(userProfile,
                                    bookPhysicianModel.paymentType?.data?.price ?: 0.0,
                                    bookPhysicianModel.paymentType?.data?.priceOrigin
                                )
                            ) {
                                if (bookPhysicianModel.paymentType?.data?.selectedPromotion == null && bookPhysicianModel.paymentType?.data?.selectedReferral == null) {
                                    ctx.getText(R.string.first_time_free)
                                } else {
                                    ctx.getText(R.string.free)
                                }
                            } else {
                                CurrencyUtil.getFormattedPriceByUser(
                                    ctx,
                                    serviceCountry.currencyCode,
                                    bookPhysicianModel.paymentType?.data?.price ?: 0.0
                                )
                            }
                        }
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.ll_payment).setVisibility(View.VISIBLE)
            }
            // Each card takes the next colour from getBackgroundByOrder, in the order the cards
            // are visited here. Skipping a card shifts the colours of every card after it.
            requireView().findViewById<ConstraintLayout>(R.id.cl_service)
                .setBackground(getBackgroundByOrder())
            // With no doctor profile, the doctor card is hidden and its background call is
            // skipped, so the colour cycle does not advance for it.
            if (isInSmartClinicBookingFlowWithNoDoctor()) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_dr).visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_dr).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_dr)
                    .setBackground(getBackgroundByOrder())
                bookPhysicianModel.doctorProfile?.let {
                    requireView().findViewById<AppCompatImageView>(R.id.fca_doctor_icon_iv)?.let { avatarView ->
                        avatarView.loadDoctorAvatar(it.avatarWebURL, it.gender)
                    }
                    it.baseInfo?.let {
                        requireView().findViewById<AppCompatTextView>(R.id.fca_doctor_name_tv)?.text = it.fullnameWithFallback
                    }
                }
            }
            // serviceID 12 selects the nurse title string. Any other id, or a null service,
            // selects the doctor title.
            if (bookPhysicianModel.clinicService?.serviceID == 12) {
                requireView().findViewById<AppCompatTextView>(R.id.fca_doctor_title_tv).text = getString(R.string.fragment_hv_confirm_nurse)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.fca_doctor_title_tv).text =
                    getString(R.string.fragment_hv_confirm_doctor)
            }

            // The patient card uses the synced user profile, not the userProfile argument. The
            // reward summary requested here arrives later through the rewardCreditSummary observer
            // and bindingNote.
            viewModel.syncUserProfile?.let {
                viewModel.getRewardCreditSummarySuspend(it.id)
                requireView().findViewById<AppCompatTextView>(R.id.fca_patient_name_tv)?.text = it.fullNameWithFallback
                val dob = JioDateUtils.FORMAT_API.parse(it.dob)
                // An age of 15 or less, computed from the parsed date of birth, is passed to the
                // avatar loader as its flag.
                requireView().findViewById<AppCompatImageView>(R.id.fca_patient_icon_iv)?.let { avatarView ->
                    avatarView.loadCircleAvatar(
                        it.imageURL,
                        JioDateUtils.getAge(dob) <= 15,
                        it.gender
                    )
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_patient)
                    .setBackground(getBackgroundByOrder())
            }
            val startWindow = bookPhysicianModel.windowStart
            val endWindow = bookPhysicianModel.windowEnd
            val currentTimeZone = viewModel.availableDateTimeZone
            // Builds "weekday | 12-hour time " from windowStart in the view model's available time
            // zone. windowEnd is not shown.
            val str = startWindow.let {
                DateUtil.formatDayOfWeekForCurrentLocaleSimple(
                    it,
                    currentTimeZone
                )
            } + " | " + DateUtil.formatTimestampTo12H(
                startWindow?.time,
                currentTimeZone
            ) + " "

            requireView().findViewById<AppCompatTextView>(R.id.fca_date_time_tv)?.text = str
            // Restores the saved reason only into an empty field, so a refill never overwrites
            // text the user is typing.
            if (requireView().findViewById<MultiLineEditText>(R.id.edt_reason).text.isEmpty()) {
                requireView().findViewById<MultiLineEditText>(R.id.edt_reason).setText(viewModel.bookingReason)
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_date)
                .setBackground(getBackgroundByOrder())
            requireView().findViewById<ConstraintLayout>(R.id.cl_reason)
                .setBackground(getBackgroundByOrder())
            // The payment card shows only for telemedicine bookings that are not first-time free
            // and have a non-zero price. It takes a background only when shown, so a hidden
            // payment card uses no colour.
            if (officeType == "TELEMEDICINE") {
                val price = bookPhysicianModel.paymentType?.data?.price ?: 0.0
                val origin = bookPhysicianModel.paymentType?.data?.priceOrigin
                if (!shouldShowFirstTimeFree(userProfile, price, origin)) {
                    if (bookPhysicianModel.paymentType?.data?.price ?: 0.0 == 0.0) {
                        requireView().findViewById<ConstraintLayout>(R.id.cl_payment).setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.cl_payment).setVisibility(View.VISIBLE)
                        requireView().findViewById<ConstraintLayout>(R.id.cl_payment)
                            .setBackground(getBackgroundByOrder())
                    }
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_payment).setVisibility(View.GONE)
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_payment).setVisibility(View.GONE)
            }
            // Maps the selected payment type to its label. Unknown types and null both clear the
            // text.
            viewModel.selectedPaymentType?.let {
                when (it) {
                    "MOMO" -> requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv)
                        .setText(getString(R.string.payment_infor_momo))

                    "CARD" -> requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv)
                        .setText(getString(R.string.payment_infor_card))

                    "ATM" -> requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv)
                        .setText(getString(R.string.payment_infor_atm))

                    else -> requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv)
                        .setText("")
                }

            } ?: kotlin.run {
                requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv).setText("")
            }
            // The note card takes a background even when hidden in the telemedicine branch, so it
            // still uses a colour from the cycle.
            requireView().findViewById<ConstraintLayout>(R.id.cl_note)
                .setBackground(getBackgroundByOrder())
        }
    }

    /**
     * The five card backgrounds, used in rotation by getBackgroundByOrder.
     */
    private var colors: Array<Int> = arrayOf(
        R.drawable.bg_specialties,
        R.drawable.bg_schools,
        R.drawable.bg_degrees,
        R.drawable.bg_language,
        R.drawable.bg_practice
    )
    /**
     * Index into colors for the next card. Reset to 0 at the start of each populateDataToViews
     * call.
     */
    private var count = 0
    /**
     * Returns colors[count] and advances, wrapping to 0 after index 4. Trace with a doctor, a
     * synced profile and a visible payment card: cl_service gets 0, cl_dr 1, cl_patient 2, cl_date
     * 3, cl_reason 4 (count back to 0), cl_payment 0 and cl_note 1.
     */
    private fun getBackgroundByOrder(): Drawable? {
        return if (count == 4) {
            var drawable =
                ContextCompat.getDrawable(requireContext(), colors[4])
            count = 0
            drawable
        } else {
            var drawable =
                ContextCompat.getDrawable(requireContext(), colors[count])
            count++
            drawable
        }
    }

    /**
     * Each of the four invoice fields re-checks Continue after every change to its text.
     */
    private fun validateTextChange() {
        requireView().findViewById<ClearableEditText>(R.id.edt_full_name)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    enableContinueBtn()
                }
            })
        requireView().findViewById<ClearableEditText>(R.id.edt_email)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    enableContinueBtn()
                }
            })
        requireView().findViewById<MultiLineEditText>(R.id.edt_address)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    enableContinueBtn()
                }
            })
        requireView().findViewById<TaxEditText>(R.id.edt_tax_code)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    enableContinueBtn()
                }
            })
    }

    /**
     * With the invoice box unchecked, Continue is always enabled. With it checked, every field
     * must be non-empty, the email must pass isEmailValid and the tax code must pass
     * isTaxCodeValid. Example: all fields filled but an email that fails the check leaves Continue
     * disabled.
     */
    private fun enableContinueBtn() {
        val isChooseInvoice = requireView().findViewById<CheckBox>(R.id.check_select).isChecked
        if (!isChooseInvoice) {
            requireView().findViewById<AppCompatButton>(R.id.btn_continue).isEnabled =
                true
        } else {

            val fullName =
                requireView().findViewById<ClearableEditText>(R.id.edt_full_name).text.toString()
            val email =
                requireView().findViewById<ClearableEditText>(R.id.edt_email).text.toString()
            val address =
                requireView().findViewById<MultiLineEditText>(R.id.edt_address).text.toString()
            val tax =
                requireView().findViewById<TaxEditText>(R.id.edt_tax_code)
                    .text.toString()
            val enable =
                !(fullName.isEmpty() || email.isEmpty() || !StringUtils.isEmailValid(
                    email
                ) || address.isEmpty() || tax.isEmpty() || !StringUtils.isTaxCodeValid(tax))
            requireView().findViewById<AppCompatButton>(R.id.btn_continue).isEnabled =
                enable
        }
    }

    private var mReason = ""

    /**
     * Logged with the default tracking parameters, before the booking branch runs.
     */
    private fun trackContinueButtonClicked() {
        getAppTrackerBuilderWithDefaultParams().build().logEvent("Continue_Btn_Clicked")
    }

    private fun trackSuccessfulBooking() {
        getAppTrackerBuilderWithDefaultParams().build().logEvent("Successful_Booking")
    }

    /**
     * A null error still logs the event, with null code and message values.
     */
    private fun trackFailBooking(error: ErrorResponse?) {
        getAppTrackerBuilderWithDefaultParams()
            .addParam("ErrorCode", error?.errorCode)
            .addParam("ErrorMessage", error?.message)
            .build().logEvent("Failed_Booking")
    }

    /**
     * Uses a fresh builder instead of the default-params one and adds the clinic service id, the
     * screen name and the office type, under the same event name as trackSuccessfulBooking.
     */
    private fun trackSuccessfulSmartClinicBooking() {
        AppTracker.Builder().addParam(
            "ClinicServiceID",
            viewModel.syncBookPhysicianModel?.clinicService?.clinicServiceID
        )
            .addParam("Screen", getTrackingScreenName())
            .addParam("BookingType", viewModel.syncBookPhysicianModel?.officeType).build()
            .logEvent("Successful_Booking")
    }

    /**
     * True when the booking model or its doctor profile is null.
     */
    private fun isInSmartClinicBookingFlowWithNoDoctor() =
        viewModel.syncBookPhysicianModel?.doctorProfile == null

    private val isSubServiceSelected by lazy {
        viewModel.syncBookPhysicianModel?.serviceCountryIdResponse?.serviceCountryID != viewModel.syncBookPhysicianModel?.serviceCountryId
    }

    /**
     * Runs only after READ_PHONE_STATE is granted through the generated
     * getDependentConnectionWithPermissionCheck. It then moves on to the overlay step.
     */
    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    fun getDependentConnection() {
        confirmBooking()
    }

    /**
     * Explains the phone-state request before the system dialog appears. The user's choice
     * continues or cancels that request.
     */
    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    internal fun showRationale(request: PermissionRequest) {
        showPermissionDialog(
            baseActivity,
            request,
            R.string.ask_call_permission
        )
    }

    fun onPermissionDenied() {
    }

    /**
     * Allow calls request.proceed() and Deny calls request.cancel(). The dialog is dismissed after
     * either choice, and the reference is kept in mAlertDialog.
     */
    private fun showPermissionDialog(activity: Activity, request: PermissionRequest, messageId: Int) {
        mAlertDialog = JioDialogUtil.getAlertDialog(
            activity,
            activity.resources.getString(R.string.app_name),
            activity.resources.getString(messageId),
            activity.resources.getString(R.string.allow_permission),
            activity.resources.getString(R.string.deny_permission),
            DialogUtils.FLAG_RESOURCE_NULL
        ) { _, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> request.proceed()
                DialogInterface.BUTTON_NEGATIVE -> request.cancel()
            }
            mAlertDialog?.dismiss()
        }
        mAlertDialog?.setCancelable(true)
        mAlertDialog?.show()
    }

    /**
     * First-time free means the user is not a subscriber, has no membership id, and the shown
     * price is 0.0 while the original price is above zero. Example: shown 0.0 with origin 200000.0
     * is true; shown 0.0 with origin null or 0.0 is false.
     */
    private fun shouldShowFirstTimeFree(userProfile: UserProfile, priceShow: Double, priceOrigin: Double?): Boolean {
        return !userProfile.isSubscriber() && userProfile.membershipID.isNullOrEmpty() && priceShow == 0.0 && priceOrigin != null && priceOrigin > 0.0
    }

    /**
     * Reached after the overlay prompt's Allow button once the generated check passes. It goes
     * straight to payment.
     */
    @NeedsPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
    internal fun systemAlertWindow() {
        createPayment()
    }

    /**
     * Rationale for the overlay request, using the picture-in-picture message string.
     */
    @OnShowRationale(Manifest.permission.SYSTEM_ALERT_WINDOW)
    internal fun systemAlertWindowOnShowRationale(request: PermissionRequest) {
        showPermissionDialog(
            baseActivity,
            request,
            R.string.ask_call_permission_pip
        )
    }

    /**
     * A denied overlay request only shows a toast. Payment does not start on this path.
     */
    @OnPermissionDenied(Manifest.permission.SYSTEM_ALERT_WINDOW)
    internal fun systemAlertWindowOnPermissionDenied() {
        Toast.makeText(context, getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show()
    }

    /**
     * Passes the result on to the generated dispatcher, which calls the annotated methods for the
     * matching request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 4 ends the flow. Request code 20 carries a payment result.
        when (requestCode) {
            4 -> {
                endAppointment()
            }
            20 -> {
                // A result code of -2 counts as a failed payment without asking the server. Any
                // other code checks the payment status, and a null or zero appointment id also
                // counts as a failure.
                if (resultCode == -2) {
                    showErrorPayment()
                } else {
                    viewModel.checkPaymentStatus {
                        if (it?.appointmentID == null || it?.appointmentID == 0L) {
                            showErrorPayment()
                        } else {
                            viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicConfirmed)
                        }
                    }
                }
            }
        }
        // The base handler runs after this handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Posts CompletedBooking so the host can finish the flow.
     */
    private fun endAppointment() {
        viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.CompletedBooking())
    }

    /**
     * Reuses one dialog so repeated failures never stack copies, and shows it only when it is not
     * already visible.
     */
    private fun showErrorPayment() {
        if (createSimpleOkV2Dialog == null) {
            createSimpleOkV2Dialog = DialogFactory.createSimpleOkV2Dialog(
                requireContext(), null, getString(R.string.telemed_payment_failed_title),
                getString(R.string.telemed_payment_failed_message), getString(R.string.button_ok)
            )
            createSimpleOkV2Dialog?.show()
        } else if (!createSimpleOkV2Dialog!!.isShowing) {
            // Thử show dialog
            createSimpleOkV2Dialog?.show()
        }
    }

    companion object {
        private val TAG: String = ClinicConfirmBookingFragment::class.java.simpleName
        /**
         * Takes no arguments because all booking data comes from the shared view model.
         */
        fun newInstance(): ClinicConfirmBookingFragment {
            return ClinicConfirmBookingFragment()
        }
    }
}
