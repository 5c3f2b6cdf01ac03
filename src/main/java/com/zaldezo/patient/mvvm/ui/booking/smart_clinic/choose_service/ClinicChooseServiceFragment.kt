/*
 * Shows the services offered in the selected smart-clinic area and routes the user's pick into the
 * booking flow held by the shared BookingViewModel. initView pushes the globally stored area into
 * viewModel.selectedClinicArea. The observer in observeLiveData saves that area back to
 * JioGlobalVariables and calls loadServices. The result arrives on smartClinicService and rebuilds
 * the recycler adapter. A tapped service then opens a bottom-sheet form, jumps straight to time
 * choice, or opens a dialog whose doctor option calls getClinicAreaAvailabilityByService. That
 * method decides between choosing a doctor, a time or another clinic.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_service

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.adapter.VerticalSpaceItemDecoration
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.widgets.ClearableEditText
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.MultiLineEditText
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.utils.PhoneCountryHelper
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserRegistrationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.JioStringUtils
import kotlinx.android.synthetic.main.fragment_clinic_chose_service.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ClinicChooseServiceFragment : AbsBookingFragment() {

    /**
     * AbsBookingFragment uses this class to create the viewModel that every method here reads and
     * writes.
     */
    override fun getViewModelClass(): Class<BookingViewModel> =
        BookingViewModel::class.java

    /**
     * Pixel gap between service rows, read lazily because resources are only available once the
     * fragment is attached.
     */
    private val space15 by lazy { resources.getDimensionPixelOffset(R.dimen.space_15) }
    /**
     * Chooses what finishFragment does; stays false when the FROM_CLINIC argument is absent.
     */
    private var fromClinicDetail: Boolean = false
    /**
     * Scoped to this fragment through ViewModelProvider(this); it supplies the country list and
     * the selected phone country used by the covid form.
     */
    internal val userRegistrationViewModel: UserRegistrationViewModel by lazy {
        ViewModelProvider(this).get(
            UserRegistrationViewModel::class.java
        )
    }

    companion object {
        const val FROM_CLINIC = "FROM_CLINIC"

        /**
         * The flag stored here is read back in onViewCreated under the same FROM_CLINIC key.
         */
        fun newInstance(fromClinicDetail: Boolean): ClinicChooseServiceFragment {
            val fragment = ClinicChooseServiceFragment()
            val bundle = Bundle()

            bundle.putBoolean(FROM_CLINIC, fromClinicDetail)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_clinic_chose_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        // The presence check keeps the default false when the key is missing, rather than relying
        // on getBoolean's default.
        if (arguments?.get(FROM_CLINIC) != null) {
            fromClinicDetail = arguments?.getBoolean(FROM_CLINIC) == true
        }
    }

    override fun onResume() {
        super.onResume()

        // Animations run only while the fragment is resumed; onPause clears them.
        startBallAnimations()
    }

    override fun onPause() {
        super.onPause()

        stopBallAnimations()
    }

    override fun finishFragment() {
        // Without the clinic-detail flag, the whole host activity is finished; with it, the base
        // class's own finishing applies.
        if (!fromClinicDetail) {
            requireActivity().finish()
        } else
            super.finishFragment()
    }

    override fun onKeyBackPress() {
        super.onKeyBackPress()

        // Back press runs the base handling first, then the same finish logic as the toolbar's
        // navigation button.
        finishFragment()
    }

    /**
     * Sets up views before any data arrives: the recycler needs its layout manager before
     * observeLiveData attaches an adapter. Writing selectedClinicArea triggers the observer in
     * observeLiveData, which performs the first loadServices. Because LiveData delivers its latest
     * value to observers registered later, this order also works if the observer is added
     * afterwards.
     */
    fun initView() {
        setupToolbar()
        setupServiceRecycler()

        viewModel.apply {
            selectedClinicArea.value = JioGlobalVariables.INSTANCE.selectedClinicArea
        }

        swipe.setOnRefreshListener {
            // The spinner is cleared at once; the refreshed list appears only when
            // smartClinicService emits again.
            swipe.isRefreshing = false
            loadServices()
        }
    }

    private fun loadServices() {
        viewModel.getClinicsServiceList()
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener {
            finishFragment()
        }
        toolbar.title = getString(R.string.smart_clinic_choose_service)
        tv_title_dummy.text = getString(R.string.smart_clinic_choose_service)
        iv_home.setOnClickListener {
            // The factory may return null, hence the safe call; confirming cancels the booking and
            // goes to the main page.
            val dialog = DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) {
                gotoMainPage()
            }
            dialog?.show()
        }

        // Opens the area picker, whose selection reloads the service list.
        cmb_select_location.setOnClickListener {
            showSelectAreaPopup()
        }
    }

    private fun showSelectAreaPopup() {
        (requireActivity() as BaseLifecycleActivity<*>).initAndShowSelectAreaDialogFragment(
            onSelectLocationClicked = {
                viewModel.updateClinicAreaID(JioGlobalVariables.INSTANCE.selectedClinicArea.clinicAreaID.toString())

                viewModel.selectedClinicArea.value = JioGlobalVariables.INSTANCE.selectedClinicArea
            },
            onCloseClicked = {

            })
    }

    private fun setupServiceRecycler() {
        // The synthetic view reference is nullable, so setup is skipped when the view is absent.
        recycler_services?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.addItemDecoration(VerticalSpaceItemDecoration(space15))
        }
    }

    /**
     * Builds the covid test request sheet. The local singleTest, default individual, is captured
     * by the card listeners and read on submit. Name and phone are prefilled from the profile. The
     * phone country list is loaded only for the sheet's lifetime.
     */
    internal fun showCovidTestForm() {

        val view = requireActivity().layoutInflater.inflate(
            R.layout.bottom_sheet_input_covid_form,
            null
        )

        if (view != null) {
            var singleTest = true
            val dialog = BottomSheetDialog(requireContext(), R.style.NoBackgroundBottomSheetDialog)
            dialog.setContentView(view)
            dialog.show()
            // The expanded state is applied after show so that the sheet opens fully rather than
            // peeking.
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

            dialog.findViewById<AppCompatImageView>(R.id.close_button)!!.setOnClickListener {
                dialog.dismiss()
            }

            val btnSubmit = view.findViewById<AppCompatButton>(R.id.btn_continue)
            val btnCall = view.findViewById<AppCompatButton>(R.id.btn_call)

            val mcvIndividual = view.findViewById<MaterialCardView>(R.id.mcv_individual)
            val tvIndividual = view.findViewById<TextView>(R.id.tv_individual)

            val mcvCombined = view.findViewById<MaterialCardView>(R.id.mcv_combined)
            val tvCombined = view.findViewById<TextView>(R.id.tv_combined)


            // The two cards act as one toggle: each click sets singleTest and swaps the blue and
            // white colours of both cards and labels.
            mcvIndividual.setOnSingleClickListener {
                singleTest = true
                mcvIndividual.setCardBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.blue_money
                    )
                )
                tvIndividual.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

                mcvCombined.setCardBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tvCombined.setTextColor(ContextCompat.getColor(requireContext(), R.color.headline))
            }

            mcvCombined.setOnSingleClickListener {
                singleTest = false
                mcvIndividual.setCardBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                tvIndividual.setTextColor(ContextCompat.getColor(requireContext(), R.color.headline))


                mcvCombined.setCardBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.blue_money
                    )
                )
                tvCombined.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }

            val hotLineNumber =
                JioGlobalVariables.INSTANCE.configurationSettingResponse?.data?.hotLineNumber ?: ""
            btnCall.text = hotLineNumber

            btnCall.setOnSingleClickListener {
                // The generated wrapper asks for CALL_PHONE if needed; callPhone runs only once
                // the permission is granted.
                callPhoneWithPermissionCheck(hotLineNumber)
            }

            val ivFlag = view.findViewById<AppCompatImageView>(R.id.iv_flag)
            val edtName = view.findViewById<ClearableEditText>(R.id.edt_name)
            val edtPhoneNumber = view.findViewById<ClearableEditText>(R.id.edt_mobile_phone)
            val edtNote = view.findViewById<MultiLineEditText>(R.id.edt_note)

            // Submit is enabled only when both fields are non-empty, so each field's watcher
            // checks the other field's text as well as its own.
            edtName.addTextChangedListener(object : JioPhoneNumberTextWatcher(edtName) {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    btnSubmit.isEnabled =
                        !s.isNullOrEmpty() && ! edtPhoneNumber.text.toString().isNullOrEmpty()
                }
            })

            // A lazy local yields one instance, so the watcher added to the phone field is the
            // same object passed to PhoneCountryHelper below.
            val phoneNoTextWatcher by lazy {
                object : JioPhoneNumberTextWatcher(edtPhoneNumber) {
                    override fun afterTextChanged(s: Editable?) {
                        super.afterTextChanged(s)
                        btnSubmit.isEnabled = !s.isNullOrEmpty() && ! edtName.text.toString().isNullOrEmpty()
                    }
                }
            }
            edtPhoneNumber.addTextChangedListener(phoneNoTextWatcher)

            edtPhoneNumber.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtPhoneNumber.hideKeyboard()
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the keyboard is hidden.
                return@setOnEditorActionListener false
            }

            // setText fires the watchers above, so the submit button's enabled state already
            // reflects the prefilled values.
            edtPhoneNumber.setText(JioGlobalVariables.INSTANCE.userProfile.mobilePhone)
            edtName.setText(JioGlobalVariables.INSTANCE.userProfile.fullNameWithFallback)
            btnSubmit.setOnSingleClickListener {
                // The phone is trimmed and normalized before validation; an invalid number shows
                // an alert and nothing is submitted.
                if (!StringUtils.isValidPhoneNumber(
                        JioStringUtils.normalizePhoneNumber(edtPhoneNumber.text.toString().trim())
                    )
                ) {
                    showAlert(getString(R.string.toast_message_error_valid_phone))
                } else {

                    // On a response, the sheet closes and the flow receives
                    // SmartClinicCovidConfirmed.
                    viewModel.submitCovidTestFormResponse.observe(viewLifecycleOwner) {
                        dialog.dismiss()
                        viewModel.bookingFlowEventLiveData.postValue(
                            BookingViewModel.BookingFlowEvent.SmartClinicCovidConfirmed
                        )
                    }

                    // The form is sent only when a phone country has been selected. The country is
                    // sent as text; for example, countryName "Name" with phoneCountryCode 44 gives
                    // "Name +44". The clinic short name falls back to "".
                    userRegistrationViewModel.phoneCountry?.let {
                        viewModel.submitCovidTestForm(
                            viewModel.syncBookPhysicianModel?.smartClinic?.shortName ?: "",
                            edtName.text.toString(),
                            if (singleTest) getString(R.string.covid_form_individual_value) else getString(
                                R.string.covid_form_combined_value
                            ),
                            "${it.countryName} +${it.phoneCountryCode}",
                            edtPhoneNumber.text.toString(),
                            edtNote.text.toString()
                        )

                    }
                }
            }

            // The owner is captured so that the dismiss listener removes exactly the observer
            // added below, and closed-sheet views are no longer updated by later country
            // emissions.
            val countriesOwner = viewLifecycleOwner
            dialog.setOnDismissListener {
                userRegistrationViewModel.mPhoneCountries.removeObservers(countriesOwner)
            }
            userRegistrationViewModel.mPhoneCountries.observe(countriesOwner) {
                // Each emission builds a new adapter and wires the country list; the trailing
                // callback empties the phone field.
                val adapter =
                    ItemCountryCodeAdapterCircle(activity, it)
                PhoneCountryHelper.setupPhoneCountryList(
                    context,
                    it,
                    adapter,
                    userRegistrationViewModel,
                    ivFlag,
                    phoneNoTextWatcher
                ) {
                    edtPhoneNumber.setText("")
                }
                // A profile phoneCountryID of 0 selects country ID 6; any other value selects the
                // profile's own country.
                if (JioGlobalVariables.INSTANCE.userProfile.phoneCountryID == 0) {
                    PhoneCountryHelper.selectPhoneCountry(
                        6,
                        it,
                        userRegistrationViewModel,
                        ivFlag,
                        phoneNoTextWatcher
                    )
                } else {
                    PhoneCountryHelper.selectPhoneCountry(
                        JioGlobalVariables.INSTANCE.userProfile.phoneCountryID,
                        it,
                        userRegistrationViewModel,
                        ivFlag,
                        phoneNoTextWatcher
                    )
                }

                // The loaded list is also kept globally for other screens.
                JioGlobalVariables.INSTANCE.phoneCountryList = it
            }

            // The fetch starts after the observer is attached; its result arrives through
            // mPhoneCountries.
            userRegistrationViewModel.getCountries()

        }
    }

    /**
     * Every services emission replaces the adapter, so the list always shows the latest load.
     */
    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.smartClinicService.observe(viewLifecycleOwner) { services ->
            recycler_services?.let {
                val adapter = ClinicServiceAdapter(services as ArrayList<SmartClinicService>)
                adapter.setServiceItemClickListener { serviceSelected ->
                    when (serviceSelected.clinicServiceID) {
                        81L -> {
                            showCovidTestForm()
                        }
                        5L -> {
                            viewModel.syncBookPhysicianModel?.clinicService =
                                serviceSelected
                            viewModel.onSmartClinicSelected(
                                BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(
                                    viewModel.syncBookPhysicianModel?.smartClinic,
                                    null
                                )
                            )
                        }
                        else -> {
                            viewModel.syncBookPhysicianModel?.clinicService = serviceSelected
                            viewModel.syncBookPhysicianModel?.smartClinic?.let {
                                val dialog = DialogFactory.createSmartClinicBookingDialog(
                                    requireContext(),
                                    onBookATimeClicked = {
                                        viewModel.onSmartClinicSelected(
                                            BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(
                                                viewModel.syncBookPhysicianModel?.smartClinic,
                                                null
                                            )
                                        )
                                    },
                                    onBookADoctorClicked = {
                                        serviceSelected.clinicServiceID?.let { clinicServiceID ->
                                            getClinicAreaAvailabilityByService(clinicServiceID)
                                        }
                                    }
                                )
                                dialog.show()
                            }
                        }
                    }

                }
                recycler_services?.adapter = adapter
            }
        }

        // Any write to selectedClinicArea, from initView or the area picker, saves the area
        // globally and reloads the services.
        viewModel.selectedClinicArea.observe(viewLifecycleOwner) {
            JioGlobalVariables.INSTANCE.selectedClinicArea = it
            JioGlobalVariables.INSTANCE.clinicAreas?.size
            loadServices()
        }
    }

    /**
     * Four icons are animated with durations from 7 to 10 seconds, so they do not move in step;
     * icon3 uses the left animation, the others the right.
     */
    private fun startBallAnimations() {
        lcbwb_imv_icon1?.let {
            val anim = android.view.animation.AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.anim_right_ball
            )
            anim.duration = 7000L
            it.startAnimation(anim)
        }
        lcbwb_imv_icon2?.let {
            val anim = android.view.animation.AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.anim_right_ball
            )
            anim.duration = 8000L

            it.startAnimation(anim)
        }
        lcbwb_imv_icon3?.let {
            val anim = android.view.animation.AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.anim_left_ball
            )
            anim.duration = 9000L
            it.startAnimation(anim)
        }
        lcbwb_imv_icon4?.let {
            val anim = android.view.animation.AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.anim_right_ball
            )
            anim.duration = 10000L
            it.startAnimation(anim)
        }
    }

    private fun stopBallAnimations() {
        // Clearing on pause stops the animations running while the fragment is not visible;
        // onResume starts fresh ones.
        lcbwb_imv_icon1?.clearAnimation()
        lcbwb_imv_icon2?.clearAnimation()
        lcbwb_imv_icon3?.clearAnimation()
        lcbwb_imv_icon4?.clearAnimation()
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // The call is made only when the host is a BaseActivity; otherwise nothing happens.
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated dispatcher, which runs the pending callPhone when the
        // permission was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    ///------------------------------------------------------------///
    /**
     * Where:
     * ClinicChooseServiceFragment.kt
     *
     * What:
     * After selecting clinic-service, we will check again for clinic availabilities of the selected service.
     *
     * If we have some other clinic available, we will show a dialog for user to choose another clinics
     * else we will navigate user to the selected smart-clinic page.
     *
     */
    internal fun getClinicAreaAvailabilityByService(clinicServiceID: Long) {
        // Nothing happens when there is no global area or its ID is null. The availability
        // callback compares the returned clinics with the clinic in smartClinicDetailLiveData and
        // chooses the next flow event from that comparison.
        JioGlobalVariables.INSTANCE.selectedClinicArea?.clinicAreaID?.toLong()?.let { clinicAreaID ->
            viewModel.getSmartClinicListAvailability(
                clinicAreaID, clinicServiceID
            ) { availableClinics ->
                var isNearestCurrentClinic = true
                // When the currently shown clinic is among the available ones, the flag becomes
                // false and the flow goes straight to choosing a doctor at that clinic.
                availableClinics?.forEach {
                    if (it.clinicID?.equals(viewModel.smartClinicDetailLiveData.value?.clinicID) == true) {
                        isNearestCurrentClinic = false
                        return@forEach
                    }
                }
                if (isNearestCurrentClinic) {
                    val availableClinicWithTimestamp = ArrayList<SmartClinic>()
                    // Matches available clinics to the globally known clinics by ID and copies
                    // each nearestAvailableTimestamp onto the shared global object. For example,
                    // with available A and B and only A known globally, the list becomes [A].
                    availableClinics?.forEach { availableClinic ->
                        JioGlobalVariables.INSTANCE.clinics.forEach { clinic ->
                            if (availableClinic.clinicID?.equals(clinic.clinicID) == true) {
                                clinic.nearestAvailableTimestamp =
                                    availableClinic.nearestAvailableTimestamp
                                availableClinicWithTimestamp.add(clinic)
                            }
                        }
                    }

                    // After new availabilities load, a non-empty list posts
                    // SmartClinicChooseAnotherClinic with the list and the sharable flag. An empty
                    // list goes to doctor choice when isDoctorSharable is true, and to time choice
                    // when it is false or null.
                    viewModel.loadNewAvailabilities { isDoctorSharable ->
                        if (availableClinicWithTimestamp.isNotEmpty()) {
                            viewModel.bookingFlowEventLiveData.postValue(
                                BookingViewModel.BookingFlowEvent.SmartClinicChooseAnotherClinic(
                                    availableClinicWithTimestamp, isDoctorSharable
                                )
                            )
                        } else {
                            if (isDoctorSharable == true) {
                                viewModel.onSmartClinicSelected(
                                    BookingViewModel.BookingFlowEvent.SmartClinicChooseDoctor(
                                        viewModel.syncBookPhysicianModel?.smartClinic!!
                                    )
                                )
                            } else {
                                viewModel.onSmartClinicSelected(
                                    BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(
                                        viewModel.syncBookPhysicianModel?.smartClinic,
                                        null
                                    )
                                )
                            }
                        }
                    }
                } else {
                    // This branch uses the current syncBookPhysicianModel smartClinic for doctor
                    // choice without loading new availabilities.
                    viewModel.onSmartClinicSelected(
                        BookingViewModel.BookingFlowEvent.SmartClinicChooseDoctor(
                            viewModel.syncBookPhysicianModel?.smartClinic!!
                        )
                    )
                }
            }
        }
    }

}
