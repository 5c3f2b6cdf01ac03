/*
 * Fills the views of an appointment detail screen from an Appointment. Each bind method gets its
 * target views from the caller and writes text, images and visibility into them. Where a row can
 * be tapped, it sets single-click listeners that switch fragments or start booking or meeting
 * flows. The Clinic variants read appointmentBasic without null checks and differ in time format
 * or in how several care providers are laid out. The only state is the two view models passed in
 * and a lazily built cancel dialog that sends the entered reason to
 * ApptDetailViewModel.cancelAppointment.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.util.StringUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.gotoMeeting
import com.zaldezo.patient.mvvm.model.appointment.ECP
import com.zaldezo.patient.mvvm.model.appointment.Patient
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.appointment.v433.CardInfo
import com.zaldezo.patient.mvvm.model.appointment.v433.PriceBreakDown
import com.zaldezo.patient.mvvm.model.appointment.v433.Type
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.appointment.AppointmentCancelReasonInputFragment
import com.zaldezo.patient.mvvm.ui.appointment.detail.ClinicDoctorItemViewBinder
import com.zaldezo.patient.mvvm.ui.appointment.detail.DoctorItemViewBinder
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.doctor_profile.ClinicDoctorProfileFragment
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ApptDetailViewModel
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ProviderRatingViewModel
import com.zaldezo.patient.share.utils.date.JioDateUtils

/**
 * Keeps no view references between calls, because every bind method works only on the views passed
 * to it. The list-building methods clear their container first, so they can be called again
 * whenever a new Appointment arrives.
 */
