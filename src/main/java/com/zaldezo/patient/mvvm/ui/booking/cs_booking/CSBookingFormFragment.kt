/*
 * A booking request form that collects a full name, a phone number with a selectable country code,
 * a district and an optional message, then hands them to CSBookingViewModel to send. The view
 * model is obtained from the activity, so it is shared with other fragments of the same activity,
 * and the chosen district is read from it rather than kept in this fragment. onViewCreated wires
 * the clicks, pre-fills the fields and starts loading countries. observeLiveData reacts to the
 * country list, the send-button state and the request result, which is turned into a dialog.
 * Analytics events are logged on the tap, on success, on an unsupported district and on failure.
 */
package com.zaldezo.patient.mvvm.ui.booking.cs_booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.ConfirmBookingDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.loadCircleImage
import com.zaldezo.patient.mvvm.utils.markRequiredInRed
import com.zaldezo.patient.mvvm.viewModel.booking.CSBookingViewModel
import com.zaldezo.patient.mvvm.viewModel.booking.CSBookingViewModel.SendRequestResult
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.JioStringUtils
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.patient.tracker.AppTracker
import kotlinx.android.synthetic.main.fragment_cs_booking_form.*

class CSBookingFormFragment : BaseLifeCycleFragment<CSBookingViewModel>() {

    // Stays null until the first non-null country list arrives, and that null check is what keeps
    // the one-time phone setup in onLoadedPhoneCountries from running twice.
    internal var itemCountryCodeAdapter: ItemCountryCodeAdapterCircle? = null
    // Read lazily from the arguments on first access, then reused for the request and for every
    // tracking event.
    private val selectedServiceCountryId: Int? by lazy {
        BundleBuilder.getSelectedServiceCountryId(arguments)
    }

    // Scoped to the activity, so selections held in the view model, such as selectedDistrict,
    // outlive this fragment's view.
    override fun initViewModel(): CSBookingViewModel =
        ViewModelProvider(requireActivity()).get(getViewModelClass())

    override fun getViewModelClass(): Class<CSBookingViewModel> =
        CSBookingViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_cs_booking_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The result comes back through phoneCountryListLiveData, observed in observeLiveData.
        viewModel.getPhoneCountryList()
        fcbf_back_iv.setOnClickListener { onKeyBackPress() }
        fcbf_district_tv.setOnClickListener {
            fcbf_district_tv?.hideKeyboard()
            // The keyboard is hidden first so it does not stay open over the district picker.
            switchFragment(SelectDistrictFragment.newInstance())
        }
        fcbf_full_name_title_tv.markRequiredInRed()
        fcbf_phone_number_title_tv.markRequiredInRed()
        fcbf_district_title_tv.markRequiredInRed()
        // Runs on every view creation, so the name and phone fields are reset to the profile
        // values whenever the view is rebuilt.
        bindUserDataIfAny()
        setupMessageInput()
        fcbf_send_request_btn.setOnClickListener {
            // Logged on every tap, before the request is handed to the view model.
            trackClickedSendRequest(
                serviceId = selectedServiceCountryId,
                districtCode = viewModel.selectedDistrict?.divisionCode,
                districtName = viewModel.selectedDistrict?.divisionName
            )
            sendRequest()
        }
        // Called last so that a district already held by the activity-scoped view model appears
        // when this view is rebuilt.
        setSelectedDistrict()
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    private fun setSelectedDistrict() {
        viewModel.selectedDistrict?.let {
            fcbf_district_tv.text = it.divisionName
        }
    }

