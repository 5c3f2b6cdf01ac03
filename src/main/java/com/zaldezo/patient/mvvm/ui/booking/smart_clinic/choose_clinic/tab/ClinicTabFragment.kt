/*
 * Shows the smart clinics for the booking's selected clinic service and the clinic area passed in
 * the arguments. They appear either as a swipe-to-refresh list or as pins on a Google Map,
 * depending on the shared booking view model's mode. loadData fills the fragment-scoped view
 * model's smartClinicListLiveData, and its observer re-renders whichever mode is active. The map
 * path adds a SupportMapFragment once, waits for MapController's ready callback and then draws
 * markers. Tapping a pin highlights it and fills the sliding-up panel with details and call, book
 * and directions actions. The chosen clinic goes back through
 * bookingViewModel.onSmartClinicSelected.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.tab

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyInfoItem
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.adapter.VerticalSpaceItemDecoration
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.media.ClinicMediaAdapter
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapController
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapDirectionsController
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.TopLeftGravityDrawable
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.LocationSettingUtil
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.mvvm.viewModel.booking.ClinicTabViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.android.synthetic.main.fragment_clinic_tab.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.util.Date

@RuntimePermissions
class ClinicTabFragment : BaseTabFragment<ClinicTabViewModel>() {

    /**
     * Activity-scoped, so the same instance is shared with other fragments of the activity; it
     * supplies the selected clinic service and the list/map mode, and receives the clinic choice.
     */
    internal val bookingViewModel: BookingViewModel by activityViewModels()
    /**
     * Created in initMapController, which onViewCreated runs first; setupMap later passes this
     * controller to getMapAsync as the map-ready callback.
     */
    private lateinit var mapController: MapController
    private lateinit var mapDirectionsController: MapDirectionsController

    /**
     * Lazy so resources are read only on first use, when the fragment is attached.
     */
    private val space15 by lazy {
        resources.getDimensionPixelOffset(R.dimen.space_15)
    }

    /**
     * Set by the map-ready callback; while null, setupMap requests the map instead of redrawing
     * markers.
     */
    private var mMap: GoogleMap? = null
    /**
     * Created once in setupMap and kept, so returning to map mode reuses the same fragment instead
     * of adding another.
     */
    private var supportMapFragment: SupportMapFragment? = null
    /**
     * Becomes true in the map-ready callback and is never reset; onUpdate redraws only after that.
     */
    private var isMapReady = false

    private val onItemClickedListener: (Appointment, Int) -> Unit = { booking, position ->
    }

    /**
     * Scoped to this fragment, unlike bookingViewModel, so each tab instance keeps its own clinic
     * list.
     */
    override fun initViewModel(): ClinicTabViewModel {
        return ViewModelProvider(this).get(getViewModelClass())
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_clinic_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before anything can reach setupMap, which hands the lateinit mapController to
        // getMapAsync.
        initMapController()
        initView()
        loadData()
    }

    override fun onUpdate() {
        super.onUpdate()
        // Before the map is ready there is nothing to draw on; the ready callback does the first
        // drawing itself.
        if (isMapReady) bindingMapData()
    }

    private fun initView() {
        setupSwipe()
        setupServiceRecycler()
    }

    private fun setupSwipe() {
        // The refresh indicator is cleared right after loadData returns; new rows arrive through
        // the list observer, not here.
        swipe.setOnRefreshListener {
            launch {
                loadData()
                swipe.isRefreshing = false
            }
        }
    }

    /**
     * Does nothing when recycler_services is absent; the adapter itself is attached later by
     * setupListView.
     */
    fun setupServiceRecycler() {
        recycler_services?.let {
            it.layoutManager = LinearLayoutManager(requireContext())

            it.addItemDecoration(VerticalSpaceItemDecoration(space15))
        }
    }

    private fun initMapController() {
        mapController = MapController(requireContext())
        // Marks the map ready, re-requests the list, enables gestures and compass, then draws the
        // list already loaded; the re-requested list redraws again through the observer.
        mapController.setOnMapReadyCallback {
            isMapReady = true
            loadData()

            mMap = mapController.map
            mMap?.uiSettings?.setAllGesturesEnabled(true)
            mMap?.uiSettings?.isCompassEnabled = true

            bindingMapData()
        }

        // The lambda reads mapDirectionsController only when invoked, so creating it in the next
        // statement is early enough.
        mapController.setOnStartDirectionsListener { clusterItem: PartnerPharmacyClusterItem ->
            mapDirectionsController.startDirections(clusterItem)
        }
        // Route loading is pushed into this fragment's view model loading state.
        mapDirectionsController = MapDirectionsController(requireContext(), mapController, { isLoading ->
            viewModel.isLoadingLiveData().value = isLoading
        })
    }

    /**
     * Map mode hides the list and removes the detail panel until a pin is tapped.
     */
    private fun setupMap() {
        map_container.visibility = View.VISIBLE
        swipe.visibility = View.GONE
        hideDetail()
        // The map fragment is added to map_container at most once, with a back stack entry; a
        // failed transaction is only printed and the reference stays set.
        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance()
            supportMapFragment?.let {
                try {
                    childFragmentManager.beginTransaction()
                            .add(R.id.map_container, it)
                            .addToBackStack(null)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .commit()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        // On first entry the controller's ready callback draws the markers; afterwards the
        // existing map is redrawn directly.
        if (mMap == null) supportMapFragment?.getMapAsync(mapController)
        else bindingMapData()
    }

    /**
     * Requests clinics only when arguments exist and the booking has a clinic service ID;
     * otherwise nothing is requested and the current list stays. The key matches CLINIC_AREA_ID,
     * and a missing key reads as 0.
     */
    internal fun loadData() {
        arguments?.let { bundle ->
            bookingViewModel.syncBookPhysicianModel?.clinicService?.clinicServiceID?.toLong()?.let {
                viewModel.getSmartClinicList(0, 100,
                        it, bundle.getLong("CLINIC_AREA_ID"))
            }
        }
    }

    /**
     * A new list and a mode change both re-render through bindingModeView, so the screen follows
     * whichever changed last.
     */
    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.smartClinicListLiveData.observe(this, { _ ->
            bindingModeView()
        })

        bookingViewModel.clinicModeView.observe(this, { _ ->
            bindingModeView()
        })
    }

    /**
     * Back first collapses an expanded or anchored panel and is consumed; a collapsed or hidden
     * panel falls through to the default handling.
     */
    override fun onKeyBackPress() {
        if (sliding_layout != null && (sliding_layout?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED || sliding_layout?.panelState == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else super.onKeyBackPress()
    }

    /**
     * Only the List mode shows the list; any other mode, including a null value, shows the map.
     */
    private fun bindingModeView() {
        if (bookingViewModel.clinicModeView.value?.mode == BookingViewModel.ModeView.List.mode) {
            setupListView()
        } else {
            setupMap()
        }
    }

    /**
     * Builds a fresh ClinicAdapter on each call; before any list has loaded the recycler keeps its
     * previous adapter.
     */
    private fun setupListView() {
        hideDetail()
        swipe.visibility = View.VISIBLE
        map_container.visibility = View.GONE
        viewModel.smartClinicListLiveData.value?.let { model ->
            recycler_services?.let {
                val adapter = ClinicAdapter(model as ArrayList<SmartClinic>)
                // The first callback dials the hotline after a blank check; the second opens the
                // booking dialog, whose two actions send SmartClinicChooseTime(clinic, null) or
                // SmartClinicChooseDoctor(clinic).
                adapter.setServiceItemClickListener({ phone ->
                    onCallClinicToHotlineClicked(phone)
                }, { clinic ->
                    DialogFactory.createSmartClinicBookingDialog(requireContext(), {
                        bookingViewModel.onSmartClinicSelected(BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(clinic, null))
                    }, {
                        bookingViewModel.onSmartClinicSelected(BookingViewModel.BookingFlowEvent.SmartClinicChooseDoctor(clinic))
                    }).show()
                })
                it.adapter = adapter
            }
        }
    }

    /**
     * Redraws every pin from scratch; clearing the map removes the old highlighted marker, so the
     * selection is dropped too.
     */
    private fun bindingMapData() {
        viewModel.smartClinicListLiveData.value?.let { model ->
            mSelectedMarker = null
            mMap?.clear()
            if (model.isNotEmpty()) {
                val builder = LatLngBounds.Builder()
                var includedCount = 0

                // Clinics lacking either coordinate get no pin and stay out of the bounds.
                // Example: 3 clinics, one without longitude, give 2 pins and bounds over 2 points.
                model.forEachIndexed { _, smartClinic ->
                    if (smartClinic.office?.latitude != null && smartClinic.office?.longitude != null) {
                        val marker = mMap?.addMarker(MarkerOptions()
                                .position(LatLng(smartClinic.office!!.latitude!!.toDouble(), smartClinic.office!!.longitude!!.toDouble()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinic_pin)))

                        // The tag carries the clinic so the click listener can read it back.
                        marker?.tag = smartClinic

                        // Set on the map, so the listener set last handles every marker. A tagged
                        // pin clears any route, moves the highlight from the previous pin to this
                        // one, opens its detail and returns true to skip the map's default click
                        // handling; other markers hide the panel and return false.
                        mMap?.setOnMarkerClickListener { clickedMarker ->
                            if (clickedMarker.tag is SmartClinic) {
                                mapDirectionsController.clearDirections()
                                mSelectedMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinic_pin))
                                mSelectedMarker = clickedMarker
                                mSelectedMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinic_pin_selected))
                                if (mSelectedMarker?.tag != null) {
                                    initClickDetail(mSelectedMarker!!.tag as SmartClinic)
                                    return@setOnMarkerClickListener true
                                }
                            } else hideDetail()

                            return@setOnMarkerClickListener false
                        }

                        builder.include(LatLng(smartClinic.office!!.latitude!!.toDouble(), smartClinic.office!!.longitude!!.toDouble()))
                        includedCount++
                    }
                }

                // model.size counts clinics, not pins. With several clinics the camera fits the
                // included points with 200 px padding, and includedCount guards builder.build(),
                // which throws with no points; a single clinic gets zoom 15, or no camera move if
                // unlocated.
                if (model.size > 1) {
                    if (includedCount > 0) mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
                } else {
                    if (model.first().office?.latitude != null &&
                            model.first().office?.longitude != null) {
                        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(model.first().office!!.latitude!!.toDouble(),
                                model.first().office!!.longitude!!.toDouble()), 15f))
                    }
                }

                // Tapping empty map removes the detail panel.
                mMap?.setOnMapClickListener {
                    hideDetail()
                }
            }
        }
    }

    /**
     * Every listener is rebound on each selection so the buttons act on this clinic, not a
     * previously tapped one.
     */
    private fun initClickDetail(smartClinic: SmartClinic) {
        dragView.findViewById<FloatingActionButton>(R.id.fab_direction).visibility = View.VISIBLE
        dragView.findViewById<FloatingActionButton>(R.id.fab_direction).setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                // Directions need an office; the clinic is wrapped as a PartnerPharmacyClusterItem
                // with address, name, coordinates and clinic ID so the pharmacy directions
                // controller can route to it, after a location permission check.
                smartClinic.office?.let { office ->
                    closeDetail()

                    checkAndStartDirectionsWithPermissionCheck(mSelectedMarker, PartnerPharmacyClusterItem(PartnerPharmacyInfoItem(
                            office.address,
                            "",
                            "",
                            "",
                            smartClinic.name,
                            office.latitude?.toDouble(),
                            office.longitude?.toDouble(),
                            "",
                            "",
                            null,
                            smartClinic.clinicID
                    ), false))
                }
            }
        })

        sliding_layout.setFadeOnClickListener {
            closeDetail()
        }

        dragView.findViewById<AppCompatTextView>(R.id.tv_clinic_name)?.let {
            it.text = smartClinic.name
        }

        dragView.findViewById<AppCompatTextView>(R.id.tv_clinic_location)?.let {
            it.text = smartClinic.office?.address
        }

        dragView.findViewById<AppCompatTextView>(R.id.tv_clinic_time)?.let {
            it.text = smartClinic.workingHour
        }

        // A closed notice wins and disables booking; failing that, a missing nearest time shows a
        // fixed message and disables booking; otherwise the time shows and booking is enabled.
        if (smartClinic.closedNotice != null) {
            dragView.findViewById<AppCompatTextView>(R.id.tv_closed_notice)?.let {
                it.text = smartClinic.closedNotice
            }

            dragView.findViewById<LinearLayout>(R.id.ll_clinic_close)?.let {
                it.visibility = View.VISIBLE
            }

            dragView.findViewById<LinearLayout>(R.id.ll_available_time)?.let {
                it.visibility = View.GONE
            }

            dragView.findViewById<CustomMaterialButton>(R.id.cmb_book)?.let {
                it.enable(false)
            }
        } else if (smartClinic.nearestAvailableTimestamp == null) {
            dragView.findViewById<AppCompatTextView>(R.id.tv_closed_notice)?.let {
                it.text = getString(R.string.clinic_not_have_available_time)
            }

            dragView.findViewById<LinearLayout>(R.id.ll_clinic_close)?.let {
                it.visibility = View.VISIBLE
            }

            dragView.findViewById<LinearLayout>(R.id.ll_available_time)?.let {
                it.visibility = View.GONE
            }

            dragView.findViewById<CustomMaterialButton>(R.id.cmb_book)?.let {
                it.enable(false)
            }
        } else {
            // Date takes milliseconds since the epoch, so the timestamp is read in milliseconds.
            smartClinic.nearestAvailableTimestamp?.toLong()?.let { time ->
                dragView.findViewById<AppCompatTextView>(R.id.tv_available_time)?.let {
                    it.text = DateUtil.formatDateForCurrentLocaleAmPm(Date(time), requireContext(), null)
                }
            }

            dragView.findViewById<LinearLayout>(R.id.ll_clinic_close)?.let {
                it.visibility = View.GONE
            }

            dragView.findViewById<LinearLayout>(R.id.ll_available_time)?.let {
                it.visibility = View.VISIBLE
            }

            dragView.findViewById<CustomMaterialButton>(R.id.cmb_book)?.let {
                it.enable(true)
            }
        }

        // Nothing happens when the clinic has no phone number.
        dragView.findViewById<CustomMaterialButton>(R.id.cmb_call).setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                smartClinic.phoneNumber?.let {
                    callPhone(it)
                }
            }
        })

        // Same two-choice dialog as the list rows; a detached fragment has no context and shows
        // nothing.
        dragView.findViewById<CustomMaterialButton>(R.id.cmb_book).setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                context?.let {
                    DialogFactory.createSmartClinicBookingDialog(it, {
                        bookingViewModel.onSmartClinicSelected(BookingViewModel.BookingFlowEvent.SmartClinicChooseTime(smartClinic, null))
                    }, {
                        bookingViewModel.onSmartClinicSelected(BookingViewModel.BookingFlowEvent.SmartClinicChooseDoctor(smartClinic))
                    }).show()
                }
            }
        })

        // Pin the location icon to the top-left of the address text
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_clinic_location)?.let { itemDrawable ->
            val topLeftDrawable = TopLeftGravityDrawable(itemDrawable)
            // setCompoundDrawables draws with bounds already set instead of measuring, so both
            // drawables get bounds here.
            itemDrawable.setBounds(0, 6, itemDrawable.intrinsicWidth, itemDrawable.intrinsicHeight)
            topLeftDrawable.setBounds(0, 6, itemDrawable.intrinsicWidth, itemDrawable.intrinsicHeight)

            dragView.findViewById<AppCompatTextView>(R.id.tv_clinic_location)?.let {
                it.setCompoundDrawables(topLeftDrawable, null, null, null)
            }
        }

        // A clinic without media gets a null adapter, which clears media left from the previously
        // selected clinic.
        dragView.findViewById<RecyclerView>(R.id.recycler_medias)?.let {
            it.adapter = smartClinic.mediaFiles?.let { mediaFiles -> ClinicMediaAdapter(mediaFiles) }
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
        }

        // Moves the panel from hidden to its collapsed height so the summary becomes visible.
        closeDetail()
    }

    /**
     * Collapsed keeps the panel's summary on screen.
     */
    internal fun closeDetail() {
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    /**
     * Hidden removes the panel entirely, unlike closeDetail.
     */
    private fun hideDetail() {
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    /**
     * Zooms to the last known location; with none known and GPS on, asks for a location request
     * and re-runs itself when it completes; with GPS off nothing happens.
     */
    internal fun checkAndGetCurrentLocation() {
        mapController.getLastLocation { newLocation ->
            if (newLocation != null) {
                val coordinates = LatLng(newLocation.latitude, newLocation.longitude)
                mapController.zoomSingleMarker(coordinates)
            } else if (LocationSettingUtil.isGPSEnabled(requireContext())) {
                mapController.makeLocationRequestIfNeeded({ checkAndGetCurrentLocation() }, { isLoading ->
                    viewModel.isLoadingLiveData().value = isLoading
                })
            }
        }
    }

    /**
     * Reached through checkAndStartDirectionsWithPermissionCheck, so it runs only with
     * ACCESS_FINE_LOCATION granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun checkAndStartDirections(endMarker: Marker?, item: PartnerPharmacyClusterItem) {
        mapDirectionsController.startDirections(endMarker, item)
    }

    /**
     * Blank numbers are ignored; others go through the CALL_PHONE check before dialing.
     */
    private fun onCallClinicToHotlineClicked(phoneNumber: String) {
        if (phoneNumber.isNotBlank()) {
            callPhoneWithPermissionCheck(phoneNumber)
        }
    }

    /**
     * Dials only when hosted by a BaseActivity.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
        }
    }

    /**
     * Hands results to the PermissionsDispatcher handler so a granted request runs the method that
     * was waiting for it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun getViewModelClass(): Class<ClinicTabViewModel> {
        return ClinicTabViewModel::class.java
    }

    val TAG = this.toString()

    companion object {
        const val CLINIC_AREA_ID = "CLINIC_AREA_ID"

        // Stores the area ID under the key loadData reads back.
        fun newInstance(parentFragment: BaseFragment, clinicAreaID: Long): ClinicTabFragment {
            val fragment = ClinicTabFragment()
            val args = Bundle()
            args.putLong(CLINIC_AREA_ID, clinicAreaID)
            fragment.arguments = args
            fragment.parentFragment = parentFragment
            return fragment
        }
    }

    /**
     * The currently highlighted pin; the marker listener restores its normal icon before
     * highlighting the next, and bindingMapData resets it to null.
     */
    internal var mSelectedMarker: Marker? = null
}
