/*
 * Lets the user choose the visit location for a booking from the device's current position, a
 * recent location, a typed search, an autocomplete suggestion, or a tap or marker drag on the map.
 * Every path ends in setupAfterGetCurrentLocation, which sets the location and address properties.
 * Their setters copy the values into viewModel.syncBookPhysicianModel, tie the next button to the
 * location and save the coordinates to preferences, before the single marker and the camera are
 * moved. The current position comes from a fine-location permission check, then the last known GPS
 * or network fix, then a Places current-place lookup. Recent locations are requested from the view
 * model and shown in a horizontal list, and its first entry is used when permission is denied.
 * Pressing next posts a SelectedLocation event on the view model unless the stored address is
 * blank.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.bolts.Continuation
import com.facebook.bolts.Task
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.zaldezo.base.fragment.base.BaseJioFragment
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.util.NetworkUtils
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.widget.AutoResizeTextView
import com.zaldezo.base.widget.StyleAutoCompleteTextView
import com.zaldezo.base.widget.StyleEditText
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.showAlert
import com.zaldezo.patient.showErrorAPI
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.ui.PlaceAutocompleteTextViewAdapter
import com.zaldezo.patient.mvvm.ui.booking.location.NonUSRecentLocationAdapter
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.LocationSettingUtil
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.toBounds
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.LocationRecentListResponse
import com.zaldezo.patient.share.utils.JioUtils
import com.zaldezo.patient.share.views.WorkaroundMapFragment
import com.wang.avi.AVLoadingIndicatorView

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import org.json.JSONArray

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan

/**
 * Marks the class for the permissions library. The library supplies the
 * checkAndGetCurrentLocationWithPermissionCheck and onRequestPermissionsResult(requestCode,
 * grantResults) helpers called below, and the annotated handlers further down are what those
 * helpers call.
 */