class ApptDetailDelegate(
    private val viewModel: ApptDetailViewModel,
    private val ratingDialogViewModel: ProviderRatingViewModel
) {
    /**
     * Maps appointmentType to a title string and falls back to "--" for null or unknown types:
     * "HOME" gives the home-visit title, while an unlisted value such as "VIDEO" gives "--". The
     * status text and its color both come from the appointment itself, and the status view is made
     * visible on every call.
     */
    fun bindHeaderData(context: Context, appointment: Appointment, typeTv: TextView, timeTv: TextView, statusTv: TextView) {
        typeTv.text = when (appointment.appointmentBasic?.appointmentType) {
            "TELEMED" -> context.getString(R.string.frag_get_care_tele_title_text)
            "HOME" -> context.getString(R.string.frag_get_care_home_visit_title_text)
            "CLINIC" -> context.getString(R.string.smart_clinic)
            else -> "--"
        }
        // The time and the time zone may both be null here, and DateUtil.formatTimeForHeader
        // receives them as they are.
        timeTv.text = DateUtil.formatTimeForHeader(
                appointment.appointmentBasic?.appointmentTime,
                appointment.appointmentBasic?.timeZoneName
        )
        statusTv.visibility = View.VISIBLE
        statusTv.text = appointment.getCurrentAppointmentStatusString(context)
        statusTv.setTextColor(appointment.getCurrentAppointmentStatusColor(context))
    }

    /**
     * Uses the same type mapping as bindHeaderData but reads appointmentBasic without a safe call,
     * so it relies on that field being present. It formats the time with the AM/PM variant.
     */
    fun bindHeaderDataClinic(context: Context, appointment: Appointment, typeTv: TextView, timeTv: TextView, statusTv: TextView) {
        typeTv.text = when (appointment.appointmentBasic.appointmentType) {
            "TELEMED" -> context.getString(R.string.frag_get_care_tele_title_text)
            "HOME" -> context.getString(R.string.frag_get_care_home_visit_title_text)
            "CLINIC" -> context.getString(R.string.smart_clinic)
            else -> "--"
        }
        timeTv.text = DateUtil.formatTimeForHeaderAmPm(
                appointment.appointmentBasic.appointmentTime,
                appointment.appointmentBasic.timeZoneName
        )
        statusTv.visibility = View.VISIBLE
        statusTv.text = appointment.getCurrentAppointmentStatusString(context)
        statusTv.setTextColor(appointment.getCurrentAppointmentStatusColor(context))
    }

    /**
     * Shows a single care provider: the name with a role-based fallback, an avatar from its URL or
     * a gender default, and tap targets that open the clinic doctor profile.
     */
    fun bindProviderData(context: Context,
                         ecp: ECP,
                         fragment: BaseLifeCycleFragment<*>,
                         doctorListView: ViewGroup,
                         title: TextView,
                         doctorName: TextView,
                         doctorAvatar: AppCompatImageView,
                         cv_next: CardView) {
        title.text = context.getString(R.string.fragment_hv_confirm_doctor)
        doctorName.visibility = View.VISIBLE
        doctorListView.visibility = View.GONE
        cv_next.visibility = View.VISIBLE
        doctorName.text = ecp.getFullNameWithFallbackBasedOnRole(context)
        // The avatar URL is loaded only when it is non-empty. Otherwise a bundled drawable is
        // used, and every gender other than FEMALE, null included, gets the male one.
        if (!StringUtils.isNullOrEmpty(ecp.avatar?.fileURL)) {
            doctorAvatar.loadCircleDoctorAvatar(ecp.avatar?.fileURL, ecp.gender)
        } else {
            if (Gender.FEMALE == ecp.gender) {
                doctorAvatar.setImageResource(R.drawable.ic_avatar_doctor_default_female)
            } else {
                doctorAvatar.setImageResource(R.drawable.ic_avatar_doctor_default_male)
            }
        }
        // The title owns the navigation, and the name and the arrow card forward to it through
        // callOnClick, so all three taps take one path. A null userID does nothing, and a userID
        // of 2 opens no profile.
        title.setOnSingleClickListener {
            ecp.userID?.let { userId ->
                if (userId != 2L) {
                    fragment.switchFragment(ClinicDoctorProfileFragment.newInstance(userId))
                }
            }
        }
        doctorName.setOnSingleClickListener { title.callOnClick() }
        cv_next.setOnSingleClickListener { title.callOnClick() }
    }

    /**
     * Chooses a layout by provider count. A null list keeps the single-doctor layout with an empty
     * name and leaves the avatar and listeners as they were. Exactly one provider is shown as in
     * bindProviderData. Any other size, an empty list included, switches to the plural title and
     * adds one ClinicDoctorItemViewBinder row per provider.
     */
    fun bindProvidersDataClinic(context: Context,
                                appointment: Appointment,
                                fragment: BaseLifeCycleFragment<*>,
                                doctorListView: ViewGroup,
                                title: TextView,
                                doctorName: TextView,
                                doctorAvatar: AppCompatImageView,
                                cv_next: CardView) {
        val ecps = appointment.appointmentBasic.careProviders
        // Cleared before the branches so a repeated bind does not stack rows from an earlier call.
        doctorListView.removeAllViews()
        if (ecps == null) {
            title.text = context.getString(R.string.fragment_hv_confirm_doctor)
            doctorName.visibility = View.VISIBLE
            doctorListView.visibility = View.GONE
            doctorName.text = ""
            cv_next.visibility = View.VISIBLE
        } else if (ecps.size == 1) {
            title.text = context.getString(R.string.fragment_hv_confirm_doctor)
            doctorName.visibility = View.VISIBLE
            doctorListView.visibility = View.GONE
            cv_next.visibility = View.VISIBLE
            val ecp = ecps.first()
            doctorName.text = ecp.getFullNameWithFallbackBasedOnRole(context)
            if (!StringUtils.isNullOrEmpty(ecp.avatar?.fileURL)) {
                doctorAvatar.loadCircleDoctorAvatar(ecp.avatar?.fileURL, ecp.gender)
            } else {
                if (Gender.FEMALE == ecp.gender) {
                    doctorAvatar.setImageResource(R.drawable.ic_avatar_doctor_default_female)
                } else {
                    doctorAvatar.setImageResource(R.drawable.ic_avatar_doctor_default_male)
                }
            }
            title.setOnSingleClickListener {
                // Reads the first provider again at click time from the same captured list.
                val ecp = ecps.first()
                ecp.userID?.let { userId ->
                    if (userId != 2L) {
                        fragment.switchFragment(ClinicDoctorProfileFragment.newInstance(userId))
                    }
                }
            }
            doctorName.setOnSingleClickListener { title.callOnClick() }
            cv_next.setOnSingleClickListener { title.callOnClick() }
        } else {
            title.text = context.getString(R.string.fragment_hv_confirm_doctors)
            doctorName.visibility = View.GONE
            doctorListView.visibility = View.VISIBLE
            doctorAvatar.setImageResource(R.drawable.ic_avatar_doctor_default_male)
            cv_next.visibility = View.GONE
            // The last argument is true only for the final index, so with 3 providers only index 2
            // passes true. Each binder is built for its effect on doctorListView and is not kept.
            ecps.forEachIndexed { index, ecp ->
                ClinicDoctorItemViewBinder(
                    fragment,
                    doctorListView,
                    ecp,
                    index == ecps.size - 1
                )
            }
        }
    }

    /**
     * Does nothing when appointmentBasic or service is null, leaving both views as they were. The
     * same placeholder drawable is passed for both fallback image arguments.
     */
    fun bindServiceData(appointment: Appointment, serviceNameTv: TextView, serviceIconIv: ImageView) {
        appointment.appointmentBasic?.service?.also { service ->
            serviceNameTv.text = service.serviceName
            serviceIconIv.loadImageWithTransparentPixels(
                service.iconURL,
                R.drawable.ic_service_place_holder,
                R.drawable.ic_service_place_holder
            )
        }
    }

    /**
     * Skips binding entirely when there is no patient. A null avatar URL is passed on to
     * loadCircleAvatar unchanged.
     */
    fun bindPatientData(appointment: Appointment, avatarIv: ImageView, nameTv: TextView) {
        appointment.appointmentBasic?.patient?.also { patient ->
            avatarIv.loadCircleAvatar(patient.avatar?.fileURL)
            nameTv.text = patient.getFullNameWithFallback()
        }
    }

    /**
     * The middle flag to loadCircleAvatar is true for patients aged 15 or under: an age of 15
     * passes true and 16 passes false. With no dob the flag is false.
     */
    fun bindPatientDataClinic(patient: Patient?, avatarIv: ImageView, nameTv: TextView) {
        patient?.also {
            // This non-empty check on dob is what lets the next line use !! on it.
            if (!patient.dob.isNullOrEmpty()) {
                val dob = JioDateUtils.FORMAT_API.parse(patient.dob!!)
                val age = JioDateUtils.getAge(dob)
                avatarIv.loadCircleAvatar(
                    patient.avatar?.fileURL,
                    age <= 15,
                    patient.gender
                )
            } else {
                avatarIv.loadCircleAvatar(
                    patient.avatar?.fileURL,
                    false,
                    patient.gender
                )
            }
            nameTv.text = patient.getFullNameWithFallback()
        }
    }

    /**
     * A null or empty reason hides the whole group; otherwise only the reason text is set.
     */
    fun bindReasonData(appointment: Appointment, reasonGroup: Group, reasonTv: TextView) {
        if (appointment.appointmentBasic?.reason.isNullOrEmpty()) {
            reasonGroup.visibility = View.GONE
        } else {
            reasonTv.text = appointment.appointmentBasic?.reason
        }
    }

    /**
     * With feedback present, the layout is shown, a missing rating counts as 0 of 5 stars, and an
     * empty comment hides the comment text. The run branch hides the layout only when there is no
     * feedback, because also returns its non-null receiver.
     */
    fun bindFeedbackData(appointment: Appointment, feedBackLayout: View, ratingBar: RatingBar, feedBackTv: TextView) {
        appointment.appointmentBasic?.feedback?.also { feedBack ->
            feedBackLayout.visibility = View.VISIBLE
            ratingBar.numStars = 5
            ratingBar.rating = feedBack.rating ?: 0f
            if (feedBack.comment.isNullOrEmpty()) {
                feedBackTv.visibility = View.GONE
            } else {
                feedBackTv.text = feedBack.comment
            }
        } ?: run {
            feedBackLayout.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the provider list from scratch. Each DoctorItemViewBinder gets a callback that
     * forwards the provider id to chatClick, so leaving chatClick null makes those taps do
     * nothing.
     */
    fun bindProvidersData(appointment: Appointment,
                          fragment: BaseLifeCycleFragment<*>,
                          doctorListView: ViewGroup,
                          chatClick: ((Long) -> Unit)? = null) {
        val providers = appointment.appointmentBasic?.careProviders
        doctorListView.removeAllViews()
        providers?.forEach {
            DoctorItemViewBinder(fragment, doctorListView, it) { id -> chatClick?.invoke(id) }
        }
    }

    /**
     * With a payment present, the payment type selects the label, and only "CARD" fills the card
     * block; an unknown type leaves paymentTv untouched. The group is hidden when the FINAL_PRICE
     * entry is exactly 0, so a free appointment paid by VOUCHER still gets its label set but stays
     * hidden. Without a payment, clinic appointments show the clinic price note and other types
     * hide the group.
     */
    fun bindPaymentData(appointment: Appointment,
                        paymentTv: TextView,
                        cardInfoLayout: View,
                        cardNumberTv: TextView,
                        cardNameTv: TextView,
                        expiryDate: TextView,
                        paymentGroup: Group) {
        if (appointment.appointmentBasic?.payment != null) {
            // Stays false when there is no breakdown list or no FINAL_PRICE entry, because a null
            // price never equals 0f.
            val isPriceZero = appointment.appointmentBasic?.priceBreakDowns?.firstOrNull { it.type == Type.FINAL_PRICE }?.price == 0f
            if (isPriceZero == true) {
                paymentGroup.visibility = View.GONE
            }
            // MOMO and MOMO_PREPAID share one label.
            when (appointment.appointmentBasic.payment.paymentType) {
                "CARD" -> {
                    paymentTv.setText(R.string.payment_infor_card)
                    showCardInfoLayout(
                        appointment.appointmentBasic.payment.cardInfo, cardInfoLayout,
                            cardNumberTv, cardNameTv, expiryDate
                    )
                }
                "VOUCHER" -> {
                    paymentTv.setText(R.string.fragment_hv_payment_method_voucher)
                }
                "SUBSCRIPTION" -> {
                    paymentTv.setText(R.string.fragment_hv_payment_method_subscriber)
                }
                "PROMO" -> {
                    paymentTv.setText(R.string.payment_infor_promo)
                }
                "CASH" -> {
                    paymentTv.setText(R.string.payment_infor_cash)
                }
                "MOMO_PREPAID" -> {
                    paymentTv.setText(R.string.fragment_hv_payment_method_momo)
                }
                "MOMO" -> {
                    paymentTv.setText(R.string.fragment_hv_payment_method_momo)
                }
                "TRANSFER" -> {
                    paymentTv.setText(R.string.fragment_hv_payment_method_transfer)
                }
            }
        } else {
            if (appointment.appointmentBasic?.appointmentType == "CLINIC") {
                paymentTv.setText(R.string.clinic_booking_price_note)
            } else {
                paymentGroup.visibility = View.GONE
            }
        }
    }

    /**
     * Shows only the last four digits behind a fixed mask, and the expiry as month and year joined
     * with a slash. A null cardInfo leaves the card layout as it was.
     */
    private fun showCardInfoLayout(cardInfo: CardInfo?,
                                   cardInfoLayout: View,
                                   cardNumberTv: TextView,
                                   cardNameTv: TextView,
                                   expiryDate: TextView) {
        cardInfo?.also {
            cardInfoLayout.visibility = View.VISIBLE
            cardNumberTv.text = "xxxx xxxx xxxx ${cardInfo.last4}"
            cardNameTv.text = cardInfo.nameOnCard
            expiryDate.text = "${cardInfo.expirationMonth}/${cardInfo.expirationYear}"
        }
    }

    /**
     * Clears container and inflates one item_price_breakdown row per entry. FINAL_PRICE rows show
     * their value in the bold text view, and all other rows use the regular one. A null or empty
     * list leaves the container untouched. With a null activity nothing is inflated, so the
     * container is cleared and shown but stays empty.
     */
    fun bindPriceData(priceBreakDownList: List<PriceBreakDown>?,
                      container: LinearLayout,
                      activity: Activity?) {
        if (!priceBreakDownList.isNullOrEmpty()) {
            container.visibility = View.VISIBLE
            container.removeAllViews()
            priceBreakDownList.forEach { priceBreakDown ->
                val view = activity?.layoutInflater?.inflate(
                    R.layout.item_price_breakdown,
                    container,
                    false
                )
                val titleTv = view?.findViewById<TextView>(R.id.ipb_title_tv)
                titleTv?.text = priceBreakDown.label
                val priceTv = view?.findViewById<TextView>(R.id.ipb_value_tv)
                val priceBoldTv =
                    view?.findViewById<TextView>(R.id.ipb_value_bold_tv)
                if (priceBreakDown.type == Type.FINAL_PRICE) {
                    priceTv?.visibility = View.GONE
                    priceBoldTv?.visibility = View.VISIBLE
                    priceBoldTv?.text = priceBreakDown.value
                } else {
                    priceTv?.visibility = View.VISIBLE
                    priceBoldTv?.visibility = View.GONE
                    priceTv?.text = priceBreakDown.value
                }
                view?.also { container.addView(it) }
            }
        }
    }

    /**
     * Built on first use and reused for every tap on the cancel button. The reason the user
     * submits is passed to viewModel.cancelAppointment.
     */
    private val cancelConfirmDialog: AppointmentCancelReasonInputFragment by lazy {
        AppointmentCancelReasonInputFragment().apply {
            onSubmitConfirmed = { message ->
                viewModel.cancelAppointment(message)
            }
        }
    }

    /**
     * Hides the book-another views and the cancel button first, then sets each one up only when
     * its rule holds. The book-another click handler is set only when canBookAnother is true and
     * canJoinMeeting is false. Its booking type maps TELEMED to TELEMEDICINE and HOME to HOMEVISIT
     * and passes CLINIC unchanged.
     */
    fun setUpBottomButton(appointment: Appointment,
                          fragment: BaseFragment,
                          cancelBtn: View? = null,
                          bookAnotherButtonGroup: Group? = null,
                          bookAnotherBtn: View? = null,
                          joinMeetingBtn: View? = null) {
        bookAnotherButtonGroup?.visibility = View.GONE
        bookAnotherBtn?.visibility = View.GONE
        cancelBtn?.visibility = View.GONE
        if (appointment.isCancellable()) {
            cancelBtn?.visibility = View.VISIBLE
            cancelBtn?.setOnSingleClickListener {
                // Shown on the fragment's child fragment manager under the dialog's own tagName.
                cancelConfirmDialog.show(
                    fragment.childFragmentManager,
                    cancelConfirmDialog.tagName
                )
            }
        }
        if (appointment.canBookAnother() && !appointment.canJoinMeeting()) {
            bookAnotherButtonGroup?.visibility = View.VISIBLE
            bookAnotherBtn?.visibility = View.VISIBLE
            bookAnotherBtn?.setOnSingleClickListener {
                when (appointment.appointmentBasic?.appointmentType) {
                    "TELEMED" -> {
                        fragment.gotoBooking("TELEMEDICINE")
                    }
                    "HOME" -> {
                        fragment.gotoBooking("HOMEVISIT")
                    }
                    "CLINIC" -> {
                        fragment.gotoBooking("CLINIC")
                    }
                }
            }
        }
        // The join button is enabled when a meeting can be joined. A TELEMED appointment that
        // cannot be joined yet keeps the button visible but disabled, and every other type hides
        // it.
        if (appointment.canJoinMeeting()) {
            joinMeetingBtn?.visibility = View.VISIBLE
            joinMeetingBtn?.isEnabled = true
            joinMeetingBtn?.setOnSingleClickListener {
                // A null messagingCall makes the tap do nothing.
                val messagingCall = appointment.messagingCall
                messagingCall?.also { fragment.gotoMeeting(messagingCall) }
            }
        } else {
            if (appointment.appointmentBasic?.appointmentType == "TELEMED") {
                joinMeetingBtn?.visibility = View.VISIBLE
                joinMeetingBtn?.isEnabled = false
            } else {
                joinMeetingBtn?.visibility = View.GONE
            }
        }
        bookAnotherBtn?.visibility = View.GONE
    }

    /**
     * Opens the rating dialog only when there is no feedback yet and the timeline status is
     * ADDED_NOTE or COMPLETED. A null status or timeline never matches.
     */
    fun showRatingDialogIfPossible(appointment: Appointment, childFragmentManager: FragmentManager) {
        val currentStatus = appointment.appointmentBasic?.timeline?.currentStatus
        if (appointment.appointmentBasic?.feedback == null &&
            ("ADDED_NOTE" == currentStatus ||
            "COMPLETED" == currentStatus)
        ) {
            ProviderRatingDialogFragment.newInstance().also {
                it.safeShow(childFragmentManager)
                // Set after safeShow is called, through value, which LiveData allows only on the
                // main thread.
                ratingDialogViewModel.appointmentLiveData.value = appointment
            }
        }
    }
}
