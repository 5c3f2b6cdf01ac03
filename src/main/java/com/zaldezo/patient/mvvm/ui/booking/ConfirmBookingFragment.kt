package com.zaldezo.patient.mvvm.ui.booking

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.provider.CalendarContract
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.AutoHighlightImageView
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.ServiceCountryIdResponse
import com.zaldezo.patient.mvvm.model.appointment.AppointmentAlarm
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.ui.TextEditorFragment
import com.zaldezo.patient.mvvm.utils.AlarmUtil
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.loadImage
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.patient.share.utils.dialogs.JioDialogUtil
import com.zaldezo.patient.tracker.AppTracker
import com.zaldezo.patient.tracker.TrackingEvent

import kotlinx.coroutines.delay

import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

/**
 * Final review step of the booking flow. It fills the review screen from the shared booking model
 * in the view model and lets the user edit single sections. On confirm it branches by office type
 * to book, then shows the confirmation dialog. From that dialog the user goes to an optional
 * reminder prompt or a calendar insert, and every path ends by posting CompletedBooking.
 */
class ConfirmBookingFragment : AbsBookingFragment(), View.OnClickListener {
    companion object {
        const val CARD_NUM_HIDDEN = "xxxx xxxx xxxx "
        const val CVV = "xxx"
    }

    /**
     * The getter reads viewModel.syncBookPhysicianModel on every access, so this always reflects
     * the model shared with the other booking steps. When that model is null, populateDataToViews
     * does nothing.
     */
    internal var bookPhysicianModel: BookPhysicianModel? = null
        get() = viewModel.syncBookPhysicianModel

    internal var dialogCancelable: Boolean = false

    /**
     * Holds the alert dialog most recently built by checkHaveOverLayPermission or
     * showPermissionDialog. The click handlers dismiss through this field, so building a new
     * dialog replaces the reference the older one would dismiss.
     */
    private var mAlertDialog: Dialog? = null

    /**
     * Derived from the shared model on each read. Callers compare it against "TELEMEDICINE",
     * "HOMEVISIT" and "CLINIC". Some comparisons ignore case and others are exact, so a lower-case
     * value can match one check and miss another.
     */
    internal var officeType: String? = null
        get() {
            return viewModel.syncBookPhysicianModel?.officeType
        }

    private var mReason: String = ""

    /**
     * True when the selected service response carries a different service country ID than the
     * model, for example 3 against 7. Both null gives false. Being lazy, it is computed once on
     * first access and later edits to the model do not change it.
     */
    private val isSubServiceSelected: Boolean by lazy {
        viewModel.syncBookPhysicianModel?.serviceCountryIdResponse?.serviceCountryID != viewModel.syncBookPhysicianModel?.serviceCountryId
    }

