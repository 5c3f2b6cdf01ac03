/*
 * Shows one appointment's details and lets the user cancel it, rate the physician, book another
 * visit, open the doctor's profile or chat. The appointment passed to newInstance is copied into
 * an activity-scoped AppointmentDetailViewModel in onViewCreated. updateAppointmentOnView then
 * fills the bottom buttons and inflates either the home-visit or the telemedicine ViewStub, and
 * each stub's inflate listener builds the header and content. Cancelling runs from the cancel
 * button through the view model's onCancelAppointmentClicked event to a reason dialog, then a
 * cancel call and a reload. The reload writes the fresh appointment into both the view model and
 * this fragment before the view is redrawn.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.appointment.AppointmentCancelReasonInputFragment
import com.zaldezo.patient.mvvm.ui.doctor.DoctorProfileV2Fragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.DynamicHeightViewPager
import com.zaldezo.patient.mvvm.ui.widgets.JioTabLayout
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.appointment.AppointmentDetailViewModel
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

/**
 * Keeps the appointment in two places, the view model and the appointment field; initHeader reads
 * the field while the other methods read the view model, so every reload updates both.
 */
@Deprecated(message = "migrate to v433/")
class AppointmentDetailFragment : BaseLifeCycleFragment<AppointmentDetailViewModel>() {

    /**
     * Set by newInstance, or from the view model after a reload, and read in onViewCreated and
     * initHeader.
     */
    lateinit var appointment: Appointment
    private var isNeedRating: Boolean = false
    /**
     * Picks the timeline tab instead of the details tab when the home-visit layout opens; only
     * newInstance sets it.
     */
    private var isViewTimeline: Boolean = false

    /**
     * Scoped to this fragment rather than the activity, and built on first use, so it exists only
     * if the chat icon is tapped.
     */
    private val chatConversationViewModel by unsafeLazy {
        ViewModelProvider(this).get(ChatConversationViewModel::class.java)
    }

    /**
     * Built on first use with whatever appointment the view model holds then;
     * checkShowRatingDialog sets the current appointment again before each show, because that
     * value can change after a reload.
     */
    private val ratingDialog by unsafeLazy {
        PhysicianRatingDialog(this, viewModel.appointment).apply {
            setOnDismissListener {
                // Republish the appointment once it has been rated so observers refresh
                viewModel.appointment?.run {
                    // Nothing is posted when the dialog is dismissed without a rating, so
                    // observers of appointmentLiveData only hear about completed ratings.
                    if (rated)
                        viewModel.appointmentLiveData.postValue(this)
                }
            }
            setCancelable(true)
        }
    }

