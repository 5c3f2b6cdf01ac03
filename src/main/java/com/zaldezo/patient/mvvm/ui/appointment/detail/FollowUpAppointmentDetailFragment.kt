/*
 * Shows one follow-up appointment, found by the id that newInstance stores. onViewCreated sets
 * fixed header texts and asks the view model to load that appointment's details. Its callback then
 * fills in the doctor row, description, service, patient and diagnostic note. The back icon closes
 * the fragment.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadImage
import com.zaldezo.patient.mvvm.viewModel.appointment.AppointmentDetailViewModel
import com.zaldezo.patient.share.utils.JioUtils

/**
 * The deprecation message names SmartClinicApptDetailFragment.
 */
@Deprecated("SmartClinicApptDetailFragment")
class FollowUpAppointmentDetailFragment : BaseLifeCycleFragment<AppointmentDetailViewModel>() {
    /**
     * -1 means no id has been given; it is set only by newInstance and, as a plain property, is
     * not kept in the arguments Bundle.
     */
    var apptFollowUpId: Long = -1
    override fun getViewModelClass(): Class<AppointmentDetailViewModel> = AppointmentDetailViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_follow_up_appointment_detail, container, false)
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Header type and status labels are fixed strings, not taken from the loaded data.
        requireView().findViewById<AppCompatTextView>(R.id.lch_type_tv).text = getString(R.string.follow_up_appointment)
        requireView().findViewById<AppCompatTextView>(R.id.lch_time_tv).text = getString(R.string.wait_for_confirm)
        // The callback uses requireView(), so it must run while the view exists; a null response
        // or null data leaves the screen unchanged.
        viewModel.loadAppointmentFollowUpDetails(apptFollowUpId) {
            it?.data?.let { rsp ->
                rsp.ecp?.let { ecp ->
                    DoctorItemViewBinder(this, requireView().findViewById(R.id.ffuad_doctor_list_ll), ecp)
                }
                // The notification text is parsed as HTML and passed the bold font resource.
                requireView().findViewById<AppCompatTextView>(R.id.ffuad_description_tv).text = JioUtils.fromHtml(rsp.notificationText, false, ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold))
                requireView().findViewById<AppCompatImageView>(R.id.ffuad_service_icon_iv).loadImage(rsp.service?.iconURL, R.drawable.ic_no_photo_active)
                requireView().findViewById<AppCompatTextView>(R.id.ffuad_service_name_tv).text = rsp.service?.serviceName
                // When the patient has no character avatar, the initials fall back to "PN", drawn
                // at the common initials size.
                requireView().findViewById<AppCompatImageView>(R.id.ffuad_patient_avatar_iv)
                    .loadCircleAvatar(rsp.patient?.imageURL, rsp.patient?.userCharacterAvatar
                        ?: "PN", resources.getDimensionPixelSize(R.dimen.common_user_initials_size))
                requireView().findViewById<AppCompatTextView>(R.id.ffuad_patient_name_tv).text = rsp.patient?.getFullNameWithFallback()
                when {
                    // A null or empty note hides the whole note group; otherwise only the note
                    // text is set and the group keeps its layout visibility.
                    rsp.diagnosticNote.isNullOrEmpty() -> requireView().findViewById<Group>(R.id.ffuad_note_group).visibility = View.GONE
                    else -> requireView().findViewById<AppCompatTextView>(R.id.ffuad_note_tv).text =
                        JioUtils.fromHtml(rsp.diagnosticNote, false, ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold))
                }
            }
        }
        // The back icon uses a plain click listener, not the single-click one used for the doctor
        // row.
        requireView().findViewById<AppCompatImageView>(R.id.lch_back_iv).setOnClickListener {
            finishFragment()
        }
    }


    companion object {
        /**
         * Builds the fragment and stores the follow-up id before it is shown.
         */
        fun newInstance(apptFollowUpId: Long) = FollowUpAppointmentDetailFragment().apply {
            this.apptFollowUpId = apptFollowUpId
        }
    }

}