    /**
     * Lazy, so the title is fixed by the office type at first access, and the dialog instance is
     * reused after that. It calls requireContext(), so it must first be touched while the fragment
     * is attached. OK goes to the reminder check; the calendar button adds a calendar event.
     */
    private val confirmBookingDialog: ConfirmBookingDialogFragment? by lazy {
        ConfirmBookingDialogFragment.newInstance(
            when (officeType) {
                "TELEMEDICINE" -> R.string.confirm_appointment_telemed_dialog_title
                "HOMEVISIT" -> R.string.confirm_appointment_home_visit_dialog_title
                "CLINIC" -> R.string.appointment_confirmed
                else -> R.string.appointment_confirmed
            },
            JioUtils.fromHtml(
                resources.getString(
                    R.string.confirm_appointment_dialog_content,
                    JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
                ),
                false,
                ResourcesCompat.getFont(
                    requireContext(),
                    R.font.avenir_next_bold
                )
            ),
            onOkClicked = { checkNShowReminder() },
            onAddToCalendarClicked = { addEventToCalendar() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only inflates. All lookups and binding wait for onViewCreated, because the helpers call
        // requireView().
        return inflater.inflate(R.layout.fragment_confirm_appointment, container, false)
    }

    /**
     * The order matters here. The clinic stub is inflated and the clinic price groups are hidden
     * first. Data population then runs and may show some groups again, for example the reward
     * group when a reward is selected. Click listeners are attached last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AutoHighlightImageView>(R.id.iv_right).visibility =
            View.GONE
        // The progress value comes from the shared utility, given the fixed argument 9 and the
        // current office type.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress =
            JioUtils.getPercentProgressBar(9, officeType)
        checkAndSetupSmartClinicBookingFlow()
        // Clears the stored deeplink entries under the keys "action" and "id" every time this view
        // is created.
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
        // Pan mode keeps the window from resizing when the keyboard opens on this screen.
        KeyboardUtils.setSoftInputModeCurrentFragment(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        populateDataToViews()
        showHideLocationViews()
        initOnClickViews()
    }

    /**
     * All six views share this fragment as their listener, and onClick tells them apart by
     * identity. Calling this again from onAnimationEnded only replaces each listener, so clicks
     * are not delivered twice.
     */
    fun initOnClickViews() {
        arrayOf<View>(
            requireView().findViewById(R.id.iv_left), // Back icon
            requireView().findViewById(R.id.fca_employer_edit_fab),
            requireView().findViewById(R.id.fca_date_time_edit_fab),
            requireView().findViewById(R.id.fca_entry_instruction_edit_fab),
            requireView().findViewById(R.id.fca_payment_info_edit_fab),
            requireView().findViewById(R.id.fca_confirm_appointment_btn)
        ).forEach {
            it.setOnClickListener(this@ConfirmBookingFragment)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * After an enter animation the screen is rebound, so values changed while another step was
     * being edited appear. An exit animation leaves everything as it is.
     */
    override fun onAnimationEnded(pIsEnter: Boolean) {
        if (pIsEnter) {
            populateDataToViews()
            showHideLocationViews()
            initOnClickViews()
        }
    }

    /**
     * TELEMEDICINE is matched ignoring case and CLINIC exactly. Any other value, null included,
     * shows the location and entry-instruction groups.
     */
    private fun showHideLocationViews() {
        if ("TELEMEDICINE".equals(officeType, ignoreCase = true) ||
            "CLINIC" == officeType
        ) {
            requireView().findViewById<Group>(R.id.fca_location_group).visibility = View.GONE
            requireView().findViewById<Group>(R.id.fca_entry_instruction_group).visibility = View.GONE
        } else {
            requireView().findViewById<Group>(R.id.fca_location_group).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.fca_entry_instruction_group).visibility = View.VISIBLE
        }
    }

    /**
     * The guard returns before any branch, the back icon included. Each branch compares the
     * clicked view against a fresh findViewById result, so only views from the current layout
     * match.
     */
    override fun onClick(view: View) {
        if (!isValidContinueClick()) return
        when {
            view === requireView().findViewById<AppCompatImageView>(R.id.iv_left) -> {
                finishFragment()
            }
            view === requireView().findViewById<FloatingActionButton>(R.id.fca_employer_edit_fab) -> {
                // The callback writes the new employer name into the shared model and straight
                // into the text view, without rebinding the whole screen.
                val employerDialog = EmployerDialogFragment.newInstance(
                    viewModel.syncBookPhysicianModel?.employerName
                ) {
                    viewModel.syncBookPhysicianModel?.employerName = it
                    requireView().findViewById<AppCompatTextView>(R.id.fca_employer_tv).text = it
                }
                employerDialog.safeShow(childFragmentManager)
            }
            view === requireView().findViewById<FloatingActionButton>(R.id.fca_date_time_edit_fab) -> {
                // Asks the flow owner to go back to edit step index 5. postValue delivers the
                // event later on the main thread, not during this click.
                viewModel.bookingFlowEventLiveData.postValue(
                    BookingViewModel.BookingFlowEvent.EditBooking(
                        5
                    )
                )
            }
            view === requireView().findViewById<FloatingActionButton>(R.id.fca_entry_instruction_edit_fab) -> {
                // The editor is seeded with the current instruction text. Its callback updates
                // both the model and the on-screen text, and callApiScheduleHomeVisitAppointment
                // later reads that text view.
                switchFragment(
                    TextEditorFragment.newInstance(
                        R.string.edit_entry_instruction,
                        R.string.edit_entry_instruction_hint,
                        requireView().findViewById<AppCompatTextView>(R.id.fca_entry_instruction_edt).text.toString()
                    ) {
                        viewModel.syncBookPhysicianModel?.entryInstruction = it
                        requireView().findViewById<AppCompatTextView>(R.id.fca_entry_instruction_edt).text =
                            it
                    }
                )
            }
            view === requireView().findViewById<FloatingActionButton>(R.id.fca_payment_info_edit_fab) -> {
                // Same edit request as the date/time button, but with step index 8.
                viewModel.bookingFlowEventLiveData.postValue(
                    BookingViewModel.BookingFlowEvent.EditBooking(
                        8
                    )
                )
            }
            view === requireView().findViewById<AppCompatButton>(R.id.fca_confirm_appointment_btn) -> {
                trackContinueButtonClicked()
                // Block repeated taps on the confirm button for a moment
                launch {
                    view.isEnabled = false
                    delay(1000L)
                    view.isEnabled = true
                }
                // The disabling coroutine above runs alongside this code, so the booking calls
                // below start at once and do not wait for the 1000 ms delay.
                if ("HOMEVISIT".equals(officeType, ignoreCase = true)) {
                    // For HOMEVISIT, confirmBooking skips the overlay check and schedules at once.
                    // The tracker event is looked up by service country ID, and a missing key logs
                    // nothing.
                    confirmBooking()
                    TrackingEvent.AdjustEvent.bookingHVEventName[viewModel.syncBookPhysicianModel?.serviceCountryId]?.let { AppTracker.addAdjustEvent(it) }
                    baseActivity.logFacebookEvent(BaseActivity.FBEvent.EVENT_HV_BOOKED)
                } else if ("TELEMEDICINE".equals(officeType, ignoreCase = true)) {
                    if (activity != null) {
                        // Booking runs through the permission-checking helper only while attached
                        // to an activity. The tracking lines below run either way.
                        getDependentConnectionWithPermissionCheck()
                    }
                    TrackingEvent.AdjustEvent.bookingTeleMedEventName[viewModel.syncBookPhysicianModel?.serviceCountryId]?.let { AppTracker.addAdjustEvent(it) }
                    baseActivity.logFacebookEvent(BaseActivity.FBEvent.EVENT_TM_BOOKED)
                } else if ("CLINIC" == officeType) {
                    // Clinic bookings use their own view-model call. Success comes back through
                    // the onSmartClinicAppointmentBookedSuccessfully observer rather than a
                    // callback. Any other office type books nothing.
                    viewModel.bookSmartClinicAppointment()
                }
            }
        }
    }

    /**
     * Reached once the call permission step allows it, and it continues straight into the overlay
     * check and scheduling.
     */
    fun getDependentConnection() {
        //Call permission
        confirmBooking()
    }

    /**
     * A denied call permission does not stop the booking. It continues along the same path as a
     * grant.
     */
    fun onPermissionDenied() {
        confirmBooking()
    }

    internal fun showRationale(request: PermissionRequest) {
        // Explains why the call permission is needed. The dialog's buttons then proceed with or
        // cancel the pending PermissionRequest.
        showPermissionDialog(baseActivity, request, R.string.ask_call_permission)
    }

    internal fun systemAlertWindow() {
        // Reached after the overlay permission flow succeeds, and it schedules the appointment
        // directly.
        callApiScheduleHomeVisitAppointment()
    }

    internal fun systemAlertWindowOnShowRationale(request: PermissionRequest) {
        showPermissionDialog(baseActivity, request, R.string.ask_call_permission_pip)
    }

    internal fun systemAlertWindowOnPermissionDenied() {
        // Only a toast is shown on this path and nothing is booked. The deny button inside
        // checkHaveOverLayPermission books anyway.
        Toast.makeText(context, getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun confirmBooking() {
        // The overlay check runs the lambda either at once or after the user answers the dialog,
        // so scheduling may happen later than this call.
        checkHaveOverLayPermission {
            callApiScheduleHomeVisitAppointment()
        }
    }

    private fun checkAndSetupSmartClinicBookingFlow() {
        if ("CLINIC" == officeType) {
            // The listener must be set before inflate(), because it fires during inflation. Only
            // then do the lsc_ views exist for bindSmartClinicData and the button group.
            requireView().findViewById<ViewStub>(R.id.fca_smart_clinic_stub).setOnInflateListener { _, _ ->
                viewModel.syncBookPhysicianModel?.smartClinic?.let { bindSmartClinicData(it) }
                requireView().findViewById<Group>(R.id.lsc_buttons_group).visibility = View.GONE
            }
            requireView().findViewById<ViewStub>(R.id.fca_smart_clinic_stub).inflate()

            // In the clinic flow the reward, credit and total rows are hidden and a price note is
            // shown instead. Pricing comes from updatePriceForSmartClinic.
            requireView().findViewById<Group>(R.id.fca_reward_group).visibility = View.GONE
            requireView().findViewById<Group>(R.id.fca_subscriptionCredit_group).visibility = View.GONE
            requireView().findViewById<Group>(R.id.fca_rewardCredit_group).visibility = View.GONE
            requireView().findViewById<Group>(R.id.fca_total_price_group).visibility = View.GONE
            requireView().findViewById<Group>(R.id.fca_smart_clinic_price_note_group).visibility = View.VISIBLE
        }
    }

    /**
     * Fills the inflated clinic card. A clinic with no office leaves the location text empty.
     */
    private fun bindSmartClinicData(smartClinic: SmartClinic) {
        requireView().findViewById<AppCompatImageView>(R.id.lsc_image_iv).loadImage(
            smartClinic.imageURL
        )
        requireView().findViewById<AppCompatTextView>(R.id.lsc_clinic_title_tv).text = smartClinic.name
        requireView().findViewById<AppCompatTextView>(R.id.lsc_location_tv).text = smartClinic.office?.address
        requireView().findViewById<AppCompatTextView>(R.id.lsc_working_time_tv).text = smartClinic.workingHour
    }

    private fun isInSmartClinicBookingFlowWithNoDoctor(): Boolean {
        // The doctor section is hidden only in this case or for service country ID 20.
        return "CLINIC" == officeType && viewModel.syncBookPhysicianModel?.doctorProfile == null
    }

    private fun populateDataToViews() {
        // The method does nothing when the model is null or the fragment has no context. Inside
        // run, this is the Context passed on to the price helpers.
        bookPhysicianModel?.let { bookFlowModel ->
            context?.run {
                if ("TELEMEDICINE" == officeType) {
                    requireView().findViewById<LinearLayout>(R.id.fca_ll_call_now).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.fca_ll_call_now).visibility = View.GONE
                }

                // Service Review
                if ("CLINIC" == officeType) {
                    // Clinic pricing is requested here and bound later by the
                    // smartClinicServicePaymentTypeLiveData observer, which also sets the service
                    // name and icon.
                    viewModel.getSmartClinicServicePaymentType()
                } else if (isSubServiceSelected &&
                    "HOMEVISIT" == officeType) {
                    val serviceCountryId = bookFlowModel.serviceCountryId
                    // A null serviceCountryId stays null through toLong(). The callback overwrites
                    // the service name and price with the fetched sub-service, which is matched to
                    // the promotion code.
                    viewModel.getSubServiceDetail(
                        serviceCountryId?.toLong(),
                        bookFlowModel.marketingOrHomePanelPromotionCode
                    ) {
                        // Update service UI to match the sub which is attached with MKP code
                        requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv).text = it.title
                        updatePrice(bookFlowModel, it, this)
                    }
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv)
                        .setText(bookFlowModel.serviceCountryIdResponse?.title)
                    // On this path the total is written now, before the payment section below, so
                    // the PROMO and VOUCHER branches can replace it.
                    updatePrice(bookFlowModel, bookFlowModel.serviceCountryIdResponse, this)
                }
                // The icon is only set when a URL exists. In the clinic flow the observer can
                // replace it later.
                bookFlowModel.serviceCountryIdResponse?.iconURL?.let {
                    requireView().findViewById<AppCompatImageView>(R.id.fca_service_icon_iv)
                        .loadImageWithTransparentPixels(it)
                }

                // Doctor/Patient And Doctor Visit Review
                if (bookFlowModel.serviceCountryIdResponse?.serviceCountryID == 20 || isInSmartClinicBookingFlowWithNoDoctor()) {
                    requireView().findViewById<Group>(R.id.fca_doctor_group).visibility = View.GONE
                }

                bookFlowModel.doctorProfile?.let { doctorProfile ->
                    requireView().findViewById<AppCompatImageView>(R.id.fca_doctor_icon_iv).loadCircleDoctorAvatar(
                        doctorProfile.getImageURL(), doctorProfile.getGender()
                    )
                    requireView().findViewById<AppCompatTextView>(R.id.fca_doctor_name_tv).text = doctorProfile.getFullName()
                }
                // Service ID 12 labels the person as a nurse, and every other value labels them as
                // a doctor.
                if (bookFlowModel.serviceCountryIdResponse?.serviceID == 12) {
                    requireView().findViewById<AppCompatTextView>(R.id.fca_doctor_title_tv)
                        .setText(R.string.fragment_hv_confirm_nurse)
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.fca_doctor_title_tv)
                        .setText(R.string.fragment_hv_confirm_doctor)
                }

                viewModel.syncUserProfile?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.fca_patient_name_tv).text =
                        it.getFullNameWithFallback()
                    requireView().findViewById<AppCompatImageView>(R.id.fca_patient_icon_iv).loadCircleAvatar(
                        it.getImageURL(), it.getUserCharacterAvatar()
                    )
                }

                // Employer Review
                if (viewModel.syncBookPhysicianModel?.employerName.isNullOrEmpty()) {
                    requireView().findViewById<Group>(R.id.fca_employer_group).visibility = View.GONE
                } else {
                    requireView().findViewById<Group>(R.id.fca_employer_group).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.fca_employer_tv).text =
                        viewModel.syncBookPhysicianModel?.employerName
                }

                // Location Review
                requireView().findViewById<AppCompatTextView>(R.id.fca_location_tv).text = bookFlowModel.address
                requireView().findViewById<AppCompatTextView>(R.id.fca_entry_instruction_edt).text =
                    bookFlowModel.entryInstruction

                // Date&Time Review
                val startTime = bookFlowModel.windowStart
                val endTime = bookFlowModel.windowEnd
                val timeZone = viewModel.availableDateTimeZone
                val dayName = DateUtil.formatDayOfWeekForCurrentLocaleSimple(startTime, timeZone)
                val start = DateUtil.formatTimestampTo24H(startTime?.time, timeZone)
                val end = DateUtil.formatTimestampTo24H(endTime?.time, timeZone)

                // TELEMEDICINE shows a single start time as "<day> | <start>". Other types show a
                // window, "<day> | <start> - <end>". Both use the view model's available-date time
                // zone.
                val startEndTime =
                    if ("TELEMEDICINE" == officeType) {
                        "$dayName | $start"
                    } else {
                        "$dayName | $start - $end"
                    }
                requireView().findViewById<AppCompatTextView>(R.id.fca_date_time_tv).text = startEndTime

                // Reason Review
                if (viewModel.syncBookPhysicianModel?.serviceCountryId == 14) {
                    requireView().findViewById<Group>(R.id.fca_reason_group).visibility = View.GONE
                } else {
                    requireView().findViewById<Group>(R.id.fca_reason_group).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.fca_reason_tv).text =
                        viewModel.bookingReason
                }