    /**
     * Shown under the tag "cancel" by the onCancelAppointmentClicked observer in observeLiveData.
     */
    val cancelConfirmDialog by unsafeLazy {
        AppointmentCancelReasonInputFragment().apply {
            // The value passed in, the entered reason, goes to cancelAppointment; once that
            // completes, the appointment is fetched again by its ID so the view shows the server's
            // state after the cancel.
            onSubmitConfirmed = {
                viewModel.run {
                    viewModel.appointment?.run {
                        cancelAppointment(it) {
                            // A null response, or one with null data, leaves the screen showing
                            // the appointment as it was before the cancel.
                            viewModel.loadAppointmentDetails(this.appointmentID, todo = { resp->
                                resp?.data?.let {
                                    // Both copies are replaced. initHeader reads the fragment
                                    // field and updateAppointmentOnView reads the view model, so
                                    // updating only one would show the old status in part of the
                                    // screen.
                                    viewModel.appointment = it
                                    this@AppointmentDetailFragment.appointment = it
                                    updateAppointmentOnView()
                                    initHeader(it.apptType)
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the activity as owner, so other fragments in the same activity get this same view model
     * instance and its appointment.
     */
    override fun initViewModel(): AppointmentDetailViewModel {
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    companion object {
        /**
         * isNeedRating is accepted here but not stored on the instance; only appointment and
         * isViewTimeline are set.
         */
        fun newInstance(
            appointment: Appointment,
            isNeedRating: Boolean = false,
            isViewTimeline: Boolean = false
        ): AppointmentDetailFragment {
            return AppointmentDetailFragment().apply {
                this.appointment = appointment
                this.isViewTimeline = isViewTimeline
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached in viewRoot and reused when the view is created again. The
        // ViewStubs inside it are then already inflated and removed from the layout, so the stub
        // lookups in the init methods return null and skip their setup.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_appointment_detail, container, false)
        }
        return viewRoot
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before updateAppointmentOnView, which reads only viewModel.appointment and does
        // nothing while it is null.
        viewModel.appointment = appointment

        updateAppointmentOnView()
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    /**
     * Runs on first display and again after a cancel reload. On a reload the stubs are already
     * gone, so only the parts set outside the inflate listeners change: the bottom buttons, the
     * telemedicine cancel button and the rating check. The cancel callback calls initHeader itself
     * for that reason.
     */
    private fun updateAppointmentOnView() {
        viewModel.appointment?.run {
            // Compared with == true, so a null isCancellable counts as not cancellable and shows
            // the book-another buttons.
            if (isCancellable == true) {
                requireView().findViewById<Group>(R.id.fad_bottom_button_group)
                    .visibility = View.GONE
            } else {
                requireView().findViewById<Group>(R.id.fad_bottom_button_group)
                    .visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.fad_book_another_btn)
                    .setOnClickListener {
                        // Maps "HOME" to "HOMEVISIT" and every other non-null type to
                        // "TELEMEDICINE"; a null appointmentType makes the button do nothing.
                        appointmentType?.let {
                            gotoBooking(
                                if (it == "HOME") "HOMEVISIT" else "TELEMEDICINE"
                            )
                        }
                    }

                requireView().findViewById<AppCompatButton>(R.id.fad_book_another_btn)
                    .setText(
                        if (isHomeVisit) R.string.book_another_hv else R.string.book_another_tel
                    )
            }

            // isHomeVisit and appointmentType drive separate choices here and in the booking
            // button, so the two fields are read independently.
            if (isHomeVisit)
                initHomeVisitLayout(this)
            else {
                initTelemedLayout(this)
                requireView().findViewById<AppCompatButton>(R.id.ltad_cancel_btn).visibility =
                    if (isCancellable == true) View.VISIBLE else View.GONE
            }

            // The rating prompt is offered only in these two statuses; checkShowRatingDialog adds
            // its own checks on top.
            if (currentStatus == Appointment.ADDED_NOTE || currentStatus == Appointment.COMPLETED) {
                checkShowRatingDialog()
            }

        }
    }

    /**
     * The listener is set before inflate() is called, so the setup inside it runs exactly once,
     * during that inflate.
     */
    private fun initHomeVisitLayout(appt: Appointment) {
        requireView().findViewById<ViewStub>(R.id.vsHVAppointment)?.setOnInflateListener { stub, inflated ->
            initHeader(appt.apptType)

            requireView().findViewById<DynamicHeightViewPager>(R.id.lhad_view_pager).adapter =
                AppointmentInfoPagerAdapter(
                    childFragmentManager, listOf(
                        resources.getString(R.string.details_tab), resources.getString(R.string.timeline_tab)
                    )
                )
            requireView().findViewById<JioTabLayout>(R.id.lhad_tab_layout).visibility = View.VISIBLE
            requireView().findViewById<JioTabLayout>(R.id.lhad_tab_layout).initData(
                listOf(R.drawable.ic_details, R.drawable.ic_clock_icon),
                requireView().findViewById<DynamicHeightViewPager>(R.id.lhad_view_pager)
            )

            // Index 1 is the timeline tab because the adapter titles and the tab icons list
            // details first and timeline second.
            if (isViewTimeline) {
                requireView().findViewById<JioTabLayout>(R.id.lhad_tab_layout)
                    .select(1)
            } else {
                requireView().findViewById<JioTabLayout>(R.id.lhad_tab_layout)
                    .select(0)
            }
            requireView().findViewById<DynamicHeightViewPager>(R.id.lhad_view_pager)?.let {
                it.adapter?.notifyDataSetChanged()
            }
        }
        requireView().findViewById<ViewStub>(R.id.vsHVAppointment)?.let {
            it.inflate()
        }
    }

    /**
     * Same stub pattern as the home-visit layout: listener first, then inflate, with no effect
     * once the stub has been replaced.
     */
    private fun initTelemedLayout(appt: Appointment) {
        requireView().findViewById<ViewStub>(R.id.vsTeleAppointment)?.setOnInflateListener { stub, inflated ->
            initHeader(appt.apptType)

            showDoctorProfile()

            requireView().findViewById<AppCompatTextView>(R.id.ltad_service_name_tv).text =
                appt.service?.serviceName ?: ""
            requireView().findViewById<AppCompatImageView>(R.id.ltad_service_icon_iv)
                .loadImageWithTransparentPixels(appt.service?.iconURL)

            appt.patientImageURL?.let {
                requireView().findViewById<AppCompatImageView>(R.id.ltad_patient_avatar_iv)
                    .loadCircleAvatar(it)
            }
            requireView().findViewById<AppCompatTextView>(R.id.ltad_patient_name_tv).text =
                appt.patientFullName
            requireView().findViewById<AppCompatTextView>(R.id.ltad_reason_tv).text =
                appt.apptReason

            // The feedback section is inflated only for rated appointments and is also filled only
            // inside its stub's inflate listener.
            if (appt.rated) {
                requireView().findViewById<ViewStub>(R.id.vsFeedback)?.setOnInflateListener { stub, inflated ->

                    requireView().findViewById<RatingBar>(R.id.lf_rating_bar).numStars = 5
                    requireView().findViewById<RatingBar>(R.id.lf_rating_bar).rating =
                        appt.rating.toFloat()
                    // Only an empty comment hides the text view; a null comment goes to the else
                    // branch and sets the text to null.
                    if (appt.comment?.isEmpty() == true)
                        requireView().findViewById<AppCompatTextView>(R.id.lf_feedback_tv).visibility =
                            View.GONE
                    else
                        requireView().findViewById<AppCompatTextView>(R.id.lf_feedback_tv).text =
                            appt.comment
                }
                requireView().findViewById<ViewStub>(R.id.vsFeedback)?.inflate()
            }

            // Cancel clicks do not cancel directly. They fire onCancelAppointmentClicked, whose
            // observer opens cancelConfirmDialog.
            if (appt.isCancellable == true) {
                requireView().findViewById<AppCompatButton>(R.id.ltad_cancel_btn).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.ltad_cancel_btn)
                    .setOnClickListener {
                        viewModel.onCancelAppointmentClicked.call()
                    }
            } else {
                requireView().findViewById<AppCompatButton>(R.id.ltad_cancel_btn).visibility =
                    View.GONE
            }
        }
        requireView().findViewById<ViewStub>(R.id.vsTeleAppointment)?.let {
            it.inflate()
        }
    }

    /**
     * The back arrow, type label, time and status are set here. The time and status come from the
     * fragment's appointment field, not the view model.
     */
    private fun initHeader(apptType: String?) {
        requireView().findViewById<AppCompatImageView>(R.id.lch_back_iv)?.apply {
            setOnClickListener {
                finishFragment()
            }
        }

        // Any type other than these two strings leaves the type label unchanged from its current
        // text.
        if (apptType == "HOMEVISIT") {
            requireView().findViewById<AppCompatTextView>(R.id.lch_type_tv).text =
                getString(R.string.frag_get_care_home_visit_title_text)
        } else if (apptType == "TELEMEDICINE") {
            requireView().findViewById<AppCompatTextView>(R.id.lch_type_tv).text =
                getString(R.string.frag_get_care_tele_title_text)
        }
        // Reads the fragment's appointment field, which a reload after a cancel also updates.
        requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).text =
            DateUtil.formatTimeForHeader(appointment.apptTimeUTC, appointment.timeZoneName)

        requireView().findViewById<AppCompatTextView>(R.id.lch_status_tv).apply {
            visibility = View.VISIBLE
            setText(appointment.displayAppointmentStatus)

            // The colour is looked up from the appointment's colorAppointmentStatus resource and
            // is applied only while the view has a context.
            context?.let {
                setTextColor(
                    ContextCompat.getColor(it, appointment.colorAppointmentStatus)
                )
            }
        }
    }

    /**
     * Reads views inside the telemedicine layout, so it is called only from that stub's inflate
     * listener, after those views exist.
     */
    private fun showDoctorProfile() {

        viewModel.appointment?.let { appointment ->
            requireView().findViewById<TextView>(R.id.id_name_tv).setText(
                appointment.ecp?.getFullNameWithFallbackBasedOnRole(
                    requireView().findViewById<TextView>(R.id.id_name_tv).context
                )
            )

            requireView().findViewById<AppCompatImageView>(R.id.id_avatar_iv)
                .loadCircleDoctorAvatar(appointment.ecp?.avatar?.fileURL, appointment.ecp?.gender)

            // The clicked doctor is read from the view model at click time, so after a reload the
            // click goes to the reloaded appointment's doctor.
            requireView().findViewById<ConstraintLayout>(R.id.id_container).setOnClickListener {
                viewModel.appointment?.let {
                    it.ecp?.userID?.toLong()?.let {
                        val fragment = DoctorProfileV2Fragment.newInstance(it)
                        fragment.setComeFromScreen(DoctorProfileV2Fragment.COME_FROM_UP_COMING)
                        switchFragment(fragment, true, FragmentBackStack.ANIMATION_LEFT_IN_RIGHT_OUT)
                    }
                }
            }

            requireView().findViewById<AppCompatImageView>(R.id.id_chat_iv).setOnClickListener {
                // While the chat service's maintenanceMode flag is true, tapping chat only shows
                // an OK dialog and sends no request.
                if (JioGlobalVariables.INSTANCE.enviromentJio?.chatwoot?.additionalConfig?.maintenanceMode == true) {
                    DialogFactory.createSimpleOkBackwardDialog2(
                        requireContext(),
                        getString(R.string.alert_ok_button),
                        getString(R.string.care_chat_maintenance_des)
                    ).show()
                } else {
                    viewModel.appointment?.let {
                        // A missing doctor ID, or a null conversation from getDoctorConversations,
                        // leaves the user on this screen without feedback.
                        it.ecp?.userID?.toLong()?.let { doctorId ->
                            chatConversationViewModel.getDoctorConversations(doctorId) {
                                it?.let {
                                    gotoChatConversationV2(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered against viewLifecycleOwner, so the cancel observer is tied to the view's lifetime
     * rather than the fragment's.
     */
    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.onCancelAppointmentClicked.observe(viewLifecycleOwner, Observer {
            cancelConfirmDialog.show(childFragmentManager, "cancel")

        })
    }

    /**
     * Skips when the dialog is already open, so repeated view refreshes cannot stack prompts.
     */
    fun checkShowRatingDialog() {
        if (!ratingDialog.isShowing()) {
            // Only an explicit false counts here; a null appointment gives null, which is not
            // false, so no dialog is shown.
            if (viewModel.appointment?.rated == false) {
                ratingDialog.setAppointment(viewModel.appointment)

                ratingDialog.show()
                ratingDialog.setCanceledOnTouchOutside(true)
            }
        }
    }

    override fun getViewModelClass(): Class<AppointmentDetailViewModel> {
        return AppointmentDetailViewModel::class.java
    }


}
