/*
 * Shows a smart clinic on a map and draws directions to it, starting either from a place the user
 * searches for or from a route with no search location. The clinic arrives as a parcelable
 * argument, and loadData reads it and passes it to setupMap. If no map is stored yet, setupMap
 * asks for one, and its ready callback calls loadData again; once a map is stored, setupMap pins
 * the clinic and hands the route to MapDirectionsController. Autocomplete picks and typed searches
 * both end in setupAfterGetCurrentLocation, which stores the point and reloads with it as the
 * search location. The address and location setters copy each change into the booking view model's
 * shared booking model.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacyInfoItem
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.PlaceAutocompleteTextViewAdapter
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.booking.location.NonUSRecentLocationAdapter
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapController
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapDirectionsController
import com.zaldezo.patient.mvvm.utils.LocationSettingUtil
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.toBounds
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.JioUtils
import kotlinx.android.synthetic.main.fragment_clinic_map_direction.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONArray
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.util.Locale

@RuntimePermissions
class ClinicMapDirectionFragment : AbsBookingFragment() {

    companion object {
        const val CLINIC = "CLINIC"

        /**
         * The clinic is stored under CLINIC, which is the key loadData reads; without that
         * argument the fragment never draws anything.
         */
        fun newInstance(smartClinic: SmartClinic): ClinicMapDirectionFragment = ClinicMapDirectionFragment().apply {
            arguments = Bundle().apply { putParcelable(CLINIC, smartClinic) }
        }
    }

    private var supportMapFragment: SupportMapFragment? = null
    private var isMapReady = false
    private lateinit var mapController: MapController
    private lateinit var mapDirectionsController: MapDirectionsController
    /**
     * Holds the clinic pin added by setupMap; it is replaced each time the map is redrawn.
     */
    var mSelectedMarker: Marker? = null
    private var mPlaceAdapter: PlaceAutocompleteTextViewAdapter? = null
    /**
     * The setter copies the value into the view model's syncBookPhysicianModel, but only when that
     * model is non-null.
     */
    var address: String? = null
        set(value) {
            field = value
            viewModel.syncBookPhysicianModel?.address = field
        }
    /**
     * Setting null clears the booking model's location but leaves the saved preference untouched,
     * because the preference is written only for a non-null point.
     */
    var location: LatLng? = null
        set(value) {
            field = value
            viewModel.syncBookPhysicianModel?.location = field
            field?.let { JioAppPreferences.INSTANCE.saveLastLocation(it.latitude, it.longitude) }
        }
    private var locationRecentAdapter: NonUSRecentLocationAdapter? = null
    var mMap: GoogleMap? = null
    private val locationManager by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    private var isAutoSelect = true

    /**
     * Fixed fallback bias box for autocomplete, used only when getLastCurrentLocation returns
     * null.
     */
    private val BOUNDS_GREATER = LatLngBounds(LatLng(10.7924976, 106.7073789), LatLng(10.7942238, 106.7000089))

    override fun getViewModelClass() = BookingViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_clinic_map_direction, container, false)
    }

    /**
     * The location-settings prompt runs first; its callback starts the permission-checked
     * current-location lookup, which may call loadData again later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LocationSettingUtil.showEnableLocationSetting(requireActivity()) {
            checkAndGetCurrentLocationWithPermissionCheck()
        }
        initMapController()
        initView()
        loadData()
        checkSetupPlaceAutocompleteTextViewAdapter()
    }

    fun initView() {
        setupToolbar()
        fsl_autocomplete_places_tv.onItemClickListener = mAutocompleteClickListener
        // Focusing the search box sets isAutoSelect to false.
        fsl_autocomplete_places_tv.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) isAutoSelect = false
        }
        // Keeps the clear icon visible only while the box holds text, so clearing the text also
        // hides the icon.
        fsl_autocomplete_places_tv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    fsl_autocomplete_places_clear_iv.visibility = View.VISIBLE
                } else {
                    fsl_autocomplete_places_clear_iv.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        // On the first tap while the keyboard is hidden, the keyboard is shown after a short delay
        // and the event is consumed. Later taps return false, so the view handles them normally.
        fsl_autocomplete_places_tv.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP && !KeyboardUtils.isKeyboardShow(activity)) {
                KeyboardUtils.showDelayKeyboard(fsl_autocomplete_places_tv, 200)
                return@setOnTouchListener true
            }
            false
        }
        // Clearing the text also clears any highlighted entry in the recent-locations adapter.
        // hideSearchLayout(false) runs no search.
        fsl_autocomplete_places_clear_iv.setOnClickListener {
            clearSelection()
            hideSearchLayout(false)
            KeyboardUtils.hideSoftKeyboard(requireActivity())
        }
        // Enter or Search on key release starts the geocoding search. Returning false lets the
        // view keep processing the key.
        fsl_autocomplete_places_tv.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideSearchLayout(true)
                KeyboardUtils.hideSoftKeyboard(requireActivity())
            }
            return@setOnKeyListener false
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener {
            fsl_autocomplete_places_tv.hideKeyboard()
            finishFragment()
        }
    }

    /**
     * searchLocation is null for the default reloads from onViewCreated, map-ready and
     * current-location callbacks. It is non-null only after a search, and it becomes the start
     * point passed to directions. The autocomplete adapter is rebuilt on each load, so its bounds
     * follow the latest known device location.
     */
    private fun loadData(searchLocation: LatLng? = null) {
        arguments?.let { bundle ->
            if (bundle[CLINIC] != null) {
                bundle.getParcelable<SmartClinic>(CLINIC)?.let { clinic ->
                    setupMap(clinic, searchLocation)
                    checkSetupPlaceAutocompleteTextViewAdapter()
                }
            }
        }
    }

    /**
     * Forwards the result to PermissionsDispatcher's helper so that a pending permission-checked
     * call can run after the user answers.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * MapController is itself the map-ready callback given to getMapAsync. mapDirectionsController
     * is assigned in this same method, before any map callback can fire, so the directions
     * listener can rely on it.
     */
    private fun initMapController() {
        mapController = MapController(requireContext()).apply {
            setOnMapReadyCallback {
                isMapReady = true
                // loadData runs before mMap is assigned here.
                loadData()
                mMap = mapController.map
                mMap?.uiSettings?.setAllGesturesEnabled(true)
                mMap?.uiSettings?.isCompassEnabled = true
            }
            setOnStartDirectionsListener {
                mapDirectionsController.startDirections(it)
            }
        }
        // Shows or hides the shared loading indicator while a route is being fetched.
        mapDirectionsController = MapDirectionsController(requireContext(), mapController) {
            viewModel.isLoadingLiveData.value = it
        }
    }

    /**
     * The child map fragment is added only once and kept on the child back stack. A failed commit
     * is printed, and the code then goes on with the fragment that was already created.
     */
    private fun setupMap(clinic: SmartClinic, searchLocation: LatLng? = null) {
        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance()
            try {
                childFragmentManager
                    .beginTransaction()
                    .add(R.id.flSmartClinicMapControllerContainer, supportMapFragment!!)
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        // With no stored map, this only requests one. The ready callback then re-enters through
        // loadData, and the clinic is drawn on a later pass.
        if (mMap == null) {
            supportMapFragment?.getMapAsync(mapController)
        } else {
            clinic.office?.also { office ->
                launch {
                    // Nothing is drawn unless the office has both a latitude and a longitude.
                    office.latitude?.also { lat ->
                        office.longitude?.also { lng ->
                            mMap?.clear()
                            mSelectedMarker = mMap?.addMarker(
                                MarkerOptions().apply {
                                position(LatLng(lat.toDouble(), lng.toDouble()))
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinic_pin_selected))
                            })
                            // Wraps the clinic in the pharmacy cluster item type that
                            // MapDirectionsController accepts, carrying the office address, clinic
                            // name, coordinates and clinic ID, with the other fields empty.
                            checkAndStartDirectionsWithPermissionCheck(
                                mSelectedMarker,
                                PartnerPharmacyClusterItem(
                                    PartnerPharmacyInfoItem(
                                        office.address, "", "", "", clinic.name,
                                        office.latitude?.toDouble(), office.longitude?.toDouble(),
                                        "", "", null, clinic.clinicID
                                    ),
                                    false
                                ),
                                searchLocation
                            )
                        }
                    }
                }
            }
        }
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun checkAndGetCurrentLocation() {
        // With no cached fix and GPS on, a location request is made whose callback calls this
        // method again, so the lookup repeats until a fix exists. With GPS off, nothing happens. A
        // fix triggers loadData without passing the fix along.
        mapController.getLastLocation {
            if (it == null) {
                if (LocationSettingUtil.isGPSEnabled(requireContext()))
                    mapController.makeLocationRequestIfNeeded(
                        { checkAndGetCurrentLocation() }) {
                        viewModel.isLoadingLiveData.value = it
                    }
            } else {
                loadData()
            }
        }
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun checkAndStartDirections(endMarker: Marker?, item: PartnerPharmacyClusterItem, searchLocation: LatLng? = null) {
        mapDirectionsController.startDirections(endMarker, item, searchLocation)
    }

    /**
     * The text change fires the TextWatcher, which hides the clear icon.
     */
    private fun clearSelection() {
        locationRecentAdapter?.clearSelect()
        fsl_autocomplete_places_tv.text.clear()
    }

    /**
     * fetchPlace is asynchronous, so the background reset, keyboard hide and
     * hideSearchLayout(false) below run before the place arrives. The map reloads later inside the
     * success listener.
     */
    private val mAutocompleteClickListener: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        isAutoSelect = false
        fsl_autocomplete_places_tv.isSelected = false
        val item = mPlaceAdapter?.getItem(position)
        item?.placeId?.let {
            // Only the address and coordinates are requested, because setupAfterGetCurrentLocation
            // needs nothing else.
            val placeFields = listOf(Place.Field.ADDRESS, Place.Field.LAT_LNG)
            context?.let { con ->
                Places.createClient(con).fetchPlace(
                    FetchPlaceRequest.builder(
                        it,
                        placeFields
                    ).build()
                ).addOnSuccessListener { response ->
                    response?.place?.let { place ->
                        setupAfterGetCurrentLocation(
                            lat = place.latLng?.latitude ?: 0.0,
                            lng = place.latLng?.longitude ?: 0.0,
                            address = place.address.toString(),
                            isAnimate = true
                        )
                        hideSearchLayout(false)
                    }
                }.addOnFailureListener { exception: Exception ->
                    exception.printStackTrace()
                }
            }
        }
        fsl_autocomplete_places_tv.setBackgroundResource(R.drawable.bg_autocomplete_white_conner_all)
        KeyboardUtils.hideSoftKeyboard(requireActivity())
        hideSearchLayout(false)
    }

    /**
     * Only runs when needSearch is true and the text, trimmed of spaces and control characters, is
     * non-empty. Every call with false returns without doing anything.
     */
    private fun hideSearchLayout(needSearch: Boolean) {
        if (needSearch && fsl_autocomplete_places_tv.text != null
            && fsl_autocomplete_places_tv.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            viewModel.isLoadingLiveData.value = true
            // Any exception here, such as a failed cast or a missing JSON key in the fallback,
            // ends the job. The completion handler then turns that exception into an alert.
            async {
                viewModel.isLoadingLiveData.postValue(true)
                val geocoder = Geocoder(requireContext(), Locale.getDefault())
                val searchText = fsl_autocomplete_places_tv.text.toString()
                val addresses = withContext(Dispatchers.IO) {
                    // At most one match is asked for. Example: typing a street name yields one
                    // Address, whose latitude and longitude become the new start point.
                    geocoder.getFromLocationName(searchText, 1)
                }
                // A null list skips the fallback lookup; only an empty list uses it.
                val address = if (addresses == null) null
                else if (addresses.isNotEmpty()) addresses.first()
                else {
                    // The geocoder found nothing, so fall back to the location info lookup
                    withContext(Dispatchers.IO) {
                        val locationInfo = JioUtils.getLocationInfo(context, searchText)
                        if (locationInfo != null) {
                            // Uses only the first entry's geometry.location; any further results
                            // are ignored.
                            val results = locationInfo["results"] as JSONArray
                            if (results.length() > 0) {
                                val lng =
                                    results.getJSONObject(0).getJSONObject("geometry")
                                        .getJSONObject("location").getDouble("lng")
                                val lat =
                                    results.getJSONObject(0).getJSONObject("geometry")
                                        .getJSONObject("location").getDouble("lat")
                                // Only the coordinates are filled in; the typed searchText becomes the
                                // address later on.
                                return@withContext Address(Locale.getDefault()).apply {
                                    latitude = lat
                                    longitude = lng
                                }
                            }
                        }
                        null
                    }
                }
                if (address != null)
                    setupAfterGetCurrentLocation(address.latitude, address.longitude, searchText, true)
                else {
                    // A search with no result clears both the address and the location, so the
                    // booking model no longer holds a previous pick.
                    this@ClinicMapDirectionFragment.address = null
                    location = null
                }
                viewModel.isLoadingLiveData.postValue(false)
            }.invokeOnCompletion {
                // Posting false again covers failures that skip the postValue inside the block.
                viewModel.isLoadingLiveData.postValue(false)
                it?.printStackTrace()
                it?.also { showAlert(ErrorResponse(it)) }
            }
        }
    }

    /**
     * location is set before loadData, so the point is already stored in the booking model and
     * preferences when directions start.
     */
    private fun setupAfterGetCurrentLocation(lat: Double, lng: Double, address: String?, isAnimate: Boolean) {
        location = LatLng(lat, lng)
        this@ClinicMapDirectionFragment.address = address
        loadData(location)
    }

    private fun checkSetupPlaceAutocompleteTextViewAdapter() {
        val currentLocation = getLastCurrentLocation()
        var bounds: LatLngBounds? = null
        var restrictBounds: RectangularBounds? = null
        if (currentLocation != null) {
            // With a known device location, the adapter gets a bias box built with toBounds(90.0)
            // and a restriction box built with toRectangularBounds(200.0). Without one, it uses
            // BOUNDS_GREATER and no restriction.
            bounds = LatLng(currentLocation.latitude, currentLocation.longitude).toBounds(90.0)
            restrictBounds = LocationSettingUtil.toRectangularBounds(LatLng(currentLocation.latitude, currentLocation.longitude), 200.0)
        }
        mPlaceAdapter = PlaceAutocompleteTextViewAdapter(baseActivity, bounds ?: BOUNDS_GREATER, fsl_autocomplete_places_tv, restrictBounds)
        fsl_autocomplete_places_tv?.setAdapter(mPlaceAdapter)
        fsl_autocomplete_places_tv?.setDropDownBackgroundResource(R.drawable.bg_autocomplete_white_conner)
        fsl_autocomplete_places_tv?.setOnDismissListener {
            fsl_autocomplete_places_tv.setBackgroundResource(R.drawable.bg_autocomplete_white_conner_all)
        }
    }

    /**
     * Returns null only when both fine and coarse permissions are denied. Otherwise it tries the
     * GPS provider's last fix, then the network provider's, and either may be null.
     */
    private fun getLastCurrentLocation(): Location? {
        if ((ActivityCompat.checkSelfPermission(requireContext().applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(
                requireContext().applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION
            )
                    != PackageManager.PERMISSION_GRANTED)
        )
            return null
        return (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: locationManager.getLastKnownLocation(
            LocationManager.NETWORK_PROVIDER))
    }

    /**
     * Runs before super, while the synthetic view references still resolve; with false the call
     * does not search.
     */
    override fun onDestroyView() {
        hideSearchLayout(false)
        super.onDestroyView()
    }
}