@RuntimePermissions
class SelectLocationFragment : AbsBookingFragment(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
    OnRecyclerViewItemClickListener {
    /**
     * Fallback search bounds for the autocomplete adapter, used only when
     * checkSetupPlaceAutocompleteTextViewAdapter finds no last known device location.
     */
    private val BOUNDS_GREATER =
        LatLngBounds(LatLng(10.7924976, 106.7073789), LatLng(10.7942238, 106.7000089))
    /**
     * Selected address text. The setter copies every write, including null, into the shared
     * booking model so later booking steps read the same value. It is written by
     * setupAfterGetCurrentLocation and cleared when geocoding finds nothing.
     */
    var address: String? = null
        set(address) {
            field = address
            viewModel.syncBookPhysicianModel?.address = address
        }
    /**
     * Selected coordinates. Besides copying them into the booking model, the setter makes the next
     * button's enabled state follow whether a location exists, and saves non-null coordinates to
     * preferences as the last location.
     */
    var location: LatLng? = null
        set(location) {
            field = location
            viewModel.syncBookPhysicianModel?.location = location
            // The safe calls let this setter run before the view exists; in that case only the
            // model is updated.
            view?.findViewById<AppCompatButton>(R.id.fsl_next_btn)?.isEnabled = location != null
            // Inside the setter, location is the parameter, which the same condition has already
            // checked for null.
            if (location != null) JioAppPreferences.INSTANCE.saveLastLocation(
                location!!.latitude,
                location!!.longitude
            )
        }
    private val TAG = javaClass.toString()

    /**
     * Child map fragment, added once by checkSetupMap. Once it is non-null, later calls skip the
     * add transaction and only request the map.
     */
    private var supportMapFragment: WorkaroundMapFragment? = null
    /**
     * Map handle, set asynchronously inside getMapAsync. Until it arrives, the marker and camera
     * calls in setupAfterGetCurrentLocation are skipped through the safe calls.
     */
    private var mMap: GoogleMap? = null

    // Marker for current place selected
    private var mCurrentPlaceMarker: Marker? = null

    // Adapter for autocomplete places
    private var mPlaceAdapter: PlaceAutocompleteTextViewAdapter? = null

    /**
     * One error dialog shared by every call to showDialogErrorGetCurrentLocation. It is built
     * once, and later calls only change its message.
     */
    private var mAlertDialog: AlertDialog? = null
    /**
     * Adapter for the recent-locations list. It stays null until a successful non-empty response
     * arrives, so getRecentLocationList and the prepopulate calls treat null as no data.
     */
    private var locationRecentAdapter: NonUSRecentLocationAdapter? = null

    // flag to check enable get current location or not
    private var isAbleToGetCurrentLocation = true

    /**
     * Set to true when the recent-location request finishes, either with a success response or
     * through onErrorHandle.
     */
    private var isRecentLocationList = false

    /**
     * Chooses the texts in initView: edit title, save label and close icon, or the
     * request-appointment label and back icon. It starts false.
     */
    private var isEditingMode: Boolean = false



    /**
     * Stays true until the user focuses the search box or picks a suggestion. While it is true,
     * automatic current-location results may replace the selection (navigateCurrentLocation) and
     * error dialogs may appear. Nothing in this class sets it back to true, so after the first
     * manual action neither happens again for this instance.
     */
    private var isAutoSelect = true

    /**
     * Resolved on first use by lastCurrentLocation, so the system service is looked up only when a
     * last known fix is needed.
     */
    private val locationManager: LocationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    /**
     * Inflates the layout only once and returns the cached viewRoot on later calls. The same view
     * tree, with its listeners and map container, is reused whenever the fragment's view is
     * created again.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_select_location, container, false)
        }
        return viewRoot
    }

    /**
     * initView has to run first because every later step finds views through view!!. The
     * recent-list request then starts in a coroutine, the location-settings prompt leads to the
     * current-location lookup, and the map and autocomplete adapter are set up last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Stops the window from resizing for the soft keyboard while this fragment is current, so
        // the layout stays put when the search box takes focus.
        KeyboardUtils.setSoftInputModeCurrentFragment(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The result does not come back here; it arrives through recentLocationResponseLiveData,
        // which observeLiveData handles.
        launch {
            getRecentLocationList()
        }
        // The lambda asks for fine-location permission and, once it is granted, runs
        // checkAndGetCurrentLocation. viewModel.onLocationSettingEnabled triggers the same path in
        // observeLiveData.
        LocationSettingUtil.showEnableLocationSetting(activity) {
            checkAndGetCurrentLocationWithPermissionCheck()
        }
        initMap()
        checkSetupPlaceAutocompleteTextViewAdapter()
    }

    /**
     * Requests the map only if it has not arrived yet. If setup throws, the first loaded recent
     * location is applied, so the booking still gets a location without a map.
     */
    fun initMap() {
        try {
            if (mMap == null) {
                checkSetupMap()
            }
        } catch (e: Throwable) {
            if (locationRecentAdapter?.locations?.isNotEmpty() == true) {
                prepopulateRecentLocationAtPosition(0)
            }
            e.printStackTrace()
        }

    }

    /**
     * Wires every control in the layout: the search box, both clear icons, next, back and cancel,
     * plus titles chosen by isEditingMode. It uses view!!, so it must only run after onCreateView
     * has returned a view.
     */
    fun initView() {
        (view!!.findViewById<View>(R.id.progress_bar) as ProgressBar).progress =
            JioUtils.getPercentProgressBar(1, viewModel?.syncBookPhysicianModel?.officeType)
        // Picking a dropdown suggestion goes to mAutocompleteClickListener, which fetches the
        // place details.
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            .onItemClickListener =
            mAutocompleteClickListener
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            .onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    // Any focus on the search box counts as a manual choice, which blocks later
                    // automatic current-location results and error dialogs.
                    isAutoSelect = false
                }
            }
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                // The button state follows the text. Non-empty text shows the clear icon and
                // enables next; empty text hides the icon and disables next. Text can therefore
                // enable next before any location exists, which is why the next handler checks the
                // stored address again.
                override fun afterTextChanged(editable: Editable?) {
                    if (editable != null && editable.length > 0) {
                        view!!.findViewById<View>(R.id.fsl_autocomplete_places_clear_iv)
                            .visibility = View.VISIBLE
                        view!!.findViewById<View>(R.id.fsl_next_btn).isEnabled = true
                    } else {
                        view!!.findViewById<View>(R.id.fsl_autocomplete_places_clear_iv)
                            .visibility = View.GONE
                        view!!.findViewById<View>(R.id.fsl_next_btn).isEnabled = false
                    }
                }
            })
        // On finger-up with the keyboard hidden, the keyboard is shown after 200 ms and the event
        // is consumed, so that tap only opens the keyboard. When the keyboard is already up, the
        // touch passes on to the text view.
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            .setOnTouchListener { _: View?, motionEvent: MotionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    if (!KeyboardUtils.isKeyboardShow(activity)) {
                        KeyboardUtils.showDelayKeyboard(
                            view!!.findViewById(
                                R.id.fsl_autocomplete_places_tv
                            ),
                            200
                        )
                        return@setOnTouchListener true
                    }
                }
                false
            }
        // Removes the marker, the recent-list highlight and the text. Passing false to
        // hideSearchLayout starts no geocoding. The stored location and address are kept; the
        // emptied text disables next through the text watcher.
        view!!.findViewById<View>(R.id.fsl_autocomplete_places_clear_iv).setOnClickListener {
            clearSelection()
            hideSearchLayout(false)
            KeyboardUtils.hideSoftKeyboard(requireActivity())
        }
        // The Search and Enter keys geocode the typed text through hideSearchLayout(true).
        // Returning false lets the text view still handle the key.
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            .setOnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideSearchLayout(true)
                        KeyboardUtils.hideSoftKeyboard(requireActivity())
                    }
                }
                false
            }
        view!!.findViewById<View>(R.id.fsl_instruction_clear_iv).setOnClickListener { v: View? ->
            (view!!.findViewById<View>(R.id.fsl_instruction_edt) as StyleEditText).setText(
                ""
            )
        }
        // OnSingleClickListener wraps the handler, and the onNextClick label lets the
        // blank-address branch return early.
        view!!.findViewById<View>(R.id.fsl_next_btn)
            .setOnClickListener(OnSingleClickListener onNextClick@{
                // Tracking runs before validation, so a rejected click is still logged with
                // whatever coordinates the model holds.
                trackContinueButtonClicked()
                if (activity != null) KeyboardUtils.hideSoftKeyboard(activity)
                // Only a non-null blank address is rejected with a dialog; a null address passes
                // this check.
                if (viewModel?.syncBookPhysicianModel?.address?.isBlank() == true) {
                    context?.let {
                        DialogFactory.createSimpleOkDialog(
                            it,
                            0,
                            R.string.error_message_invalid_address
                        ).show()
                    }

                    return@onNextClick
                }
                // The entry instruction is copied into the model only here, so edits are stored
                // only when next is pressed.
                viewModel.syncBookPhysicianModel?.entryInstruction =
                    (view!!.findViewById<View>(R.id.fsl_instruction_edt) as StyleEditText).text.toString()

                // Posting SelectedLocation hands control to whatever observes
                // bookingFlowEventLiveData to move the booking flow on.
                viewModel!!.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SelectedLocation())
            })
        view!!.findViewById<View>(R.id.iv_left).setOnClickListener { v: View ->
            v.hideKeyboard()
            onKeyBackPress()
        }

        view!!.findViewById<View>(R.id.iv_right)!!.visibility = View.VISIBLE
        // The right toolbar icon is shown here and opens the cancel-booking dialog.
        view!!.findViewById<View>(R.id.iv_right)!!.setOnClickListener { showCancelBookingDialog() }
        context?.let {
            (view!!.findViewById<View>(R.id.iv_left) as AppCompatImageView)
                .setColorFilter(
                    ContextCompat.getColor(it, R.color.body_text),
                    PorterDuff.Mode.SRC_IN
                )
        }
        (view!!.findViewById<View>(R.id.iv_left) as AppCompatImageView).setImageResource(R.drawable.ic_back_black)
        // In edit mode the next button reads as save instead of requesting appointments.
        if (isEditingMode) {
            (view!!.findViewById<View>(R.id.tv_title) as AutoResizeTextView).setText(R.string.frag_edit_location)
            (view!!.findViewById<View>(R.id.fsl_next_btn) as Button).setText(R.string.dialog_save)
            (view!!.findViewById<View>(R.id.iv_left) as AppCompatImageView).setImageResource(R.drawable.ic_chat_close)
        } else {
            (view!!.findViewById<View>(R.id.fsl_next_btn) as Button).setText(R.string.frag_hv_request_appointments)
            (view!!.findViewById<View>(R.id.iv_left) as AppCompatImageView).setImageResource(R.drawable.ic_back_black)
        }
    }

    /**
     * Requests recent locations only while none are loaded. Once the adapter holds data, setting
     * the view up again on the cached viewRoot does not fetch again.
     */
    private fun getRecentLocationList() {
        if (locationRecentAdapter?.locations.isNullOrEmpty()) {
            viewModel?.getRecentLocation()
        }
    }

    /**
     * A failed request still counts as finished, so the flag is set here as well.
     */
    override fun onErrorHandle(errorResponse: ErrorResponse) {
        super.onErrorHandle(errorResponse)
        isRecentLocationList = true
    }

    /**
     * Shows or hides the small loading indicator. The !! on view means the fragment's view must
     * exist whenever the loading state changes.
     */
    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        view!!.findViewById<AVLoadingIndicatorView>(R.id.progressTiny)!!
            .setVisibility(if (isShowLoader) View.VISIBLE else View.GONE)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Observed with viewLifecycleOwner, so it stops along with the view. Each event retries
        // the permission-checked current-location lookup.
        viewModel!!.onLocationSettingEnabled.observe(viewLifecycleOwner,
            { newLocation: Void? -> checkAndGetCurrentLocationWithPermissionCheck() })
        // Observed with the fragment itself as owner, so it outlives view recreation. Resetting
        // the value to null at the end means a re-delivered value reaches the observer as null and
        // is ignored.
        viewModel!!.recentLocationResponseLiveData.observe(this,
            { response: LocationRecentListResponse? ->
                if (response != null) {
                    if (response.success) {
                        isRecentLocationList = true
                        // data!! expects every successful response to carry a list. An empty list
                        // hides the recycler.
                        if (response.data!!.isEmpty()) {
                            view!!.findViewById<View>(R.id.fsl_recent_location_rv).visibility =
                                View.GONE
                        } else {
                            view!!.findViewById<View>(R.id.fsl_recent_location_rv).visibility =
                                View.VISIBLE
                            // Each non-empty response builds a new adapter, which replaces any
                            // earlier one along with its selection.
                            locationRecentAdapter = NonUSRecentLocationAdapter()
                            locationRecentAdapter!!.setLocations(response.data)
                            (view!!.findViewById<View>(R.id.fsl_recent_location_rv) as RecyclerView).layoutManager =
                                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                            (view!!.findViewById<View>(R.id.fsl_recent_location_rv) as RecyclerView).adapter =
                                locationRecentAdapter
                            locationRecentAdapter!!.setOnItemClickListener(this)
                            // If permission was denied before the list arrived, the first recent
                            // entry becomes the selection now. showDeniedForLocation's own attempt
                            // may have found no adapter yet.
                            if (!isAbleToGetCurrentLocation) {
                                prepopulateRecentLocationAtPosition(0)
                            }
                        }
                    } else {
                        // A response that is not a success is shown as an API error with the
                        // unknown error code and the server's message.
                        baseActivity.showErrorAPI(ErrorResponse(ErrorCode.ERR_UNKNOWN, response.message))
                    }
                    viewModel!!.recentLocationResponseLiveData.setValue(null)
                }
            })
    }

    override fun onRecyclerViewItemClick(
        recyclerViewHolder: RecyclerView.ViewHolder,
        view: View,
        position: Int,
        isLongClick: Boolean
    ) {
        // Tapping a recent entry applies it exactly as the automatic fallback does.
        prepopulateRecentLocationAtPosition(position)
    }

    /**
     * Applies a recent entry: the camera jumps without animation, the address and note are filled
     * in, and the item is highlighted. With no adapter, the lookup yields null and nothing
     * happens. An out-of-range position, such as 0 on an empty list, throws and the exception is
     * caught.
     */
    private fun prepopulateRecentLocationAtPosition(position: Int) {
        try {
            val locationResponse = locationRecentAdapter?.locations?.get(position)
            if (locationResponse != null) {
                val latitude = locationResponse.latitude
                val longtitude = locationResponse.longitude
                val locationName = locationResponse.locationName
                // Passing false moves the camera at once instead of animating it.
                setupAfterGetCurrentLocation(latitude, longtitude, locationName, false)
                (view!!.findViewById<View>(R.id.fsl_instruction_edt) as StyleEditText).setText(
                    locationResponse.note
                )
                locationRecentAdapter?.setSelectItem(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //region map
    private fun checkSetupMap() {
        // The map fragment is created and added only once. The transaction places it in
        // fsl_map_container with a fade transition and adds it to the back stack.
        if (supportMapFragment == null) {
            val ft = fragmentManager!!.beginTransaction()
            supportMapFragment =
                WorkaroundMapFragment.newInstance()
            supportMapFragment?.setTouchListener2 { }
            try {
                supportMapFragment?.let { supportMapFragment ->
                    ft.add(R.id.fsl_map_container, supportMapFragment)
                        .addToBackStack(null)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // The rest of the setup happens when the map is ready; until then mMap stays null.
        if (mMap == null) {
            supportMapFragment?.getMapAsync { googleMap ->
                mMap = googleMap
                mMap?.uiSettings?.setAllGesturesEnabled(true)
                // Returning true consumes the marker click, so the Maps default of centering the
                // marker and opening its info window does not run.
                mMap?.setOnMarkerClickListener { true }
                // A tap anywhere on the map reverse-geocodes that point and moves the selection
                // there.
                mMap?.setOnMapClickListener { point -> updateMarkerTitle(point) }
                mMap?.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
                    override fun onMarkerDragStart(marker: Marker) {
                        Log.d(
                            "System out",
                            "onMarkerDragStart..." + marker.position.latitude + "..." + marker.position.longitude
                        )
                    }

                    // When the marker is dropped, its new position is reverse-geocoded and the
                    // search box is made visible again.
                    override fun onMarkerDragEnd(marker: Marker) {
                        Log.d(
                            "System out",
                            "onMarkerDragEnd..." + marker.position.latitude + "..." + marker.position.longitude
                        )
                        updateMarkerTitle(marker.position)
                        view!!.findViewById<View>(R.id.fsl_autocomplete_places_tv).visibility =
                            View.VISIBLE
                    }

                    override fun onMarkerDrag(marker: Marker) {
                        Log.i("System out", "onMarkerDrag...")
                    }
                })
                mMap?.uiSettings?.isMyLocationButtonEnabled = true
                mMap?.uiSettings?.isCompassEnabled = true

                // Without either location permission the setup stops here. With one of them, the
                // my-location layer is explicitly switched off.
                if (activity != null && ActivityCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return@getMapAsync
                }
                mMap?.isMyLocationEnabled = false
            }
        }
    }

    /**
     * Reverse-geocodes a point on a Bolts background thread, asking for at most one address, then
     * continues on the UI thread. A found address clears the recent-list highlight and moves the
     * marker and camera, animated, using the joined address lines. No address clears only the
     * address property, and a failed task is shown as an alert.
     */
    fun updateMarkerTitle(location: LatLng) {
        Task.callInBackground<Address?> {
            val gcd = Geocoder(
                requireContext(),
                Locale.getDefault()
            )
            val addresses: List<Address> = gcd.getFromLocation(
                location.latitude, location.longitude, 1
            ) as List<Address>
            // An empty list maps to null, so the continuation can tell "nothing found" apart from
            // a failed task.
            if (addresses.isEmpty()) null else addresses[0]
        }
            .continueWith(object : Continuation<Address?, Void?> {
                override fun then(task: Task<Address?>): Void? {
                    if (BaseJioFragment.isTaskFail(task)) {
                        task.error?.let {
                            showAlert(it)
                        }
                    } else {
                        // The continuation can run after the user has left the screen, so results
                        // are applied only while isFragmentValid holds.
                        if (isFragmentValid()) {
                            val result = task.result
                            if (result != null) {
                                locationRecentAdapter?.clearSelect()
                                val latitude = location.latitude
                                val longitude = location.longitude
                                setupAfterGetCurrentLocation(
                                    latitude, longitude, getStringAddressBuilder(
                                        result
                                    ).toString(), true
                                )
                            } else address = null
                        }
                    }
                    return null
                }
            }, Task.UI_THREAD_EXECUTOR)
    }

    private fun getStringAddressBuilder(addres: Address): StringBuilder {
        val stringBuilder = StringBuilder("")
        val index = addres.maxAddressLineIndex
        if (index >= 0) {
            for (i in 0..index) {
                stringBuilder.append(addres.getAddressLine(i)).append(",").append(" ")
            }
        }
        if (stringBuilder.length > 3) stringBuilder.deleteCharAt(stringBuilder.length - 2)
        return stringBuilder
    }

    private fun clearSelection() {
        // The marker is removed from the map and the reference is dropped, so the next selection
        // adds a fresh marker.
        mCurrentPlaceMarker?.remove()
        mCurrentPlaceMarker = null
        locationRecentAdapter?.clearSelect()
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            .getText().clear()
    }

    /**
     * Does work only when needSearch is true. The typed text is forward-geocoded on Dispatchers.IO
     * and the first match is taken; an empty geocoder list falls back to JioUtils.getLocationInfo,
     * reading lat and lng from results[0].geometry.location. A found point is applied with the
     * typed text as the address. No point clears the address and location and shows the not-found
     * dialog.
     */
    private fun hideSearchLayout(needSearch: Boolean) {
        // Get geo point of news typing locations
        if (needSearch && view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
                .getText() != null
        ) {
            val location =
                view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
                    .getText().toString()
            // Text that is only whitespace or control characters counts as empty and starts
            // nothing.
            if (!TextUtils.isEmpty(location.trim { it <= ' ' })) {
                viewModel!!.isLoadingLiveData.setValue(true)
                // The geocoding calls run on Dispatchers.IO, and the UI updates after each
                // withContext resume in the scope's own dispatcher.
                async {
                    viewModel!!.isLoadingLiveData.postValue(true)
                    val geocoder = Geocoder(
                        requireContext(),
                        Locale.getDefault()
                    )
                    val locationName =
                        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
                            .getText().toString()
                    withContext(Dispatchers.IO) {
                        // If the geocoder returns null rather than an empty list, the ?.let is
                        // skipped and the result is null, which leads to the error branch below.
                        geocoder.getFromLocationName(locationName, 1)
                    }?.let {
                        if (it.isNotEmpty()) it.first()
                        else {
                            // Geocoder found nothing, fall back to the location info lookup
                            withContext(Dispatchers.IO) {
                                JioUtils.getLocationInfo(context, locationName)?.let {
                                    val geocode = it["results"] as JSONArray
                                    if (geocode.length() > 0) {
                                        val longitude = geocode.getJSONObject(0)
                                            .getJSONObject("geometry").getJSONObject("location")
                                            .getDouble("lng")
                                        val latitude = geocode.getJSONObject(0)
                                            .getJSONObject("geometry").getJSONObject("location")
                                            .getDouble("lat")
                                        val address = Address(Locale.getDefault())
                                        return@withContext address.apply {
                                            setLatitude(latitude)
                                            setLongitude(longitude)
                                        }
                                    }
                                }
                                // Reached when the lookup returns nothing or zero results, so this
                                // block yields null.
                                null
                            }
                        }
                    }.apply {
                        // Only the coordinates from the lookup are used; the address text stays
                        // what the user typed.
                        if (this != null) {
                            setupAfterGetCurrentLocation(this.latitude, this.longitude, locationName, true)
                        } else {
                            // Clearing location disables next through its setter.
                            address = null
                            this@SelectLocationFragment.location = null
                            showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_this_location)
                        }
                        viewModel!!.isLoadingLiveData.postValue(false)
                    }
                }.invokeOnCompletion {
                    // Runs after success, failure or cancellation. It turns loading off again and
                    // shows an alert only when the job ended with an exception.
                    viewModel!!.isLoadingLiveData.postValue(false)
                    it?.printStackTrace()
                    it?.let {
                        showAlert(ErrorResponse(it))
                    }
                }
            }
        }
    }

    /**
     * The single place where a selection is applied. It sets location and then address (each
     * setter updates the booking model) and writes the address into the search box without opening
     * suggestions. It then creates the draggable marker the first time, or moves and retitles the
     * existing one, zooms to level 17 and turns loading off.
     */
    protected fun setupAfterGetCurrentLocation(
        latitude: Double,
        longitude: Double,
        address: String,
        isUseAnimation: Boolean
    ) {
        location = LatLng(latitude, longitude)
        this.address = address
        displayAddressandEntryInstruction(address)
        val currentLocation = LatLng(latitude, longitude)
        // If the map was not ready, addMarker is skipped and the marker stays null, so a later
        // call tries to create it again.
        if (mCurrentPlaceMarker == null) {
            val markerOptions = MarkerOptions()
                .position(currentLocation)
                .title(address)
                .draggable(true)
            mCurrentPlaceMarker = mMap?.addMarker(markerOptions)
        } else {
            mCurrentPlaceMarker?.title = address
            mCurrentPlaceMarker?.position = currentLocation

            mCurrentPlaceMarker?.let {
                // An open info window does not pick up the new title by itself; showing it again
                // refreshes the text.
                if (it.isInfoWindowShown) {
                    mCurrentPlaceMarker?.showInfoWindow()
                }
            }
        }
        if (isUseAnimation) mMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                currentLocation,
                17f
            )
        ) else mMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                currentLocation,
                17f
            )
        )
        viewModel!!.isLoadingLiveData.setValue(false)
    }

    /**
     * Raising the threshold to Int.MAX_VALUE before setText stops the autocomplete from filtering
     * and opening the dropdown for text set in code. Restoring it to 1 lets a single typed
     * character bring suggestions back.
     */
    private fun displayAddressandEntryInstruction(address: String) {
        val textView =
            view?.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
        textView?.threshold = Int.MAX_VALUE
        textView?.setText(address)
        textView?.threshold = 1
    }

    private fun showDialogErrorGetCurrentLocation(pMessageId: Int) {
        // The dialog appears only while the fragment is attached, visible and still in auto-select
        // mode; otherwise the error is only logged. The positive button retries the
        // current-location lookup, and either button dismisses the dialog.
        if (activity != null && isVisible && isAutoSelect) {
            hideLoading()
            if (mAlertDialog == null) {
                mAlertDialog = DialogUtils.getAlertDialog(
                    activity,
                    R.string.frag_search_physician_error_not_found_current_location,
                    R.string.frag_select_location_pick_current,
                    R.string.frag_select_location_pick_new
                ) { dialogInterface: DialogInterface?, i: Int ->
                    if (i == DialogInterface.BUTTON_POSITIVE && isFragmentValid()) {
                        checkAndGetCurrentLocationWithPermissionCheck()
                    }
                    dialogInterface!!.dismiss()
                }

                // The show listener restacks the buttons vertically and right-aligns them. It
                // expects their parent to be a LinearLayout; any failure is caught and the default
                // layout stays.
                mAlertDialog?.setOnShowListener(object : DialogInterface.OnShowListener {
                    override fun onShow(arg0: DialogInterface) {
                        try {
                            val btnParent = mAlertDialog!!
                                .getButton(AlertDialog.BUTTON_POSITIVE).parent as LinearLayout
                            btnParent.orientation = LinearLayout.VERTICAL
                            btnParent.gravity = Gravity.RIGHT
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
            context?.let {
                // The message is replaced on every call with the given string in the regular font,
                // even when the dialog is not shown.
                mAlertDialog?.setMessage(
                    StringUtils.typeface(
                        CalligraphyTypefaceSpan(
                            ResourcesCompat.getFont(
                                it,
                                R.font.avenir_next_regular
                            )
                        ),
                        getString(pMessageId)
                    )
                )
                // The dialog is shown only when it is not already showing and a network connection
                // exists, so repeated failures do not stack dialogs.
                if (mAlertDialog != null
                    && !mAlertDialog!!.isShowing
                    && NetworkUtils.hasConnection(it)
                ) {
                    mAlertDialog!!.show()
                }
            }
        } else {
            Log.e("error", "getActivity is null")
        }
    }
    //endregion
    //region greate location service
    /*
     * implements Connect to Gooogle API
     * */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Connection failure and suspension both end in the not-found dialog, while a successful
        // connection starts the current-location lookup.
        showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
    }

    override fun onConnected(bundle: Bundle?) {
        checkAndGetCurrentLocationWithPermissionCheck()
    }

    override fun onConnectionSuspended(i: Int) {
        showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
    }
    //endregion
    //region get autocomplete place
    private fun checkSetupPlaceAutocompleteTextViewAdapter() {
        // Builds the suggestion adapter around the last known fix, with bounds from toBounds(90.0)
        // and rectangular bounds from toRectangularBounds with 50.0. With no fix or no permission,
        // BOUNDS_GREATER is used and the rectangular bounds are null.
        val currenttLocation = lastCurrentLocation
        val bounds = if (currenttLocation != null) LatLng(
            currenttLocation.latitude, currenttLocation.longitude
        ).toBounds(90.0) else null
        val rectangularBounds = if (currenttLocation != null) LocationSettingUtil.toRectangularBounds(
            LatLng(currenttLocation.latitude, currenttLocation.longitude), 50.0
        ) else null
        mPlaceAdapter = PlaceAutocompleteTextViewAdapter(
            baseActivity, bounds ?: BOUNDS_GREATER,
            view!!.findViewById<View>(R.id.fsl_autocomplete_places_tv) as StyleAutoCompleteTextView, rectangularBounds
        )
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            ?.setAdapter(mPlaceAdapter)
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            ?.setDropDownBackgroundResource(R.drawable.bg_autocomplete_white_conner)
        // When the dropdown closes, the box gets the all-corners background back; the suggestion
        // click handler sets the same background.
        view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
            ?.setOnDismissListener {
                view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
                    ?.setBackgroundResource(R.drawable.bg_autocomplete_white_conner_all)
            }
    }

    /**
     * Returns null without either location permission. Otherwise it returns the GPS provider's
     * last known fix, falling back to the network provider's; both can be null when no fix is
     * cached.
     */
    private val lastCurrentLocation: Location?
        get() {
            if (ActivityCompat.checkSelfPermission(
                    requireContext().applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    requireContext().applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return null
            }
            var location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            return location
        }

    /**
     * Applies automatically found locations only while isAutoSelect is true. A current-location
     * result that arrives after the user focused the search box or picked a suggestion is
     * therefore dropped. A null address becomes an empty string.
     */
    protected fun navigateCurrentLocation(
        latitude: Double,
        longitude: Double,
        address: String?,
        animate: Boolean
    ) {
        if (!isAutoSelect) return
        setupAfterGetCurrentLocation(
            latitude,
            longitude,
            address ?: "",
            animate
        )
    }

    //endregion
    @Throws(Exception::class)
    fun onPlaceLikelihood() {
        // Asks Places for the device's current place with its address and coordinates, and uses
        // only the first likelihood. Loading is turned on first and off in both listeners. Without
        // fine location, the not-found dialog is shown and loading stops at once.
        Log.i("Place", "onPlaceLikelihood")
        viewModel!!.isLoadingLiveData.setValue(true)
        if (ActivityCompat.checkSelfPermission(
                baseActivity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
            hideLoading()
            return
        }
        val request = FindCurrentPlaceRequest.builder(
            listOf(
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG,
            )
        ).build()
        context?.let {
            Places.createClient(it).findCurrentPlace(request).addOnSuccessListener {
                viewModel!!.isLoadingLiveData.setValue(false)
                val place = it.placeLikelihoods?.firstOrNull()?.place
                // If the likelihood list is empty, nothing is applied, and loading has already
                // been turned off.
                place?.let {
                    navigateCurrentLocation(
                        it.latLng?.latitude ?: 0.0,
                        it.latLng?.longitude ?: 0.0,
                        it.address.toString(), true
                    )
                }
            }.addOnFailureListener { exception ->
                viewModel!!.isLoadingLiveData.setValue(false)
                exception.printStackTrace()
                showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
            };
        }
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun checkAndGetCurrentLocation() {
        // Runs once fine location is granted. It re-enables current-location use, jumps to the
        // cached fix without animation, then asks Places for the current place, which animates
        // there when it arrives. Both go through navigateCurrentLocation, so neither applies once
        // isAutoSelect is false.
        isAbleToGetCurrentLocation = true
        // get last known location
        val currenttLocation = lastCurrentLocation
        if (currenttLocation != null)
            navigateCurrentLocation(
                currenttLocation.latitude,
                currenttLocation.longitude,
                null,
                false
            )
        // Exceptions from onPlaceLikelihood are printed and swallowed, so the cached-fix result
        // stays.
        try {
            onPlaceLikelihood()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles a suggestion pick. It marks the choice as manual, fetches the place's address and
     * coordinates by id and applies them with animation. The background reset, keyboard hide and
     * hideSearchLayout(false) run right away, before the fetch completes. A failed fetch reaches
     * only the log branch of showDialogErrorGetCurrentLocation, because isAutoSelect is now false.
     */
    private val mAutocompleteClickListener =
        AdapterView.OnItemClickListener { _, _, position, _ ->
            isAutoSelect = false
            view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
                .setSelected(false)
            val item = mPlaceAdapter?.getItem(position)

            // A suggestion without a place id gets only the UI reset below.
            item?.placeId?.let {
                context?.let {
                    val placeFields: List<Place.Field> = listOf(Place.Field.ADDRESS, Place.Field.LAT_LNG)
                    Places.createClient(it).fetchPlace(FetchPlaceRequest.builder(item?.placeId!!, placeFields).build())
                        .addOnSuccessListener(OnSuccessListener { response: FetchPlaceResponse? ->
                            if (response != null) {
                                val place = response.place
                                if (place != null) {
                                    setupAfterGetCurrentLocation(
                                        place.latLng?.latitude ?: 0.0,
                                        place.latLng?.longitude ?: 0.0,
                                        place.address.toString(), true
                                    )
                                    hideSearchLayout(false)
                                }
                            }
                        }).addOnFailureListener {
                            it.printStackTrace()
                            showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
                        }
                }
            }
            view!!.findViewById<StyleAutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
                .setBackgroundResource(R.drawable.bg_autocomplete_white_conner_all)
            KeyboardUtils.hideSoftKeyboard(requireActivity())
            hideSearchLayout(false)
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the permissions library, which then calls
        // checkAndGetCurrentLocation, showDeniedForLocation or showNeverAskForLocation.
        onRequestPermissionsResult(
            requestCode, grantResults
        )
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun showRationaleForLocation(request: PermissionRequest) {
        // Explains why location is needed. proceed asks for the permission again, and cancel leads
        // to the denied handler.
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(R.string.ask_permission)
            .setPositiveButton(R.string.allow_permission) { dialog: DialogInterface?, which: Int -> request.proceed() }
            .setNegativeButton(R.string.deny_permission) { dialog: DialogInterface?, which: Int -> request.cancel() }
            .show()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun showDeniedForLocation() {
        // use first position recent location if permission is denied
        isAbleToGetCurrentLocation = false
        // Falls back to the first recent location. The cleared flag also makes the recent-list
        // observer do this when the list arrives later.
        prepopulateRecentLocationAtPosition(0)
    }

    /**
     * Left empty, so after the user chooses never ask again this handler applies no
     * recent-location fallback.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    internal fun showNeverAskForLocation() {
    }

    private fun trackContinueButtonClicked() {
        // Logs Continue_Btn_Clicked with latitude and longitude from the booking model; both are
        // null when no location is set.
        getAppTrackerBuilderWithDefaultParams()
            .addParam("Latitude", viewModel?.syncBookPhysicianModel?.location?.latitude)
            .addParam("Longitude", viewModel?.syncBookPhysicianModel?.location?.longitude)
            .build().logEvent("Continue_Btn_Clicked")
    }
}
