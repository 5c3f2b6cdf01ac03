/*
 * Shows the details of one smart clinic in the booking flow and lets the patient call it or start
 * a booking. When the view is created, it reads the selected clinic area and the booking's clinic
 * service, then asks its own ClinicTabViewModel for a clinic list. Only the first clinic that the
 * LiveData delivers is bound. The activity-scoped BookingViewModel is shared with the rest of the
 * flow: it supplies the service ID and receives the next step the user picks, either choosing a
 * time or choosing a doctor. Calling passes through a PermissionsDispatcher check for CALL_PHONE
 * before dialing.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic

import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.media.SingleClinicMediaAdapter
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.TopLeftGravityDrawable
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.mvvm.viewModel.booking.ClinicTabViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.util.Date

@RuntimePermissions
class ClinicSingleClinicFragment :
    BaseLifeCycleFragment<ClinicTabViewModel>() {

    /**
     * Scoped to the host activity, so this fragment reads the booking state that earlier steps set
     * and hands its result back through the same instance.
     */
    private val bookingViewModel: BookingViewModel by activityViewModels()

    override fun initViewModel(): ClinicTabViewModel {
        // Scoped to this fragment alone, so the clinic list it loads is not shared with other
        // fragments.
        return ViewModelProvider(this)[getViewModelClass()]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_clinic_single_clinic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Runs on every view creation, so returning to this fragment requests the clinic list
        // again.
        loadData()
    }

    override fun onKeyBackPress() {
        super.onKeyBackPress()
        finishFragment()
    }

    fun initView() {
        setupToolbar()
    }

    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                onKeyBackPress()
            }
        }

        requireView().findViewById<FloatingActionButton>(R.id.iv_home).apply {
            setOnClickListener {
                // gotoMainPage is passed as the dialog's callback instead of being called
                // directly. If the factory returns null, tapping home does nothing.
                DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) {
                    gotoMainPage()
                }?.show()
            }
        }
    }

    private fun loadData() {
        // Both IDs are required. If either the area or the service ID is missing, no request is
        // made and the layout keeps its default content.
        val clinicAreaID = JioGlobalVariables.INSTANCE.selectedClinicArea?.clinicAreaID?.toLong() ?: return
        val clinicServiceID = bookingViewModel.syncBookPhysicianModel?.clinicService?.clinicServiceID?.toLong() ?: return
        // Only the first element of the resulting list is used by the observer below.
        viewModel.getSmartClinicList(0, 100, clinicServiceID, clinicAreaID)
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.smartClinicListLiveData.observe(this) {
            // An empty list leaves the screen unbound.
            val firstClinic = it.firstOrNull() ?: return@observe
            bindData(
                smartClinic = firstClinic,
                onCallClickListener = { phoneNumber -> onCallClinicToHotlineClicked(phoneNumber) },
                onBookClickListener = { smartClinic ->
                    DialogFactory.createSmartClinicBookingDialog(
                        requireContext(),
                        {
                            // This and the next callback are the dialog's two choices. Each one
                            // sends the same clinic to the shared view model as a different flow
                            // event; the time variant passes null for its second argument.
                            bookingViewModel.onSmartClinicSelected(
                                BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(
                                    smartClinic,
                                    null
                                )
                            )
                        },
                        {
                            bookingViewModel.onSmartClinicSelected(
                                BookingViewModel.BookingFlowEvent.SmartClinicChooseDoctor(
                                    smartClinic
                                )
                            )
                        }
                    ).show()
                }
            )
        }
    }

    /**
     * Fills the toolbar, name, address, hours, location icon and media grid. It then picks exactly
     * one of three availability states and wires the two buttons. Calling it again replaces the
     * earlier listeners.
     */
    fun bindData(
        smartClinic: SmartClinic,
        onCallClickListener: ((String) -> Unit)? = null,
        onBookClickListener: ((SmartClinic) -> Unit)? = null
    ) {
        // bind toolbar title
        requireView().findViewById<Toolbar>(R.id.toolbar).title = smartClinic.name
        requireView().findViewById<TextView>(R.id.tv_title_dummy).text = smartClinic.name
        // bind description
        requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_location)?.text =
            smartClinic.office?.address
        requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_time)?.text =
            smartClinic.workingHour
        // The location icon is wrapped so that it sits at the top of a possibly multi-line address
        // rather than centred beside it.
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clinic_location)
        if (drawable != null) {
            // Force the drawable to take the upper alignment
            val topLeftDrawable: Drawable = TopLeftGravityDrawable(drawable)

            // Resize drawable
            drawable.setBounds(0, 6, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // setCompoundDrawables uses these bounds as given, which is why they must be set. With
            // an intrinsic size of 24×24, the bounds become (0, 6, 24, 24), so the icon is drawn
            // 18 pixels tall, starting 6 pixels down.
            topLeftDrawable.setBounds(0, 6, drawable.intrinsicWidth, drawable.intrinsicHeight)

            // Bind to textview
            requireView().findViewById<AppCompatTextView>(R.id.tv_clinic_location)?.setCompoundDrawables(topLeftDrawable, null, null, null)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_medias)?.apply {
            // A vertical grid with two columns. When mediaFiles is null the adapter is set to
            // null, which also clears any earlier media.
            layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
            adapter = smartClinic.mediaFiles?.let { SingleClinicMediaAdapter(it) }
        }

        // show the closed notice when the clinic is closed or has no available time
        when {
            // A closed notice takes priority: a clinic that has both a notice and an available
            // timestamp still shows as closed, with booking disabled.
            smartClinic.closedNotice != null -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_closed_notice)?.text =
                    smartClinic.closedNotice
                requireView().findViewById<LinearLayout>(R.id.ll_clinic_close)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_available_time)?.visibility =
                    View.GONE
                requireView().findViewById<CustomMaterialButton>(R.id.cmb_book_bottom)
                    ?.enable(false)
            }
            // Reached only when there is no notice and no timestamp. A generic "no available time"
            // message is shown in the same closed panel.
            smartClinic.nearestAvailableTimestamp == null -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_closed_notice)?.text =
                    requireContext().getString(R.string.clinic_not_have_available_time)
                requireView().findViewById<LinearLayout>(R.id.ll_clinic_close)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_available_time)?.visibility =
                    View.GONE
                requireView().findViewById<CustomMaterialButton>(R.id.cmb_book_bottom)
                    ?.enable(false)
            }
            else -> {
                smartClinic.nearestAvailableTimestamp?.run {
                    // Date(long) reads this value as milliseconds since the epoch, so the
                    // timestamp must use that unit to format correctly.
                    val nextAvailableTime = this.toLong()
                    // show next available time slot
                    requireView().findViewById<AppCompatTextView>(R.id.tv_available_time)
                        ?.text = nextAvailableTime.let {
                        DateUtil.formatDateForCurrentLocaleAmPm(
                            Date(it),
                            requireContext(),
                            null
                        )
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.ll_clinic_close)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_available_time)?.visibility =
                    View.VISIBLE
                // This is the only branch that enables booking, so the book button is enabled only
                // when a next slot exists.
                requireView().findViewById<CustomMaterialButton>(R.id.cmb_book_bottom)
                    ?.enable(true)
            }
        }

        // bind click listener
        requireView().findViewById<CustomMaterialButton>(R.id.cmb_call_bottom)?.apply {
            // The debounced listener keeps rapid repeated taps from triggering several calls or
            // booking dialogs.
            setOnClickListener(object : DebouncedOnClickListener() {
                override fun onDebouncedClick(v: View) {
                    // A null phone number is ignored here. A blank one is filtered out later in
                    // onCallClinicToHotlineClicked.
                    smartClinic.phoneNumber?.let { onCallClickListener?.invoke(it) }
                }
            })
        }
        requireView().findViewById<CustomMaterialButton>(R.id.cmb_book_bottom)?.apply {
            setOnClickListener(object : DebouncedOnClickListener() {
                override fun onDebouncedClick(v: View) {
                    onBookClickListener?.invoke(smartClinic)
                }
            })
        }
    }

    private fun onCallClinicToHotlineClicked(phoneNumber: String) {
        if (phoneNumber.isNotBlank()) {
            // The generated check calls callPhone at once if permission is already granted.
            // Otherwise it requests the permission, and the call happens once the result arrives.
            callPhoneWithPermissionCheck(phoneNumber)
        }
    }

    /**
     * Must stay non-private so that the generated permission code can call it.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        if (requireActivity() is BaseActivity) {
            // If the host activity is not a BaseActivity, nothing is dialed and no error is shown.
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The generated two-argument overload routes the permission result, so that callPhone runs
        // after the user grants CALL_PHONE.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    override fun getViewModelClass(): Class<ClinicTabViewModel> {
        return ClinicTabViewModel::class.java
    }

    companion object {
        /**
         * The argument-bundle key under which newInstance(smartClinic) stores the clinic.
         */
        const val CLINIC = "CLINIC"

        fun newInstance() = ClinicSingleClinicFragment()

        fun newInstance(smartClinic: SmartClinic): ClinicSingleClinicFragment {
            val fragment = ClinicSingleClinicFragment()
            val bundle = Bundle()
            // SmartClinic must be Parcelable for this call to compile. The clinic is stored in the
            // fragment's arguments, so it survives fragment recreation.
            bundle.putParcelable(CLINIC, smartClinic)
            fragment.arguments = bundle
            return fragment
        }
    }
}
