/*
 * Shows the detail screen for one appointment, loaded by the ID stored in the fragment's
 * arguments. Once the view exists, it asks the view-model for that appointment. Each appointment
 * that appointmentLiveData then emits is passed to ApptDetailDelegate, which fills one screen
 * section per call. The clinic-info and location sections stay hidden. When a rating is submitted
 * through the activity-scoped rating view-model, the same ID is requested again and the screen is
 * rebound.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ApptDetailViewModel
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ProviderRatingViewModel

class TelemedApptDetailFragment : BaseLifeCycleFragment<ApptDetailViewModel>() {
    /**
     * Names the view-model class that the base class uses for viewModel.
     */
    override fun getViewModelClass(): Class<ApptDetailViewModel> {
        return ApptDetailViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_appt_detail_without_timeline, container, false)
    }

    /**
     * Scoped to the activity, so other parts of the same activity that request
     * ProviderRatingViewModel this way share this instance and its submit event.
     */
    private val ratingDialogViewModel by activityViewModels<ProviderRatingViewModel>()
    /**
     * Built lazily on first use, which is the first bindData, and then reused for every later
     * rebind with the same two view-models.
     */
    private val delegate by lazy { ApptDetailDelegate(viewModel, ratingDialogViewModel) }
    companion object {
        fun newInstance(appointmentID: Long?): TelemedApptDetailFragment {
            val fragment = TelemedApptDetailFragment()
            // Only the appointment ID is supplied here, and onViewCreated and the rating observer
            // read it back.
            fragment.arguments = BundleBuilder.createAppointmentDetailBundle(appointmentID, null)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.lch_back_iv).setOnClickListener { finishFragment() }
        // The result is not returned here. It arrives later through appointmentLiveData, observed
        // in observeLiveData.
        viewModel.getAppointmentDetail(BundleBuilder.getAppointmentID(arguments))
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.appointmentLiveData.observe(viewLifecycleOwner) { data: Appointment ->
            bindData(data)
        }
        // Requests the same appointment again after a successful rating, so the next emission
        // rebinds every section, including feedback.
        ratingDialogViewModel.onRatingSubmittedSuccessfullyEvent.observe(viewLifecycleOwner) {
            viewModel.getAppointmentDetail(BundleBuilder.getAppointmentID(arguments))
        }
    }

    /**
     * Runs on every emission and looks each view up again from requireView(), so it must only run
     * while the view exists.
     */
    private fun bindData(appointment: Appointment) {
        delegate.bindHeaderData(
            requireContext(), appointment,
            requireView().findViewById(R.id.lch_type_tv),
            requireView().findViewById(R.id.lch_time_tv),
            requireView().findViewById(R.id.lch_status_tv)
        )

        // Hidden on every bind, whatever the appointment contains.
        requireView().findViewById<View>(R.id.fadwt_clinic_info_layout).visibility = View.GONE
        delegate.bindProvidersData(appointment, this, requireView().findViewById(R.id.lad_doctor_list_ll))
        delegate.bindServiceData(
            appointment,
            requireView().findViewById(R.id.lad_service_name_tv),
            requireView().findViewById(R.id.lad_service_icon_iv)
        )
        delegate.bindPatientData(
            appointment,
            requireView().findViewById(R.id.lad_patient_avatar_iv),
            requireView().findViewById(R.id.lad_patient_name_tv)
        )
        delegate.bindReasonData(
            appointment,
            requireView().findViewById(R.id.lad_reason_group),
            requireView().findViewById(R.id.lad_reason_tv)
        )
        // Hidden unconditionally, like the clinic info above.
        requireView().findViewById<Group>(R.id.lad_location_group).visibility = View.GONE
        delegate.bindFeedbackData(
            appointment,
            requireView().findViewById(R.id.lad_feedback_layout),
            requireView().findViewById(R.id.lf_rating_bar),
            requireView().findViewById(R.id.lf_feedback_tv)
        )
        delegate.bindPaymentData(
            appointment,
            requireView().findViewById(R.id.lad_payment_tv),
            requireView().findViewById(R.id.lad_card_info_layout),
            requireView().findViewById(R.id.lci_card_number_tv),
            requireView().findViewById(R.id.lci_card_name_tv),
            requireView().findViewById(R.id.lci_expire_date_tv),
            requireView().findViewById(R.id.lad_payment_group)
        )

        // The breakdown list is null when appointmentBasic is null, and it is passed on unchanged.
        delegate.bindPriceData(
            appointment.appointmentBasic?.priceBreakDowns,
            requireView().findViewById(R.id.lad_price_summary_ll), activity
        )

        delegate.setUpBottomButton(
            appointment,
            this,
            requireView().findViewById(R.id.fadwt_cancel_btn),
            requireView().findViewById(R.id.fadwt_book_another_button_group),
            requireView().findViewById(R.id.fadwt_book_another_btn),
            requireView().findViewById(R.id.fadwt_join_btn)
        )
        // Called last, after all sections are bound, and again on every emission. Whether a dialog
        // actually appears is decided inside the delegate.
        delegate.showRatingDialogIfPossible(appointment, childFragmentManager)
    }
}