                // Payment Review
                val paymentType = viewModel.syncBookingPaymentMethod
                    ?: (bookFlowModel.paymentType?.data?.paymentType ?: "CASH")
                val discountType = bookFlowModel.paymentType?.data?.priceDisCountBy
                val price = bookFlowModel.paymentType?.data?.price ?: 0.0
                when (paymentType) {
                    "CASH" -> {
                        // An exact 0.0 price hides the payment method row. The model's missing
                        // price also defaults to 0.0 above, so it is hidden too.
                        if (price == 0.0) {
                            requireView().findViewById<Group>(R.id.fca_payment_info_group).visibility = View.GONE
                        } else {
                            requireView().findViewById<Group>(R.id.fca_payment_info_group).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.fca_payment_info_tv)
                                .setText(R.string.fragment_hv_payment_method_cash)
                        }
                        checkDiscount(discountType)
                    }
                    "CARD" -> {
                        if (price == 0.0) {
                            requireView().findViewById<Group>(R.id.fca_payment_info_group).visibility = View.GONE
                        } else {
                            requireView().findViewById<Group>(R.id.fca_payment_info_group).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.fca_payment_info_tv).text =
                                getString(R.string.payment_infor_card)
                        }
                    }
                    "PROMO" -> {
                        checkDiscount("PROMO")
                        // A price of zero or less replaces the total written earlier by
                        // updatePrice with the free-promo text. VOUCHER does the same with its own
                        // string.
                        if (price <= 0) {
                            requireView().findViewById<AppCompatTextView>(R.id.fca_total_price_value_tv)
                                .setText(R.string.fragment_hv_confirm_price_home_visit_free_promo)
                        }
                    }
                    "VOUCHER" -> {
                        checkDiscount("PROMO")
                        if (price <= 0) {
                            requireView().findViewById<AppCompatTextView>(R.id.fca_total_price_value_tv)
                                .setText(R.string.fragment_hv_confirm_price_free_voucher)
                        }
                    }
                    "SUBSCRIPTION" -> {
                        // The edit button and reward/credit groups are hidden here. The reward and
                        // credit calls below run afterwards and can show their groups again when a
                        // reward is selected or a credit is above zero.
                        requireView().findViewById<AppCompatTextView>(R.id.fca_payment_info_tv)
                            .setText(R.string.fragment_hv_confirm_price_free_subscription)
                        requireView().findViewById<FloatingActionButton>(R.id.fca_payment_info_edit_fab).hide()
                        requireView().findViewById<Group>(R.id.fca_reward_group).visibility = View.GONE
                        requireView().findViewById<Group>(R.id.fca_subscriptionCredit_group).visibility = View.GONE
                        requireView().findViewById<Group>(R.id.fca_rewardCredit_group).visibility = View.GONE
                    }
                }
                // Promotion Code
                updateSelectedReward(bookFlowModel, this)

                // Subscription Plan credit
                val subscriptionCredit = bookFlowModel.paymentType?.data?.subscriptionCredit ?: 0.0
                updateSubscriptionCredit(subscriptionCredit)

                val rewardCredit = bookFlowModel.paymentType?.data?.rewardCredit ?: 0.0
                updateRewardCredit(rewardCredit)
            }
        }
    }

    /**
     * Runs only for HOMEVISIT and TELEMEDICINE. The service row shows priceDiscount and the total
     * row shows price. The effective price is priceDiscount when a reward or card promo is
     * applied, otherwise price. It decides whether priceOrigin is shown struck through; for
     * example 200000 against an origin of 250000 shows the origin.
     */
    private fun updatePrice(bookFlowModel: BookPhysicianModel, serviceCountryId: ServiceCountryIdResponse?, context: Context) {
        if ("HOMEVISIT" == officeType || "TELEMEDICINE" == officeType) {
            val isRewardApplied = viewModel.syncBookPhysicianModel?.isRewardSelectedByUser == true
            val isBeingApplied = isRewardApplied ||
                viewModel.syncBookPhysicianModel?.hasAnySelectedCreditCardPromo() == true
            val price = if (isBeingApplied) {
                bookFlowModel.paymentType?.data?.priceDiscount ?: 0.0
            } else bookFlowModel.paymentType?.data?.price ?: 0.0
            // Home visit text
            bindServicePriceToView(context, bookFlowModel, requireView().findViewById(R.id.fca_price_tv),
                bookFlowModel.paymentType?.data?.priceDiscount ?: 0.0,
                bookFlowModel.serviceCountryIdResponse?.currencyCode)
            // Total text
            bindPriceToView(context, bookFlowModel, requireView().findViewById(R.id.fca_total_price_value_tv),
                bookFlowModel.paymentType?.data?.price ?: 0.0,
                bookFlowModel.serviceCountryIdResponse?.currencyCode)
            // Original Price
            if (price == bookFlowModel.paymentType?.data?.priceOrigin) {
                requireView().findViewById<AppCompatTextView>(R.id.fca_original_price_tv).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.fca_original_price_tv).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.fca_original_price_tv).run {
                    // Adding the strike-through with OR keeps the existing flags and is harmless
                    // if repeated on rebinding.
                    paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    text = CurrencyUtil.formatCurrencyForLocale(
                        context, serviceCountryId?.currencyCode, bookFlowModel.paymentType?.data?.priceOrigin ?: 0.0)
                }
            }
        }
    }

    /**
     * Runs only for CLINIC with a service. When both prices are -1.0, both price views are hidden.
     * Equal prices, including both null, hide only the original. Otherwise a non-null list price
     * is struck through beside the promotion price; for example list 300 and promotion 250 shows
     * 250 with 300 struck through.
     */
    private fun updatePriceForSmartClinic(clinicService: SmartClinicService?) {
        if ("CLINIC" == officeType && clinicService != null) {
            if (clinicService.promotionPrice == -1.0 && clinicService.listPrice == -1.0) {
                requireView().findViewById<AppCompatTextView>(R.id.fca_original_price_tv).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.fca_price_tv).visibility = View.INVISIBLE
            }
            else if (clinicService.promotionPrice == clinicService.listPrice) {
                requireView().findViewById<AppCompatTextView>(R.id.fca_original_price_tv).visibility = View.INVISIBLE
            }
            else if (clinicService.listPrice != null) {
                bookPhysicianModel?.let {
                    if (clinicService.promotionPrice != null) {
                        requireView().findViewById<AppCompatTextView>(R.id.fca_price_tv).visibility = View.VISIBLE
                        bindServicePriceToView(
                            requireContext(), it, requireView().findViewById(R.id.fca_price_tv),
                            clinicService.promotionPrice!!,
                            clinicService.currencyCode
                        )
                    }
                }
                requireView().findViewById<AppCompatTextView>(R.id.fca_original_price_tv).run {
                    visibility = View.VISIBLE
                    paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    text = CurrencyUtil.formatCurrencyForLocale(
                        context, clinicService.currencyCode, clinicService.listPrice)
                }
            }
        }
    }

    /**
     * A value of zero or less reads "covered" for subscription payments and "free" otherwise. Any
     * positive amount is formatted in the given currency.
     */
    private fun bindPriceToView(context: Context, bookFlowModel: BookPhysicianModel, view: TextView, price: Double, currency: String?) {
        if (price <= 0) {
            if ("SUBSCRIPTION" == bookFlowModel.paymentType?.data?.paymentType) {
                view.setText(R.string.covered)
            } else {
                view.setText(R.string.free)
            }
        } else {
            view.text = CurrencyUtil.formatCurrencyForLocale(context, currency, price)
        }
    }
    /**
     * Same rules as bindPriceToView, used for the service row while that method fills the total
     * row.
     */
    private fun bindServicePriceToView(context: Context, bookFlowModel: BookPhysicianModel, view: TextView, price: Double, currency: String?) {
        if (price <= 0) {
            if ("SUBSCRIPTION" == bookFlowModel.paymentType?.data?.paymentType) {
                view.setText(R.string.covered)
            } else {
                view.setText(R.string.free)
            }
        } else {
            view.text = CurrencyUtil.formatCurrencyForLocale(context, currency, price)
        }
    }

    /**
     * A positive amount shows as a deduction in VND, for example 50000 becomes "-" plus the
     * formatted 50000. Zero or less hides the row.
     */
    private fun updateSubscriptionCredit(amout: Double) {
        if (amout > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.fca_subscriptionCredit_value_tv).text =
                "-" + CurrencyUtil.formatCurrencyForLocale(requireContext(), "VND", amout)
            requireView().findViewById<Group>(R.id.fca_subscriptionCredit_group).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Group>(R.id.fca_subscriptionCredit_group).visibility = View.GONE
        }
    }

    /**
     * Same rule as subscription credit, applied to the reward credit row.
     */
    private fun updateRewardCredit(amout: Double) {
        if (amout > 0) {
            requireView().findViewById<AppCompatTextView>(R.id.fca_rewardCredit_value_tv).text =
                "-" + CurrencyUtil.formatCurrencyForLocale(requireContext(), "VND", amout)
            requireView().findViewById<Group>(R.id.fca_rewardCredit_group).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Group>(R.id.fca_rewardCredit_group).visibility = View.GONE
        }
    }

    /**
     * Promotion, voucher and credit are checked in that order, each overwriting the title and
     * text. When several are set, the credit wins. A selected reward with no positive value hides
     * the row and returns early.
     */
    private fun updateSelectedReward(bookFlowModel: BookPhysicianModel, context: Context) {
        if (bookFlowModel.hasAnySelectedReward()) {
            if (!isRewardValueValid(bookFlowModel)) {
                requireView().findViewById<Group>(R.id.fca_reward_group).visibility = View.GONE
                return
            }

            var rewardText = ""
            val selectedUserPromotion = bookFlowModel.selectedUserPromotion
            selectedUserPromotion?.promotion?.run {
                rewardText = "-" + getFormattedPromoValue(context)
                requireView().findViewById<AppCompatTextView>(R.id.fca_reward_title_tv)
                    .setText(getString(R.string.promo))
            }
            val selectedUserVoucher = bookFlowModel.selectedUserVoucher
            selectedUserVoucher?.promotion?.run {
                rewardText = "-" + getFormattedPromoValue(context)
                requireView().findViewById<AppCompatTextView>(R.id.fca_reward_title_tv)
                    .setText(getString(R.string.available_voucher_label))
            }
            val selectedUserCredit = bookFlowModel.selectedUserCredit
            selectedUserCredit?.run {
                // The credit row shows the amount the view model reports as applied, not the
                // credit's total value. It defaults to 0.0 and to VND when no currency is given.
                val appliedCreditValue: Double = viewModel.getAppliedCreditValue() ?: 0.0
                rewardText = "-" + CurrencyUtil.formatCurrencyForLocale(
                    context,
                    currencyCode ?: "VND", appliedCreditValue
                )
                requireView().findViewById<AppCompatTextView>(R.id.fca_reward_title_tv)
                    .setText(getString(R.string.credit))
            }
            requireView().findViewById<AppCompatTextView>(R.id.fca_reward_value_tv).text = rewardText
            requireView().findViewById<Group>(R.id.fca_reward_group).visibility = View.VISIBLE

        } else {
            requireView().findViewById<Group>(R.id.fca_reward_group).visibility = View.GONE
        }
    }

    /**
     * Valid when any selected reward has a positive amount. For example, a promo maxAmount of 0
     * with 20000 credit is valid. With no reward selected, the answer is false.
     */
    private fun isRewardValueValid(bookFlowModel: BookPhysicianModel): Boolean {
        if (bookFlowModel.hasAnySelectedReward()) {
            val promoValue: Double? = bookFlowModel.selectedUserPromotion?.promotion?.maxAmount
            val voucherValue: Double? = bookFlowModel.selectedUserVoucher?.promotion?.maxAmount
            val creditValue: Double? = bookFlowModel.selectedUserCredit?.totalCreditValue
            val isPromoValueValid = promoValue != null && promoValue > 0
            val isVoucherValid = voucherValue != null && voucherValue > 0.0
            val isCreditValid = creditValue != null && creditValue > 0.0
            return isPromoValueValid || isVoucherValid || isCreditValid
        }
        return false
    }

    /**
     * Used for every non-clinic booking, with the current entry-instruction text, or "" when it is
     * null. An alarm for the upcoming appointment is set only for a non-null response and an
     * exact, case-sensitive TELEMEDICINE match. The confirmation dialog follows in all cases.
     */
    internal fun callApiScheduleHomeVisitAppointment() {
        viewModel.scheduleAppointmentWithCP(requireView().findViewById<AppCompatTextView>(R.id.fca_entry_instruction_edt).text?.toString() ?: "") { response ->
            trackSuccessfulBooking()
            if (response != null && "TELEMEDICINE".equals(officeType, ignoreCase = false)) {
                val bookPhysicianModel = bookPhysicianModel
                AlarmUtil.createAlarmNotifyUpCommingAppt(context, AppointmentAlarm(response.appointmentID, bookPhysicianModel?.windowStart))
            }
            showConfirmBookingDialog()
        }
    }

    private fun showConfirmBookingDialog() {
        // Always shows the single lazily built dialog instance, so its title stays the one fixed
        // on first access.
        confirmBookingDialog?.safeShow(childFragmentManager)
    }

    fun hideConfirmBookingDialog() {
        (childFragmentManager.findFragmentByTag(confirmBookingDialog?.tagName) as? ConfirmBookingDialogFragment)?.dismiss()
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so each is removed when the view is destroyed
     * and added again on the next observeLiveData call.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.scheduleAppointmentLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                // The pair's second element is a callback run with the first. Setting the value
                // back to null afterwards stops LiveData from handing the same pair to an observer
                // attached later.
                it.second?.invoke(it.first)
                viewModel.scheduleAppointmentLiveData.value = null
            }
        }
        viewModel.paymentMethodEditedEvent.observe(viewLifecycleOwner) {
            context?.run {
                // After the payment method is edited, only the reward row is rebound, not the
                // whole screen.
                bookPhysicianModel?.let { updateSelectedReward(it, this) }
            }
        }
        viewModel.failBookingReasonLiveData.observe(viewLifecycleOwner) {
            trackFailBooking(it)
        }
        viewModel.smartClinicServicePaymentTypeLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatImageView>(R.id.fca_service_icon_iv).loadImageWithTransparentPixels(
                it.clinicService?.iconURL
            )
            requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv).setText(it.clinicService?.title)
            updatePriceForSmartClinic(it.clinicService)
        }
        // Clinic success shows the same confirmation dialog as the other types and logs its own
        // tracking event.
        viewModel.onSmartClinicAppointmentBookedSuccessfully.observe(viewLifecycleOwner) {
            showConfirmBookingDialog()
            trackSuccessfulSmartClinicBooking()
        }
    }

    /**
     * For TELEMEDICINE with the reminder preference on, a prompt appears. Its negative button
     * turns the preference off, and any button then ends the flow. The early return stops
     * endAppointment from running twice.
     */
    internal fun checkNShowReminder() {
        if ("TELEMEDICINE".equals(officeType, ignoreCase = true)) {
            if (JioAppPreferences.INSTANCE.isConsultationReminder()) {
                JioDialogUtil.getConsultReminderDialog(
                    baseActivity
                ) { _, which ->
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        JioAppPreferences.INSTANCE.setConsultationReminder(false)
                    }
                    endAppointment()
                }.show()
                return
            }
        }
        endAppointment()
    }

    private fun endAppointment() {
        // Tells the flow owner the booking is finished. The OK path, the reminder prompt and the
        // calendar return all arrive here.
        viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.CompletedBooking())
    }

    /**
     * Builds a calendar insert with the title "<app name> - <type>", where the type is empty for
     * telemedicine. The description lists the patient, the doctor and the on-screen service name.
     * The begin time comes from the selected time. Only HOMEVISIT adds an end time, from timeBlock
     * minutes: 60 gives start plus 3,600,000 ms.
     */
    internal fun addEventToCalendar() {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.data = CalendarContract.Events.CONTENT_URI

        var reason = ""
        val title: String
        when {
            "HOMEVISIT" == officeType -> {
                title = getString(R.string.home_visit_appointment)
            }
            "CLINIC" == officeType -> {
                title = getString(R.string.smart_clinic_appointment)
            }
            else -> {
                title = ""
            }
        }

        intent.putExtra(CalendarContract.Events.TITLE, getString(R.string.app_name_pro) + " - " + title)

        viewModel.syncUserProfile?.let { user ->
            reason = getString(R.string.fragment_hv_confirm_patient) + ": " + user.fullNameWithFallback
        }
        viewModel.syncBookPhysicianModel?.let { bookPhysicianModel ->
            bookPhysicianModel.doctorProfile?.let { doctorProfile ->
                reason += "\n" + getString(R.string.fragment_hv_confirm_doctor) + ": " + doctorProfile.fullName
            }
        }

        if (!requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv).text.isNullOrBlank()) {
            reason += "\n" + getString(R.string.fragment_non_us_appointment_info_service) + ": " + requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv).text
        }
        intent.putExtra(CalendarContract.Events.DESCRIPTION, reason)

        viewModel.syncSelectedTime?.let {
            val timeStampStart = it.toLong()
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, timeStampStart)
            if ("HOMEVISIT" == officeType) {
                intent.putExtra(
                    CalendarContract.EXTRA_EVENT_END_TIME, timeStampStart + viewModel.timeBlock * 60 * 1000
                )
            }
        }

        // The location is the visit address for home visits and the clinic office address for
        // clinics. Other types get no location extra.
        val address: String? = if ("HOMEVISIT" == officeType) {
            viewModel.syncBookPhysicianModel?.address
        } else if ("CLINIC" == officeType) {
            viewModel.syncBookPhysicianModel?.smartClinic?.office?.address
        } else {
            null
        }
        address?.let {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, it)
        }
        // Request code 4 is matched in onActivityResult so the flow can end after the calendar
        // screen closes.
        startActivityForResult(intent, 4)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored, so saving or cancelling the event both finish the booking.
        when (requestCode) {
            4 -> {
                // Special case back from add event
                endAppointment()
            }
        }
    }
    /**
     * HOMEVISIT, matched exactly, runs the action at once. For other types the action runs once
     * the overlay permission is held or overlays are allowed. Otherwise a prompt appears: allow
     * starts the permission-checked request, and any other button still runs the action, so
     * booking goes ahead without the permission.
     */
    private fun checkHaveOverLayPermission(todo: (() -> Unit)?) {
        if ("HOMEVISIT".equals(officeType, ignoreCase = false)) {
            todo?.invoke()
            return
        }
        if (PermissionUtils.hasSelfPermissions(
                activity,
                Manifest.permission.SYSTEM_ALERT_WINDOW
            ) || Settings.canDrawOverlays(activity)
        ) {
            todo?.invoke()
        } else {
            val message = activity?.resources?.getString(R.string.ask_call_permission_pip)
            mAlertDialog = JioDialogUtil.getAlertDialog(
                activity,
                activity?.resources?.getString(R.string.app_name),
                message, activity?.resources?.getString(R.string.allow_permission),
                activity?.resources?.getString(R.string.deny_permission),
                DialogUtils.FLAG_RESOURCE_NULL
            ) { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    systemAlertWindowWithPermissionCheck()
                } else {
                    todo?.invoke()
                }
                mAlertDialog?.dismiss()
            }
            mAlertDialog?.setCancelable(true)
            mAlertDialog?.show()
        }
    }

    private fun trackContinueButtonClicked() {
        // These events use the builder that already carries the default parameters.
        getAppTrackerBuilderWithDefaultParams().build().logEvent("Continue_Btn_Clicked")
    }

    private fun trackSuccessfulBooking() {
        getAppTrackerBuilderWithDefaultParams().build().logEvent("Successful_Booking")
    }

    private fun trackFailBooking(error: ErrorResponse?) {
        // A null error logs null for both the error code and message.
        getAppTrackerBuilderWithDefaultParams()
            .addParam("ErrorCode", error?.errorCode)
            .addParam("ErrorMessage", error?.message)
            .build().logEvent("Failed_Booking")
    }

    private fun trackSuccessfulSmartClinicBooking() {
        // This starts from a bare builder and adds the clinic service ID, screen and booking type
        // itself. It shares its event name with trackSuccessfulBooking.
        AppTracker.Builder()
            .addParam("ClinicServiceID", viewModel.syncBookPhysicianModel?.clinicService?.clinicServiceID)
            .addParam("Screen", getTrackingScreenName())
            .addParam("BookingType", viewModel.syncBookPhysicianModel?.officeType)
            .build().logEvent("Successful_Booking")
    }

    fun checkDiscount(discountType: String?) {

    }

    /**
     * Stores the dialog in mAlertDialog so the click handler can dismiss it. The positive button
     * proceeds with the pending permission request and the negative button cancels it.
     */
    private fun showPermissionDialog(
        activity: Activity,
        request: PermissionRequest,
        resId: Int
    ) {
        mAlertDialog = JioDialogUtil.getAlertDialog(
            activity,
            activity.resources.getString(R.string.app_name),
            activity.resources.getString(resId),
            activity.resources.getString(R.string.allow_permission),
            activity.resources.getString(R.string.deny_permission),
            DialogUtils.FLAG_RESOURCE_NULL
        ) { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> request.proceed()
                DialogInterface.BUTTON_NEGATIVE -> request.cancel()
            }
            mAlertDialog?.dismiss()
        }

        mAlertDialog?.setCancelable(true)
        mAlertDialog?.show()
    }
}
