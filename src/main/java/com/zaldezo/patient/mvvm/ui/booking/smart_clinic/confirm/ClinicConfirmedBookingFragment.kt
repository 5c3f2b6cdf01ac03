/*
 * Shows the confirmation screen at the end of a booking, reading the booked doctor, service, time
 * and office from the shared BookingViewModel. The title comes from the covid flag in the
 * arguments or from the office type. Three buttons act on the booking: one opens a calendar insert
 * prefilled with the booking, one posts CompletedBooking to end the flow, and the content text
 * calls the hotline through the permission-checking extensions in the dispatcher file. When a
 * global reward credit condition exists, a referral section is filled in. Back press also ends the
 * flow.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.goToUserReferral
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel
import com.zaldezo.patient.mvvm.model.healthplan.condition.RewardCreditCondition
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.JioUtils

import kotlinx.android.synthetic.main.dialog_clinic_appointment_confirmed.*

class ClinicConfirmedBookingFragment : AbsBookingFragment() {

    companion object {

        private const val TAG = "ClinicConfirmedBookingFragment"
        private const val IS_COVID_FORM = "IS_COVID_FORM"

        /**
         * The flag is stored only when non-null, so a null argument leaves the bundle empty and
         * initView later takes the non-covid branch.
         */
        fun newInstance(isCovidForm:Boolean?): ClinicConfirmedBookingFragment {
            ClinicConfirmedBookingFragment()
            val bundle = Bundle()
            isCovidForm?.let {
                bundle.putBoolean(IS_COVID_FORM, isCovidForm)
            }
            return ClinicConfirmedBookingFragment().apply {
                arguments = bundle
            }
        }
    }

    // Read through the view model on every access, so it always reflects the model's current
    // booking rather than a value saved when the fragment was made.
    internal val bookPhysicianModel: BookPhysicianModel?
        get() = viewModel.syncBookPhysicianModel

    internal val officeType: String?
        get() = viewModel.syncBookPhysicianModel?.officeType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_clinic_appointment_confirmed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val isCovid = arguments?.getBoolean(IS_COVID_FORM)
        // getBoolean returns false for a missing key, so the condition holds only when the flag
        // was stored as true; covid bookings get no calendar button.
        if (isCovid != null && arguments != null && requireArguments().getBoolean(IS_COVID_FORM)) {
            dac_add_to_calendar_btn.visibility = View.GONE
            dac_title_tv.text =
                getString(R.string.confirm_covid_test_dialog_title)
        } else {
            dac_add_to_calendar_btn.visibility = View.VISIBLE

            // A null or unknown office type leaves the title text as the layout defines it.
            officeType?.let { officeType ->
                when (officeType) {
                    "CLINIC" -> {
                        dac_title_tv.text =
                            getString(R.string.confirm_appointment_clinic_dialog_title)
                    }
                    "HOMEVISIT" -> {
                        dac_title_tv.text =
                            getString(R.string.confirm_appointment_home_visit_dialog_title)
                    }
                    "TELEMEDICINE" -> {
                        dac_title_tv.text =
                            getString(R.string.confirm_appointment_telemed_dialog_title)
                    }
                }
            }
        }

        dac_add_to_calendar_btn.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                addEventToCalendar()
            }
        })

        dac_ok_btn.setOnClickListener(object : DebouncedOnClickListener(){
            override fun onDebouncedClick(v: View) {
                endAppointment()
            }

        })

        // The content text shows the hotline number, so tapping it starts the call.
        dac_content_tv.setOnClickListener(object : DebouncedOnClickListener(){
            override fun onDebouncedClick(v: View) {
                onCallToHotlineClicked()
            }

        })

        // The hotline number from the global configuration is formatted into the HTML content
        // string, which is then turned into styled text with the bold font.
        val confirmDialogContentStr = resources.getString(
            R.string.confirm_appointment_dialog_content,
            JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
        )
        val confirmDialogContentSpan = JioUtils.fromHtml(
            confirmDialogContentStr, false,
            ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
        )
        dac_content_tv.text = confirmDialogContentSpan

        // Without a reward credit condition the referral views keep their layout state.
        val rewardCreditCondition = JioGlobalVariables.INSTANCE.rewardCreditCondition ?: return
        loadData(rewardCreditCondition)
    }

    // Views are found through requireView, so this must run after the view exists; any view
    // missing from the layout is skipped.
    fun loadData(rewardCreditCondition: RewardCreditCondition){
        val referralCondition = rewardCreditCondition.referralCondition

        referralCondition?.let { condition ->
            requireView().findViewById<ImageView>(R.id.lrc_imv_referral_condition_icon)?.let {imageView->
                Glide.with(requireContext())
                    .load(condition.iconURL)
                    .into(imageView)
            }

            // The amount is truncated to a whole number and then integer-divided, so 25000.0 gives
            // 25, 1999.9 gives 1 and a null amount gives 0.
            val amount = ((condition.amount ?: 0.0) ).toLong() / 1000
            requireView().findViewById<TextView>(R.id.lrc_tv_referral_condition_amount)?.let {
                it.text = requireContext().getString(R.string.number_credit, amount.toString())
            }
        }

        // The invite button is wired even when there is no referral condition.
        requireView().findViewById<TextView>(R.id.lrc_btn_invite_friends)?.let {
            it.setOnClickListener {
                goToUserReferral()
            }
        }
    }

    // postValue delivers the event to observers on the main thread later, not within this call.
    private fun endAppointment(){
        viewModel.bookingFlowEventLiveData.postValue(
            BookingViewModel.BookingFlowEvent.CompletedBooking()
        )
    }

    // The title is the app name and the function name joined by " - ". Each description line after
    // the patient line starts with a newline, so a missing profile leaves a leading newline.
    private fun addEventToCalendar() {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.data = CalendarContract.Events.CONTENT_URI
        val functionName = getString(R.string.smart_clinic_appointment)
        intent.putExtra(CalendarContract.Events.TITLE, getString(R.string.app_name_pro) + " - " + functionName)

        var description = ""
        viewModel.syncUserProfile?.let { userProfile ->
            description += getString(R.string.fragment_hv_confirm_patient) + ": " + userProfile.fullNameWithFallback
        }

        viewModel.syncBookPhysicianModel?.doctorProfile?.baseInfo?.let { baseInfo ->
            description += "\n" + getString(R.string.fragment_hv_confirm_doctor) + ": " + baseInfo.fullnameWithFallback
        }

        viewModel.syncBookPhysicianModel?.clinicService?.let { clinicService ->
            description += "\n" +
                    getString(R.string.fragment_non_us_appointment_info_service) +
                    ": " +
                    clinicService.title
        }

        intent.putExtra(CalendarContract.Events.DESCRIPTION, description)

        viewModel.syncSelectedTime?.let { selectedTime ->
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, selectedTime)

            // Only home visits get an explicit end time, based on the booked time block in minutes
            if (officeType == "HOMEVISIT") {
                // For example, a timeBlock of 30 puts the end 1,800,000 ms after the start time.
                intent.putExtra(
                    CalendarContract.EXTRA_EVENT_END_TIME,
                    selectedTime + viewModel.timeBlock * 60 * 1000
                )
            }
        }

        // A location is added only when the smart clinic office has an address.
        viewModel.syncBookPhysicianModel?.smartClinic?.office?.address?.let { address ->
            intent.putExtra(
                CalendarContract.Events.EVENT_LOCATION,
                address
            )
        }

        startActivityForResult(intent, 4)
    }


    // Leaving by back press ends the flow in the same way as the OK button, after the base
    // handling.
    override fun onKeyBackPress() {
        super.onKeyBackPress()
        viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.CompletedBooking())
    }


    // The call is placed only when the host activity is a BaseActivity; any other host gets
    // nothing. The dispatcher calls this directly when the permission is already held, or after it
    // is granted.
    fun callPhone(supportPhoneNumber: String) {
        if (requireActivity() is BaseActivity){
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
        }
    }

    // A blank hotline number neither prompts for permission nor calls.
    private fun onCallToHotlineClicked(){
        val phoneNumber = JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
        if (phoneNumber.isBlank().not()) {
            callPhoneWithPermissionCheck(phoneNumber)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the results to the dispatcher extension, which places any pending call once the
        // permission is granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

}