    private fun bindUserDataIfAny() {
        // With no stored profile the fields are left as they are.
        JioGlobalVariables.INSTANCE.userProfile?.also { userProfile ->
            fcbf_full_name_edt.setText(userProfile.getFullNameWithFallback())
            fcbf_phone_number_edt.setText(userProfile.mobilePhone)
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.phoneCountryListLiveData.observe(viewLifecycleOwner, Observer {
            onLoadedPhoneCountries(it)
        })
        // The fragment never decides by itself whether sending is allowed; it only mirrors this
        // flag.
        viewModel.enableSendButtonLiveData.observe(
            viewLifecycleOwner,
            Observer { isEnable ->
                fcbf_send_request_btn.enable(isEnable)
            })
        // Each result maps to a dialog or to null. Success and UnSupportedDistrict get a dialog
        // whose OK fires onDialogDismissed. Error and any other result are only tracked and show
        // nothing here.
        viewModel.finishedSendRequestEvent.observe(viewLifecycleOwner, {
            val dialog = when (it) {
                is SendRequestResult.Success -> {
                    trackSuccessfulCSRequest(serviceId = selectedServiceCountryId)
                    getDialog(
                        title = R.string.confirm_appointment_sent,
                        subTitle = R.string.dialog_hv_appointment_confirmed_mgs_title,
                        content = R.string.confirm_appointment_success,
                        imageRes = R.drawable.ic_checked_success,
                        onOkClicked = { viewModel.onDialogDismissed.call() })
                }
                is SendRequestResult.UnSupportedDistrict -> {
                    trackUnSupportedDistrict(
                        serviceId = selectedServiceCountryId,
                        errorCode = it.errorCode
                    )
                    getDialog(
                        title = R.string.payment_method_please_note,
                        subTitle = R.string.dialog_hv_appointment_confirmed_mgs_title,
                        content = R.string.confirm_appointment_location_not_support,
                        imageRes = R.drawable.ic_info_warning,
                        onOkClicked = { viewModel.onDialogDismissed.call() })
                }
                is SendRequestResult.Error -> {
                    trackFailedCSRequest(
                        serviceId = selectedServiceCountryId,
                        error = it.error
                    )
                    null
                }
                else -> null
            }
            // A result that arrives while the fragment is not visible is dropped, not deferred.
            if (isVisible) {
                dialog?.safeShow(childFragmentManager)
            }
        })
    }

    // A null list is ignored. The first non-null list builds the adapter, attaches the phone
    // watcher, wires the flag click and preselects a default country. Later lists only refresh the
    // adapter, so listeners are not attached again.
    private fun onLoadedPhoneCountries(phoneCountries: ArrayList<PhoneCountry>?) {
        phoneCountries?.also { countries ->
            if (itemCountryCodeAdapter == null) {
                itemCountryCodeAdapter = ItemCountryCodeAdapterCircle(activity, countries)
                // Kept in a field so that picking a country can update the watcher's phoneCountry.
                phoneNoTextWatcher = JioPhoneNumberTextWatcher(fcbf_phone_number_edt)
                fcbf_phone_number_edt.addTextChangedListener(phoneNoTextWatcher)
                fcbf_country_flag_iv.setOnClickListener {
                    context?.also { context ->
                        DialogFactory.createSelectionAdapter(
                            context,
                            "",
                            itemCountryCodeAdapter,
                            { which ->
                                itemCountryCodeAdapter?.getItem(which)?.also { item ->
                                    viewModel.selectedPhoneCountry = item
                                    // The view model, the watcher and the shown code and flag are
                                    // updated together; for example, a phoneCountryCode of 1
                                    // displays "+1".
                                    phoneNoTextWatcher?.phoneCountry = item
                                    fcbf_country_code_tv.text =
                                        "+".plus(item.phoneCountryCode)
                                    fcbf_country_flag_iv.loadCircleImage(item.flagImageUrl)
                                }
                            }).show()
                    }
                }
                // select the phone country with ID VIET_NAM_PHONE_COUNTRY_ID by default
                countries.find {
                    // If no country matches, nothing is preselected and selectedPhoneCountry keeps
                    // its earlier value.
                    it.phoneCountryID == JioConstants.Country.VIET_NAM_PHONE_COUNTRY_ID
                }?.also {
                    viewModel.selectedPhoneCountry = it
                    phoneNoTextWatcher?.phoneCountry = it
                    fcbf_country_code_tv.text = "+".plus(it.phoneCountryCode)
                    fcbf_country_flag_iv.loadCircleImage(it.flagImageUrl)
                }
            } else {
                itemCountryCodeAdapter?.addData(countries, true)
            }
        }
    }

    internal var phoneNoTextWatcher: JioPhoneNumberTextWatcher? = null

    // Recomputed from the field on each access: the text is trimmed, then normalized, and that
    // value is what sendRequest passes on.
    private val phoneNoValue: String
        get() = JioStringUtils.normalizePhoneNumber(
            fcbf_phone_number_edt.text.toString().trim()
        )

    // Sets up a live character counter for the message. Every text change paints the counter blue,
    // and hitting the limit paints it red and hides the keyboard. The next change turns it blue
    // again.
    private fun setupMessageInput() {
        val editText = fcbf_message_tv
        val textWatcher = object : JioEditTextTextWatcher(editText) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                context?.also {
                    fcbf_remaining_character_tv.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.main_blue
                        )
                    )
                }
                // For example, 12 characters show "12/255", and a null sequence shows "0/255".
                fcbf_remaining_character_tv.text = ("${s?.length
                    ?: 0}/$MAX_CHARACTER_LENGTH")
            }

            // Invoked by JioEditTextTextWatcher once input reaches the limit set by
            // setMaxLengthInputted.
            override fun onOverLengthInput(
                pEditText: EditText,
                pTextWatcher: JioEditTextTextWatcher,
            ) {
                super.onOverLengthInput(pEditText, pTextWatcher)
                fcbf_message_tv?.hideKeyboard()
                context?.also {
                    fcbf_remaining_character_tv.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.main_red
                        )
                    )
                }
            }
        }
        // The limit is set before the watcher is attached, so it applies to the first keystroke.
        textWatcher.setMaxLengthInputted(MAX_CHARACTER_LENGTH)
        fcbf_message_tv.addTextChangedListener(textWatcher)
        // The watcher only updates on change, so the initial counter is set here.
        fcbf_remaining_character_tv.text = ("0/$MAX_CHARACTER_LENGTH")
    }

    // The name and message are passed without trimming, while the phone goes through phoneNoValue.
    // The promotion code is read from the arguments at send time.
    private fun sendRequest() {
        KeyboardUtils.hideSoftKeyboard(activity, fcbf_root)
        viewModel.sendRequest(
            fullName = fcbf_full_name_edt.text.toString(),
            phoneNumber = phoneNoValue,
            message = fcbf_message_tv.text.toString(),
            serviceCountryId = selectedServiceCountryId,
            promotionCode = BundleBuilder.getPromotionCode(arguments)
        )
    }

    // Builds the result dialog. The content string is formatted with the configured hotline number
    // as its argument, then rendered as HTML using the bold font; the other resources and the OK
    // callback are passed through unchanged.
    private fun getDialog(
        @StringRes title: Int,
        @StringRes subTitle: Int,
        @StringRes content: Int,
        @DrawableRes imageRes: Int,
        onOkClicked: () -> Unit,
    ): ConfirmBookingDialogFragment {
        // configurationSettingResponse.data is dereferenced directly here, unlike the null-checked
        // userProfile in bindUserDataIfAny.
        return ConfirmBookingDialogFragment.newInstance(
            title,
            JioUtils.fromHtml(
                resources.getString(
                    content,
                    JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
                ), false, ResourcesCompat.getFont(
                    requireContext(),
                    R.font.avenir_next_bold
                )
            ),
            subTitle, imageRes, onOkClicked
        )
    }

    // Null district values occur when no district has been selected yet; they are passed to
    // addParam as they are.
    private fun trackClickedSendRequest(
        serviceId: Int?,
        districtCode: String?,
        districtName: String?
    ) {
        AppTracker.Builder()
            .addParam("ServiceCountryID", serviceId)
            .addParam("DistrictCode", districtCode)
            .addParam("DistrictName", districtName)
            .build()
            .logEvent("Send_CS_Booking_Request_Clicked")
    }

    // Logged from the result observer before the success dialog is built.
    private fun trackSuccessfulCSRequest(serviceId: Int?) {
        AppTracker.Builder()
            .addParam("ServiceCountryID", serviceId)
            .build()
            .logEvent("Successful_CS_Booking_Request")
    }

    // errorCode comes from the UnSupportedDistrict result.
    private fun trackUnSupportedDistrict(serviceId: Int?, errorCode: Int?) {
        AppTracker.Builder()
            .addParam("ServiceCountryID", serviceId)
            .addParam("ErrorCode", errorCode)
            .build()
            .logEvent("UnSupported_District")
    }

    // Both fields are read with safe calls, so a null error still logs the event.
    private fun trackFailedCSRequest(serviceId: Int?, error: ErrorResponse?) {
        AppTracker.Builder()
            .addParam("ServiceCountryID", serviceId)
            .addParam("ErrorCode", error?.errorCode)
            .addParam("ErrorMessage", error?.message)
            .build()
            .logEvent("Failed_CS_Booking_Request")
    }

    // The close event is logged before the base class finishes the fragment.
    override fun finishFragment() {
        trackCloseScreenEvent()
        super.finishFragment()
    }

    companion object {

        /**
         * The bundle becomes the arguments from which the service country ID and promotion code
         * are later read.
         */
        fun newInstance(bundle: Bundle?): CSBookingFormFragment {
            return CSBookingFormFragment().apply { arguments = bundle }
        }

        /**
         * Used both as the watcher's limit and as the counter's denominator, so the two always
         * agree.
         */
        private const val MAX_CHARACTER_LENGTH = 255
    }


}
