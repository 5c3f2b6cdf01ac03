/*
 * Shows the detail screen for a single appointment or follow-up appointment, filling one shared
 * layout from data that ApptDetailViewModel loads. onViewCreated reads the IDs from the fragment
 * arguments and starts the fetches, and observeLiveData routes each result into bindData, which
 * fills the header, service, provider, patient, reason, payment, feedback and clinic sections,
 * mostly through ApptDetailDelegate. Each bind resets curColor so that getBackgroundByOrder gives
 * the sections that are shown their backgrounds in a fixed rotating order. For TELEMED
 * appointments the cancel and join buttons are wired from the appointment state. The hotline call
 * goes through PermissionsDispatcher, and a rating submitted through the activity-scoped
 * ProviderRatingViewModel triggers a reload of the appointment.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.goToUserReferral
import com.zaldezo.patient.gotoMeeting
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.appointment.v433.PriceBreakDown
import com.zaldezo.patient.mvvm.model.appointment.v433.Type
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.appointment.AppointmentCancelReasonInputFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.loadImage
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.utils.setTextGradient
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ApptDetailViewModel
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ProviderRatingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class SmartClinicApptDetailFragment : BaseLifeCycleFragment<ApptDetailViewModel>() {

    companion object {
        /**
         * Either ID may be passed alone. Both are stored in the argument bundle through
         * BundleBuilder and read back in onViewCreated, where only positive values start a fetch.
         */
        fun newInstance(appointmentID: Long? = null, followUpAppointmentID: Long? = null): SmartClinicApptDetailFragment {
            val fragment = SmartClinicApptDetailFragment()
            val args = BundleBuilder.createAppointmentDetailBundle(appointmentID, null, followAppointmentID = followUpAppointmentID)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This view model is scoped to the activity, so the rating dialog shown through the delegate
     * and this fragment share the same instance and its submit event.
     */
    private val ratingDialogViewModel: ProviderRatingViewModel by activityViewModels()
    /**
     * The delegate is created lazily on first use inside bindData, after the fragment's own view
     * model is available. The same delegate is then reused for every later bind.
     */
    private val delegate by lazy { ApptDetailDelegate(viewModel, ratingDialogViewModel) }

    /**
     * This is the index of the next entry in colors and stays in the range 0 to 4. bindData sets
     * it back to 0 at the start of each bind, so the section backgrounds always begin with the
     * first drawable.
     */
    private var curColor = 0
    /**
     * getBackgroundByOrder hard-codes index 4 as the wrap point, so this array must keep exactly
     * five entries.
     */
    private val colors : Array<Int> = arrayOf(R.drawable.bg_specialties, R.drawable.bg_schools, R.drawable.bg_degrees, R.drawable.bg_language, R.drawable.bg_practice )

    override fun getViewModelClass(): Class<ApptDetailViewModel>
        = ApptDetailViewModel::class.java

    /**
     * The cancel-reason fragment is built once and reused for every cancel attempt. Submitting a
     * reason passes that text to viewModel.cancelAppointment.
     */
    private val cancelConfirmDialog : AppointmentCancelReasonInputFragment by lazy {
        AppointmentCancelReasonInputFragment().apply {
            onSubmitConfirmed = {
                viewModel.cancelAppointment(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_clinic_appt_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.lch_back_iv).setOnClickListener { finishFragment() }
        // A null or non-positive appointment ID skips the fetch. If both IDs are positive, both
        // requests run and both results are bound into the same views.
        if(BundleBuilder.getAppointmentID(arguments)!=null && BundleBuilder.getAppointmentID(arguments)!! >0)
            viewModel.getAppointmentDetail(BundleBuilder.getAppointmentID(arguments))

        // A follow-up ID starts the follow-up fetch, and its result reaches bindData through
        // followUpAppointmentLiveData.
        if(BundleBuilder.getFollowAppointmentID(arguments)!=null && BundleBuilder.getFollowAppointmentID(arguments)!! >0)
            viewModel.getAppointmentFollowUpDetails(BundleBuilder.getFollowAppointmentID(arguments))

        requireView().findViewById<LinearLayout>(R.id.btn_contact_our_hotline).setOnClickListener(object :
            DebouncedOnClickListener() {
            override fun onDebouncedClick(view: View) {
                // The hotline number comes from the global configuration. A null or empty number
                // makes the tap do nothing.
                val hotline = JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
                if(hotline!=null && hotline.isNotEmpty())
                    // This generated wrapper checks or requests CALL_PHONE and calls callPhone
                    // only once the permission is granted.
                    callPhoneWithPermissionCheck(hotline!!)
            }
        })

    }

    /**
     * Each stream calls bindData with only its own argument, so one emission fills only the
     * follow-up part or only the appointment part. When both kinds arrive, the later one
     * overwrites the views they share, such as the header texts.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.appointmentLiveData.observe(viewLifecycleOwner) {
            bindData(appointment = it)
        }
        viewModel.followUpAppointmentLiveData.observe(viewLifecycleOwner) {
            bindData(followUpAppointment = it)
        }
        ratingDialogViewModel.onRatingSubmittedSuccessfullyEvent.observe(viewLifecycleOwner) {
            // After a successful rating, the appointment is fetched again with the same argument
            // ID, so the feedback section is bound again from fresh data.
            viewModel.getAppointmentDetail(BundleBuilder.getAppointmentID(arguments))
        }
    }

    // Cycles through the section backgrounds in order
    private fun getBackgroundByOrder () : Drawable? {

        // Calls return colors[0], [1], [2], [3], then [4] with a reset to 0, then colors[0] again.
        // For example, a sixth section in one bind gets the same drawable as the first.
        if(curColor == 4){
            curColor = 0
            return ContextCompat.getDrawable(requireContext(), colors[4])
        }else{
            curColor++
            return ContextCompat.getDrawable(requireContext(), colors[curColor-1])
        }

    }

    /**
     * Only non-null arguments are bound. Within each branch, getBackgroundByOrder is called only
     * for sections that are shown, in top-to-bottom order, so hidden sections do not use up a
     * background.
     */
    private fun bindData(appointment: Appointment? = null, followUpAppointment: FollowUpAppointment? = null) {

        if (followUpAppointment != null) {

            // For example, a follow-up with no ecp but with a patient gives the service section
            // colors[0] and the patient section colors[1].
            curColor = 0
            requireView().findViewById<AppCompatTextView>(R.id.lch_type_tv).text = getString(R.string.follow_up_appointment)
            // The follow-up status goes into lch_time_tv, not into the status view, which is
            // cleared here.
            requireView().findViewById<AppCompatTextView>(R.id.lch_status_tv).text = ""

            // A null status and any status other than CANCELLED or MISSED both show the
            // waiting-for-confirmation text in the headline color. CANCELLED and MISSED show their
            // own text in red.
            if (followUpAppointment.currentStatus == null) {
                requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).text = getString(R.string.wait_for_confirm)
                requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.headline
                    )
                )
            } else {
                when (followUpAppointment.currentStatus) {
                    "CANCELLED" -> {
                        requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).text = getString(R.string.frag_appointment_list_cancel)
                        requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.main_red
                            )
                        )
                    }
                    "MISSED" -> {
                        requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).text = getString(R.string.frag_appointment_list_missed)
                        requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.main_red
                            )
                        )
                    }
                    else -> {
                        requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).text = getString(R.string.wait_for_confirm)
                        requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.headline
                            )
                        )
                    }
                }
            }
            // When service is null, the name and icon keep whatever they held before. The service
            // section still receives a background on the next step.
            followUpAppointment.service?.let {
                requireView().findViewById<AppCompatTextView>(R.id.fca_service_name_tv).text = it.serviceName
                val image = requireView().findViewById<FloatingActionButton>(R.id.fca_service_icon_iv)
                image.loadImageWithTransparentPixels(it.iconURL, R.drawable.ic_service_place_holder, R.drawable.ic_service_place_holder)
            }
            // The service section always takes the first background of a follow-up bind, whether
            // or not a service was present.
            requireView().findViewById<ConstraintLayout>(R.id.cl_service).background = getBackgroundByOrder()

            // Provider views are bound only when the follow-up has an ecp, and only then does
            // cl_dr take the next background.
            if(followUpAppointment.ecp!=null){
                with(delegate){
                    bindProviderData(
                        context = requireContext(),
                        ecp = followUpAppointment.ecp,
                        fragment = this@SmartClinicApptDetailFragment,
                        doctorListView = requireView().findViewById(R.id.lad_doctor_list_ll),
                        title = requireView().findViewById(R.id.fca_doctor_title_tv),
                        doctorName = requireView().findViewById(R.id.fca_doctor_name_tv),
                        doctorAvatar = requireView().findViewById(R.id.fca_doctor_icon_iv),
                        cv_next = requireView().findViewById(R.id.cv_next)
                    )
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_dr).background = getBackgroundByOrder()
            }

            with(delegate){
                bindPatientDataClinic(
                    patient = followUpAppointment.patient,
                    avatarIv = requireView().findViewById(R.id.fca_patient_icon_iv),
                    nameTv = requireView().findViewById(R.id.fca_patient_name_tv)
                )
            }
            // The patient section takes a background only for a non-null patient, although
            // bindPatientDataClinic is called either way.
            if(followUpAppointment.patient!=null){
                requireView().findViewById<ConstraintLayout>(R.id.cl_patient).background = getBackgroundByOrder()
            }

            // The follow-up reuses the reason section for its diagnostic note and changes the
            // section's title to match.
            if (followUpAppointment.diagnosticNote.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_reason).visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_reason).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.fca_reason_title_tv).text = getString(R.string.fragment_follow_up_detail_diagnostic_note)
                requireView().findViewById<AppCompatTextView>(R.id.fca_reason_tv).text = followUpAppointment.diagnosticNote
                requireView().findViewById<ConstraintLayout>(R.id.cl_reason).background = getBackgroundByOrder()
            }

            // The follow-up note section is shown and given a background only when the note has
            // text.
            if (followUpAppointment.note.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_follow_up_note).visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_follow_up_note).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.fca_follow_up_note_tv).text = followUpAppointment.note
                requireView().findViewById<ConstraintLayout>(R.id.cl_follow_up_note).background = getBackgroundByOrder()
            }

            // not needed for follow-up appointments
            requireView().findViewById<View>(R.id.fadwt_cl_smart_clinic).visibility = View.GONE
            // Feedback, invoice and the contact card are also hidden for follow-ups, while the
            // appointment branch below shows or hides feedback and invoice itself.
            requireView().findViewById<View>(R.id.lad_feedback_layout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_invoice).visibility = View.GONE

            requireView().findViewById<CardView>(R.id.cv_contact).visibility = View.GONE

            // Referral credit is bound for both kinds of appointment.
            bindingCreditData()

        }

        if(appointment!=null) {
            // The appointment branch restarts the background sequence on its own, so it never
            // continues from an earlier follow-up bind.
            curColor = 0

            with(delegate){
                bindHeaderDataClinic(
                    context = requireContext(),
                    appointment = appointment,
                    typeTv = requireView().findViewById(R.id.lch_type_tv),
                    timeTv = requireView().findViewById(R.id.lch_time_tv),
                    statusTv = requireView().findViewById(R.id.lch_status_tv)
                )
            }
            // The doctor name view is hidden before the delegate binds the provider views, and the
            // same view is passed to that delegate call.
            requireView().findViewById<AppCompatTextView>(R.id.fca_doctor_name_tv).visibility = View.GONE

            with(delegate){
                bindServiceData(
                    appointment = appointment,
                    serviceNameTv = requireView().findViewById(R.id.fca_service_name_tv),
                    serviceIconIv = requireView().findViewById(R.id.fca_service_icon_iv)
                )
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_service).background = getBackgroundByOrder()

            with(delegate){
                bindProvidersDataClinic(
                    requireContext(),
                    appointment = appointment,
                    fragment = this@SmartClinicApptDetailFragment,
                    doctorListView = requireView().findViewById(R.id.lad_doctor_list_ll),
                    title = requireView().findViewById(R.id.fca_doctor_title_tv),
                    doctorName =  requireView().findViewById(R.id.fca_doctor_name_tv),
                    doctorAvatar = requireView().findViewById(R.id.fca_doctor_icon_iv),
                    cv_next = requireView().findViewById(R.id.cv_next)
                )
            }
            // cl_dr takes a background only when the appointment lists care providers.
            if(appointment.appointmentBasic.careProviders !=null){
                requireView().findViewById<ConstraintLayout>(R.id.cl_dr).background = getBackgroundByOrder()
            }

            with(delegate){
                bindPatientDataClinic(
                    patient = appointment.appointmentBasic.patient,
                    avatarIv = requireView().findViewById(R.id.fca_patient_icon_iv),
                    nameTv = requireView().findViewById(R.id.fca_patient_name_tv)
                )
            }
            if(appointment.appointmentBasic.patient!=null){
                requireView().findViewById<ConstraintLayout>(R.id.cl_patient).background = getBackgroundByOrder()
            }

            // An empty or null reason hides the reason section, and that section then uses up no
            // background.
            if (appointment.appointmentBasic.reason.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_reason).visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_reason).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.fca_reason_tv).text = appointment.appointmentBasic.reason
                requireView().findViewById<ConstraintLayout>(R.id.cl_reason).background = getBackgroundByOrder()

            }

            // payment

            if (appointment.appointmentBasic.appointmentType == "TELEMED") {

                // The payment section starts hidden. It becomes visible only for a TELEMED
                // appointment whose price breakdowns are non-empty and contain a FINAL_PRICE entry
                // with a price above zero. Every other case leaves it GONE.
                requireView().findViewById<ConstraintLayout>(R.id.cl_payment).visibility = View.GONE

                if (appointment.appointmentBasic.priceBreakDowns.isNullOrEmpty()) {
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_payment).visibility = View.GONE

                    if (!hasPrice(appointment.appointmentBasic.priceBreakDowns)) {
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.cl_payment).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.cl_payment).background = getBackgroundByOrder()

                        // Only ATM, CARD and MOMO map to a label. A null payment or any other type
                        // shows empty text.
                        when (appointment.appointmentBasic.payment?.paymentType) {
                            "ATM" -> requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv).text = getString(R.string.payment_infor_atm)
                            "CARD" -> requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv).text = getString(R.string.payment_infor_card)
                            "MOMO" -> requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv).text = getString(R.string.payment_infor_momo)
                            else -> requireView().findViewById<AppCompatTextView>(R.id.fca_payment_tv).text = ""
                        }
                    }

                }
            } else {
                // Non-TELEMED appointments never show the payment section.
                requireView().findViewById<ConstraintLayout>(R.id.cl_payment).visibility = View.GONE
            }

            with(delegate){
                bindFeedbackData(
                    appointment =  appointment,
                    feedBackLayout = requireView().findViewById(R.id.lad_feedback_layout),
                    ratingBar = requireView().findViewById(R.id.lf_rating_bar),
                    feedBackTv =  requireView().findViewById(R.id.lf_feedback_tv)
                )
            }
            // The feedback layout takes a background only when feedback exists, matching what
            // bindFeedbackData receives.
            if(appointment.appointmentBasic.feedback!=null){
                requireView().findViewById<View>(R.id.lad_feedback_layout).background = getBackgroundByOrder()
            }

            // The delegate decides whether to open the rating dialog. The dialog lives in
            // childFragmentManager and reports back through the shared rating view model.
            delegate.showRatingDialogIfPossible(appointment, childFragmentManager)

            // CLINIC shows the clinic card and note and hides the payment row and the bottom
            // buttons. TELEMED does the opposite and sets up the buttons. Any other type leaves
            // these views as they were.
            if (appointment.appointmentBasic.appointmentType == "CLINIC") {

                requireView().findViewById<View>(R.id.fadwt_cl_smart_clinic).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_note).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_invoice).visibility = View.GONE

                bindSmartClinicData(appointment = appointment)

                requireView().findViewById<ConstraintLayout>(R.id.cl_note).background = getBackgroundByOrder()
                requireView().findViewById<LinearLayout>(R.id.ll_payment).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE

            } else if (appointment.appointmentBasic.appointmentType == "TELEMED") {
                requireView().findViewById<View>(R.id.fadwt_cl_smart_clinic).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_note).visibility = View.GONE

                // Only an explicit false hides the invoice. A null or true flag goes on to the
                // price check.
                if (appointment.appointmentBasic.exportInvoice == false) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_invoice).visibility = View.GONE
                } else {

                    // With null price breakdowns this condition is false, so the invoice is shown.
                    // With a list that has no positive FINAL_PRICE, it is hidden.
                    if (appointment.appointmentBasic.priceBreakDowns != null && !hasPrice(appointment.appointmentBasic.priceBreakDowns))
                        requireView().findViewById<ConstraintLayout>(R.id.cl_invoice).visibility = View.GONE
                    else {
                        requireView().findViewById<ConstraintLayout>(R.id.cl_invoice).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.cl_invoice).background = getBackgroundByOrder()
                    }

                }

                // The payment row is shown for every TELEMED appointment, even when the payment
                // card above stayed hidden.
                requireView().findViewById<LinearLayout>(R.id.ll_payment).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_payment).background = getBackgroundByOrder()

                setUpBottomButton(appointment)
            }
            bindingCreditData()
            // This runs for every appointment type and writes the final price into
            // tv_payment_value when one exists.
            bindingPriceData(appointment.appointmentBasic.priceBreakDowns)
        }

    }
    private fun bindingCreditData() {
        // Without a reward credit condition in the global data, nothing is bound, not even the
        // invite button's listener.
        val credit = JioGlobalVariables.INSTANCE.rewardCreditCondition ?: return
        credit.referralCondition?.also { refer ->
            requireView().findViewById<ImageView>(R.id.lrc_imv_referral_condition_icon)?.also { imv->
                Glide.with(requireContext()).load(refer.iconURL).into(imv)
            }
            // The amount is truncated to a whole number and then divided by 1000 with integer
            // division. For example, 25500.0 gives "25", 999.0 gives "0", and a null amount gives
            // "0".
            requireView().findViewById<TextView>(R.id.lrc_tv_referral_condition_amount)?.also { tv ->
                tv.text = requireContext().getString(R.string.number_credit,(refer.amount ?: 0.0).toLong().div(1000).toString())
            }
        }
        // The invite button is wired whenever a credit condition exists, even if referralCondition
        // is null.
        requireView().findViewById<TextView>(R.id.lrc_btn_invite_friends)?.also { tv ->
            tv.setOnClickListener {
                goToUserReferral()
            }
        }
    }

    /**
     * With a null clinic, nothing here changes, and the clinic views keep their previous content.
     */
    private fun bindSmartClinicData(appointment: Appointment){
        val clinic = appointment.clinic

        clinic?.also {
            requireView().findViewById<AppCompatImageView>(R.id.iv_clinic_photo).loadImage(it.imageURL)
            requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_name).text = it.name
            // These two colors are the start and end of the text gradient applied to the clinic
            // name.
            val start = Color.parseColor("#2320D4")
            val end = Color.parseColor("#38D6EC")
            requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_name)?.also { tv->
                tv.setTextGradient(start,end)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_location).text = it.office?.address
            requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_time).text = it.workingHour
            // The working hours are written into tv_clinic_time, but the ll_time row is then
            // hidden.
            requireView().findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
        }

    }

    /**
     * A null or empty list leaves tv_payment_value unchanged.
     */
    private fun bindingPriceData(priceBreakDownList: List<PriceBreakDown>?) {
        priceBreakDownList?.also { priceBreakDowns ->
            if (priceBreakDowns.isEmpty()) {
                return
            }
            // Only the first FINAL_PRICE entry is used. The return exits the whole function from
            // inside the inline forEach, so later entries are never read. If there is no
            // FINAL_PRICE entry, the view is not touched.
            priceBreakDowns.forEach { priceBreakDown ->
                when{
                    priceBreakDown.type == Type.FINAL_PRICE ->{
                        requireView().findViewById<AppCompatTextView>(R.id.tv_payment_value)?.also { tv ->
                            tv.text = priceBreakDown.value
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * This returns true as soon as one FINAL_PRICE entry has a price above 0f. An empty list, a
     * list without FINAL_PRICE, or a FINAL_PRICE of 0 all return false.
     */
    private fun hasPrice(priceBreakDownList: List<PriceBreakDown>): Boolean {
        priceBreakDownList.forEach { it ->
            when {
                it.type == Type.FINAL_PRICE && it.price > 0f -> return true
            }
        }
        return false
    }

    /**
     * This warning dialog comes before the reason input. Its text includes the formatted hotline
     * number, and choosing yes opens the reason fragment. Choosing no only closes the dialog.
     */
    internal fun showCancelAppointmentDialog() {
        DialogFactory.createSimpleChoiceDialog3(
            requireContext(),
            getString(R.string.frag_appointment_list_confirm_cancel_appointment),
            getString(R.string.frag_appointment_list_confirm_cancel_appointment_des,JioGlobalVariables.INSTANCE.configurationSettingResponse.data.formattedHotLineNumber),
            getString(R.string.dialog_yes), {
                // This reuses the lazy reason fragment and shows it under its own tag.
                cancelConfirmDialog.show(childFragmentManager, cancelConfirmDialog.tagName)
            },
            getString(R.string.dialog_no), null
        ).show()
    }

    /**
     * All bottom views are reset to GONE first, so a rebind with a changed appointment state does
     * not leave stale buttons. After the checks below, ll_bottom and the join button are always
     * visible, and the join button is enabled or disabled.
     */
    private fun setUpBottomButton(appointment: Appointment) {
        requireView().findViewById<LinearLayout> (R.id.ll_bottom)?.also { lin->
            lin.visibility = View.GONE
        }
        requireView().findViewById<AppCompatButton> (R.id.btn_join_appointment)?.also {btn ->
            btn.visibility = View.GONE
        }
        requireView().findViewById<AppCompatButton> (R.id.btn_cancel_appointment)?.also {btn ->
            btn.visibility = View.GONE
        }

        // The cancel button is shown only when the appointment reports that it can be cancelled.
        if (appointment.isCancellable()) {
            requireView().findViewById<AppCompatButton>(R.id.btn_cancel_appointment)?.also {btn ->
                btn.visibility = View.VISIBLE
            }
            requireView().findViewById<AppCompatButton>(R.id.btn_cancel_appointment)?.also {btn ->
                btn.setOnSingleClickListener {
                    if(appointment.appointmentBasic.appointmentType == "TELEMED"){
                        // Only a TELEMED appointment with refundAppointmentNotify set to true goes
                        // through the warning dialog first. A null or false flag, or any other
                        // type, goes straight to the reason input.
                        if(appointment.appointmentBasic.refundAppointmentNotify==true)
                            showCancelAppointmentDialog()
                        else
                            cancelConfirmDialog.show(childFragmentManager, cancelConfirmDialog.tagName)
                    }else{
                        cancelConfirmDialog.show(childFragmentManager, cancelConfirmDialog.tagName)
                    }

                }
            }
            requireView().findViewById<LinearLayout>(R.id.ll_bottom)?.also {lin->
                lin.visibility = View.VISIBLE
            }
        }
        // When joining is allowed, the join button is enabled and opens the meeting from
        // messagingCall. A tap does nothing if messagingCall is null.
        if (appointment.canJoinMeeting()) {
            requireView().findViewById<LinearLayout> (R.id.ll_bottom)?.also { lin->
                lin.visibility = View.VISIBLE
            }
            requireView().findViewById<AppCompatButton>(R.id.btn_join_appointment)?.also { btn ->
                btn.visibility = View.VISIBLE
            }
            requireView().findViewById<AppCompatButton> (R.id.btn_join_appointment)?.also {btn ->
                btn.isEnabled = true
            }
            requireView().findViewById<AppCompatButton>(R.id.btn_join_appointment)?.also { btn ->
                btn.setOnClickListener {
                    appointment.messagingCall?.also { call ->
                        gotoMeeting(call)
                    }
                }
            }

        }else{
            // When joining is not allowed, the join button still shows but is disabled.
            requireView().findViewById<LinearLayout> (R.id.ll_bottom)?.also { lin->
                lin.visibility = View.VISIBLE
            }
            requireView().findViewById<AppCompatButton> (R.id.btn_join_appointment)?.also { btn ->
                btn.isEnabled = false
            }
            requireView().findViewById<AppCompatButton> (R.id.btn_join_appointment)?.also { btn ->
                btn.visibility = View.VISIBLE
            }
        }

    }

    /**
     * This runs only through the generated permission wrapper. If the host activity is not a
     * BaseActivity, no call is placed.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // The cast on the next line relies on this check, which reads the same activity through
        // requireActivity.
        if (requireActivity() is BaseActivity)
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This forwards the result to the generated dispatcher helper, which calls callPhone if
        // CALL_PHONE was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

}
