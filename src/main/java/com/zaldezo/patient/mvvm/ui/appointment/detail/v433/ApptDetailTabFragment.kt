/*
 * Shows the details of one appointment. It watches a view model shared with the hosting activity
 * and, each time an Appointment arrives, fills every section of the layout, mostly through
 * ApptDetailDelegate. A loading flag from the same view model shows or hides the loading
 * indicator. When the activity-scoped rating view model reports a successful submission, the
 * appointment is fetched again by the ID in the arguments, and the new value rebinds the screen.
 * Tapping chat on a provider opens that provider's conversation, unless chat maintenance mode is
 * on.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ApptDetailViewModel
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ProviderRatingViewModel
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class ApptDetailTabFragment : BaseTabFragment<ApptDetailViewModel>() {

    /**
     * Guards against starting two conversation lookups at once. It is set when a chat tap starts a
     * lookup and cleared only inside that lookup's callback, so taps in between are ignored.
     */
    var gotoChat = false

    /**
     * Scoped to the activity, so every fragment of that activity that asks for this class gets the
     * same instance and the same appointment data.
     */
    override fun initViewModel(): ApptDetailViewModel =
        ViewModelProvider(requireActivity()).get(getViewModelClass())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_appointment_detail, container, false)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // The check against true means a null value hides the loading indicator, the same as
        // false.
        viewModel.isLoadingLiveData().observe(viewLifecycleOwner, Observer {
            if (it == true) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        // Tied to viewLifecycleOwner because bindData looks up views through requireView. Each
        // emission rebinds every section.
        viewModel.appointmentLiveData.observe(viewLifecycleOwner, Observer { appt ->
            bindData(appt)
        })
        // The reload emits a new appointment through appointmentLiveData, so the updated feedback
        // reaches the screen through the observer above.
        ratingDialogViewModel.onRatingSubmittedSuccessfullyEvent.observe(viewLifecycleOwner) {
            viewModel.getAppointmentDetail(BundleBuilder.getAppointmentID(arguments))
        }
    }

    /**
     * Shared at activity scope, so submission events from the rating flow reach this fragment.
     */
    private val ratingDialogViewModel: ProviderRatingViewModel by activityViewModels()

    /**
     * Scoped to this fragment and created only on the first chat tap.
     */
    private val chatConversationViewModel: ChatConversationViewModel by unsafeLazy {
        ViewModelProvider(this).get(ChatConversationViewModel::class.java)
    }

    /**
     * Built on the first bindData call and then reused for every later rebind.
     */
    private val delegate: ApptDetailDelegate by lazy {
        ApptDetailDelegate(viewModel, ratingDialogViewModel)
    }

    private fun bindData(appt: Appointment) {
        // The footer is hidden again on every bind.
        requireView().findViewById<LinearLayout>(R.id.ll_footer).visibility = View.GONE
        delegate.bindProvidersData(
            appointment = appt,
            fragment = this@ApptDetailTabFragment,
            doctorListView = requireView().findViewById(R.id.lad_doctor_list_ll),
            chatClick = { providerId ->
                val isMaintenanceMode =
                    JioGlobalVariables.INSTANCE.getEnviromentJio()?.chatwoot?.additionalConfig?.maintenanceMode == true
                if (isMaintenanceMode) {
                    // Maintenance mode is read again on each tap. A null anywhere in the
                    // configuration chain counts as not in maintenance, so the lookup below runs.
                    DialogFactory.createSimpleOkBackwardDialog2(
                        requireContext(),
                        getString(R.string.alert_ok_button),
                        getString(R.string.care_chat_maintenance_des)
                    ).show()
                } else {
                    // user can only init a conversation at one time
                    if (!gotoChat) {
                        showLoading()
                        gotoChat = true
                        // The callback hides loading and resets the flag before navigating. If the
                        // data is null, the user stays on this screen.
                        chatConversationViewModel.getDoctorConversations(providerId) { conversationData ->
                            hideLoading()
                            gotoChat = false
                            if (conversationData != null) {
                                gotoChatConversationV2(conversationData)
                            }
                        }
                    }
                }
            }
        )

        delegate.bindServiceData(
            appointment = appt,
            serviceNameTv = requireView().findViewById(R.id.lad_service_name_tv),
            serviceIconIv = requireView().findViewById(R.id.lad_service_icon_iv)
        )

        delegate.bindPatientData(
            appointment = appt,
            avatarIv = requireView().findViewById(R.id.lad_patient_avatar_iv),
            nameTv = requireView().findViewById(R.id.lad_patient_name_tv)
        )

        delegate.bindReasonData(
            appointment = appt,
            reasonGroup = requireView().findViewById(R.id.lad_reason_group),
            reasonTv = requireView().findViewById(R.id.lad_reason_tv)
        )

        // The location is bound here rather than by the delegate; see bindLocation.
        bindLocation(appt)

        delegate.bindFeedbackData(
            appointment = appt,
            feedBackLayout = requireView().findViewById(R.id.lad_feedback_layout),
            ratingBar = requireView().findViewById(R.id.lf_rating_bar),
            feedBackTv = requireView().findViewById(R.id.lf_feedback_tv)
        )

        delegate.bindPaymentData(
            appointment = appt,
            paymentTv = requireView().findViewById(R.id.lad_payment_tv),
            cardInfoLayout = requireView().findViewById(R.id.lad_card_info_layout),
            cardNumberTv = requireView().findViewById(R.id.lci_card_number_tv),
            cardNameTv = requireView().findViewById(R.id.lci_card_name_tv),
            expiryDate = requireView().findViewById(R.id.lci_expire_date_tv),
            paymentGroup = requireView().findViewById(R.id.lad_payment_group)
        )

        // The breakdown list may be null when appointmentBasic is missing.
        delegate.bindPriceData(
            priceBreakDownList = appt.appointmentBasic?.priceBreakDowns,
            container = requireView().findViewById(R.id.lad_price_summary_ll),
            activity = activity
        )
    }

    private fun bindLocation(appt: Appointment) {
        // With no location, the address and instruction views keep whatever they already show.
        appt.location?.let {
            requireView().findViewById<AppCompatTextView>(R.id.lad_location_tv).text = it.address
            // An empty, null or whitespace-only note such as "  " hides the entry instruction
            // view. Otherwise the view is shown and set to the note.
            if (it.additionalNote.isNullOrBlank()) {
                requireView().findViewById<AppCompatTextView>(R.id.lad_entry_instruction_tv).visibility =
                    View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.lad_entry_instruction_tv).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.lad_entry_instruction_tv).text =
                    it.additionalNote
            }
        }
    }

    /**
     * Tells the base class which view model to use; initViewModel resolves this class at activity
     * scope.
     */
    override fun getViewModelClass(): Class<ApptDetailViewModel> = ApptDetailViewModel::class.java
}
