/*
 * Shows one smart clinic's details inside the booking flow: name, address, hours, media pager,
 * closed notice, insurances, payments, services and a static map pin. Its buttons either call the
 * clinic or post booking events to the shared BookingViewModel. The clinic from the arguments is
 * bound at once, then its detail is requested after a short delay, and the LiveData result is
 * bound again over the same views. That is why bindData replaces its scroll listener, adapters and
 * click listeners on every call. The map is attached lazily, and when it is ready loadData runs
 * again.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import android.Manifest.permission.CALL_PHONE
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapController
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapDirectionsController
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.TopLeftGravityDrawable
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.utils.setTextGradient
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import kotlinx.android.synthetic.main.fragment_clinic_detail.*
import kotlinx.coroutines.delay
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ClinicDetailFragment : AbsBookingFragment() {
    /**
     * Read from the arguments in loadData. It picks the doctor-meeting button over book and call,
     * and decides whether back pops only this fragment or finishes the activity.
     */
    private var fromAnotherClinic: Boolean = false
    private lateinit var mapController: MapController
    private var supportMapFragment: SupportMapFragment? = null
    private var mMap: GoogleMap? = null
    private var isMapReady = false
    private var mSelectedMarker: Marker? = null
    /**
     * Kept so the next bindData can remove the listener it added before. Without it, each rebind
     * would stack another title-toggling listener on the scroll view.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Assigned in initMapController, which onViewCreated runs before loadData, so it exists before
     * any directions request.
     */
    private lateinit var mapDirectionsController: MapDirectionsController


    override fun getViewModelClass(): Class<BookingViewModel> =
        BookingViewModel::class.java

    companion object {
        const val CLINIC = "CLINIC"
        const val FROM_ANOTHER_CLINIC = "FROM_ANOTHER_CLINIC"

        /**
         * The fromAnotherClinic flag is nullable. A null leaves the key out, and getBoolean then
         * reads false, the same as the default.
         */
        fun newInstance(
            smartClinic: SmartClinic,
            fromAnotherClinic: Boolean? = false
        ): ClinicDetailFragment {
            return ClinicDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CLINIC, smartClinic)
                    if (fromAnotherClinic != null) {
                        putBoolean(FROM_ANOTHER_CLINIC, fromAnotherClinic)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clinic_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        background.hideImageBg()
        background.startAnimation()
        initView()
        initMapController()
        loadData()
    }

    override fun onKeyBackPress() {
        super.onKeyBackPress()
        finishFragment()
    }

    /**
     * When the flag is set, back returns to the previous fragment. Otherwise the hosting activity
     * is finished outright.
     */
    override fun finishFragment() {
        if(fromAnotherClinic){
            super.finishFragment()
        }else{
            requireActivity().finish()
        }

    }

    fun initView() {
        setupToolbar()
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener {
            onKeyBackPress()
        }
        toolbar.setTitleTextAppearance(requireContext(), R.style.AppTheme_TextAppearance_Bold)
        iv_home.setOnClickListener {
            // The factory result may be null, hence the safe call on show. gotoMainPage runs only
            // from the callback handed to the dialog.
            DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) {
                gotoMainPage()
            }?.show()
        }
    }

    /**
     * Binds the argument clinic immediately, then asks the view model for the full detail, which
     * comes back through smartClinicDetailLiveData and is bound again. It runs from both
     * onViewCreated and the map-ready callback, so each run repeats both steps.
     */
    private fun loadData() {
        if(arguments != null){
            if(arguments?.get(CLINIC) != null){
                arguments?.let {
                    val clinic = it.getParcelable<SmartClinic>(CLINIC)
                    clinic?.let { clinic ->
                        bindData(clinic)
                        launch {
                            // delay suspends the coroutine for 500 ms without blocking the main
                            // thread before the detail request is made.
                            delay(500)
                            viewModel.getSmartClinicDetail(clinic.clinicID)
                        }
                    }
                }
            }
            // The flag is read after bindData has run, so setupButton below is the first code to
            // see the new value.
            arguments?.let {
                fromAnotherClinic = it.getBoolean(FROM_ANOTHER_CLINIC)
            }
        }
        setupButton()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Observed with viewLifecycleOwner, so delivery stops once the view is destroyed and
        // bindData does not run against released synthetic views.
        viewModel.smartClinicDetailLiveData.observe(viewLifecycleOwner) {
            bindData(it)
        }
    }

    private fun setupButton() {
        if(fromAnotherClinic){
            cmb_book_bottom.visibility = View.GONE
            cmb_call_bottom.visibility = View.GONE
            cmb_meet_out_doctor.visibility = View.VISIBLE
        }else{
            cmb_book_bottom.visibility = View.VISIBLE
            cmb_call_bottom.visibility = View.VISIBLE
            cmb_meet_out_doctor.visibility = View.GONE
        }

    }

    fun bindData(smartClinic: SmartClinic) {
        tv_title.text = smartClinic.name
        // The listener captures this call's smartClinic, so the previous one is removed first. The
        // toolbar shows the name only once scrollY reaches tv_title.bottom. For example, with
        // bottom at 240 px, a scrollY of 239 clears the title and 240 sets it.
        scrollChangedListener?.let { fcd_scroll_view.viewTreeObserver.removeOnScrollChangedListener(it) }
        val listener = ViewTreeObserver.OnScrollChangedListener {
                if (fcd_scroll_view?.scrollY != null && fcd_scroll_view?.scrollY!! >= tv_title.bottom) {
                    toolbar?.title = smartClinic.name
                } else toolbar?.title = ""
            }
        scrollChangedListener = listener
        fcd_scroll_view.viewTreeObserver
            .addOnScrollChangedListener(listener)
        tv_title.setTextGradient(
            Color.parseColor("#2320D4"),
            Color.parseColor("#38D6EC")
        )
        tv_clinic_location?.text = smartClinic.office?.address
        tv_clinic_time?.text = smartClinic.workingHour

        // The same bounds go on the raw drawable and on its TopLeftGravityDrawable wrapper.
        // setCompoundDrawables uses the bounds already set rather than the intrinsic size.
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_clinic_location)?.also {
            val topLeftDrawable = TopLeftGravityDrawable(it)
            it.setBounds(0, 6, it.intrinsicWidth, it.intrinsicHeight)
            topLeftDrawable.setBounds(0, 6, it.intrinsicWidth, it.intrinsicHeight)
            tv_clinic_location?.setCompoundDrawables(topLeftDrawable, null, null, null)
        }

        // When mediaFiles is null, the pager keeps its layout visibility and any adapter from an
        // earlier bind.
        smartClinic.mediaFiles?.let {
            fcd_vp_media.apply {
                adapter = ClinicDetailMediaAdapter(it)
                visibility = View.VISIBLE
                setShowSideItems(
                    resources.getDimensionPixelOffset(R.dimen.banner_pager_margin),
                    resources.getDimensionPixelOffset(R.dimen.banner_pager_offset)
                )
            }
        }
        // A closed clinic disables both booking paths. When the notice is absent, both buttons
        // are re-enabled here.
        if (smartClinic.closedNotice != null) {
            tv_closed_notice?.text = smartClinic.closedNotice
            ll_clinic_close?.visibility = View.VISIBLE
            cmb_book_bottom?.enable(false)
            cmb_meet_out_doctor?.enable(false)
        } else {
            ll_clinic_close?.visibility = View.GONE
            cmb_book_bottom?.enable(true)
            cmb_meet_out_doctor?.enable(true)
        }
        setupMap(smartClinic)
        cmb_call_bottom?.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                // A null phone number makes the button do nothing. Blank numbers are filtered
                // later, in onCallClinicToHotlineClicked.
                smartClinic.phoneNumber?.let {
                    onCallClinicToHotlineClicked(it)
                }
            }
        })
        cmb_book_bottom?.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                // postValue hands the event to observers on the main thread at a later point. The
                // service argument is posted as null.
                viewModel.bookingFlowEventLiveData.postValue(
                    BookingViewModel.BookingFlowEvent.SmartClinicChooseService(
                        null
                    )
                )
            }
        })
        cmb_meet_out_doctor.setOnSingleClickListener {
            // The clinic is taken from syncBookPhysicianModel, not from the bound smartClinic. The
            // !! throws if that model or its clinic is null at tap time.
            viewModel.onSmartClinicSelected(
                BookingViewModel.BookingFlowEvent.SmartClinicChooseDoctor(
                    viewModel.syncBookPhysicianModel?.smartClinic!!
                )
            )
        }

        smartClinic.mobileContent?.let {
            // A server-supplied description wins. Otherwise the string resource is formatted with
            // the full insurance count.
            it.insurances?.also { insurances ->
                if (it.insuranceDescription != null) {
                    tv_insurance_des.text = it.insuranceDescription
                } else
                    tv_insurance_des.text = String.format(
                        this.getString(R.string.new_clinic_insurance_des),
                        insurances.size.toString()
                    )

                rv_insurance.apply {
                    // At most 10 insurances reach the horizontal list. For example, with 14
                    // insurances, items 0 to 9 are shown while the fallback description still
                    // reports 14. ArrayList copies the subList view.
                    val searchList = if (insurances.size > 10) ArrayList(
                        insurances.subList(
                            0,
                            10
                        )
                    ) else insurances
                    // Tapping any item fires cmb_view_all's listener, which posts
                    // SmartClinicInsurance with the whole clinic.
                    adapter = InsuranceAdapter(searchList) {
                        cmb_view_all.callOnClick()
                    }
                    layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
                cmb_view_all.setOnSingleClickListener {
                    viewModel.bookingFlowEventLiveData.postValue(
                        BookingViewModel.BookingFlowEvent.SmartClinicInsurance(
                            smartClinic
                        )
                    )
                }

            }

            // Payments and services each receive their full list. A null list leaves that
            // RecyclerView with whatever it held before.
            it.payments?.also { payments ->
                rv_payments.apply {
                    adapter = PaymentAdapter(payments)
                    layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
            }

            it.services?.also { services ->
                rv_services.apply {
                    adapter = ServiceAdapter(services)
                    layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }
            }
        }
    }

    /**
     * Blank numbers are dropped. Otherwise the generated wrapper calls callPhone directly if
     * CALL_PHONE is granted, or requests the permission first.
     */
    fun onCallClinicToHotlineClicked(phoneNumber: String) {
        if (phoneNumber.isNotBlank()) {
            callPhoneWithPermissionCheck(phoneNumber)
        }
    }

    @NeedsPermission(CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // Utils.callPhone takes a BaseActivity, so under any other host the tap does nothing.
        if (requireActivity() is BaseActivity)
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }


    private fun initMapController() {
        mapController = MapController(requireContext())
        // loadData runs before mMap is assigned, so its immediate bind still sees a null map in
        // setupMap. A later bind, such as the delayed detail result, is the one that finds the map
        // set.
        mapController.setOnMapReadyCallback {
            isMapReady = true
            loadData()
            mMap = mapController.map
            // All gestures are off, so the map acts as a fixed preview. Taps reach the code only
            // through the map click listener set in setupMap.
            mMap?.uiSettings?.setAllGesturesEnabled(false)
            mMap?.uiSettings?.isCompassEnabled = false
            mMap?.uiSettings?.isZoomControlsEnabled = false
        }
        mapController.setOnStartDirectionsListener {
            mapDirectionsController.startDirections(it)
        }

        // Progress from the directions controller is mirrored into the shared loading LiveData.
        mapDirectionsController =
            MapDirectionsController(requireContext(), mapController) { viewModel.isLoadingLiveData.value = it }
    }

    private fun setupMap(smartClinic: SmartClinic) {
        map_container.visibility = View.VISIBLE
        // The map fragment is created and added once per fragment instance, and later binds reuse
        // it. A failed commit is printed and ignored, but supportMapFragment stays set.
        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance()

            try {
                childFragmentManager
                    .beginTransaction()
                    .add(R.id.map_container, supportMapFragment!!)
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }

        // While the GoogleMap is unknown, a bind only requests it, with MapController as the
        // callback. Once the map is known, the pin and camera are placed.
        if (mMap == null) supportMapFragment?.getMapAsync(mapController)
        else {
            smartClinic.office?.let { location ->
                if (location.latitude != null && location.longitude != null) {
                    // clear removes the previous bind's marker, so repeated binds leave a single
                    // pin.
                    mMap?.clear()
                    mMap?.addMarker(
                        MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinic_pin_selected))
                            .position(
                                LatLng(
                                    location.latitude.toDouble(),
                                    location.longitude.toDouble()
                                )
                            )
                    )
                    // This centres the camera on the pin at zoom 15. Both Float coordinates are
                    // widened to Double for the LatLng.
                    val update = CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            location.latitude.toDouble(),
                            location.longitude.toDouble()
                        ),
                        15f
                    )
                    mMap?.moveCamera(update)
                    // The direction row posts SmartClinicMapDirection with the clinic captured by
                    // this bind.
                    ll_direction.setOnSingleClickListener {
                        viewModel.bookingFlowEventLiveData.postValue(
                            BookingViewModel.BookingFlowEvent.SmartClinicMapDirection(
                                smartClinic
                            )
                        )
                    }
                    // A tap anywhere on the gesture-less map reuses the direction row's handler.
                    mMap?.setOnMapClickListener {
                        ll_direction.callOnClick()
                    }
                }
            }

        }
    }
}
