/*
 * Lets the user choose a location on a Google map in several ways: the device's current place from
 * Places, autocomplete suggestions, typed text that the view model geocodes, a list of recent
 * locations, or a tap or marker drag on the map. Every path ends in setupAfterGetCurrentLocation,
 * which saves the point, updates the activity-scoped view model, fills the search field, and
 * places or moves one draggable marker. The isAutoSelect flag is shared by all of these paths:
 * once the user interacts with the search field, automatic location results and error dialogs are
 * suppressed. The Next button stores the entrance text and then, based on the user profile, opens
 * login, moves on, or asks for phone activation.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Build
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
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.bolts.Task
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.zaldezo.base.fragment.base.BaseJioFragment
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.showAlert
import com.zaldezo.patient.showErrorAPI
import com.zaldezo.patient.mvvm.model.pharmacy.PharmacyType
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.PlaceAutocompleteTextViewAdapter
import com.zaldezo.patient.mvvm.ui.booking.location.NonUSRecentLocationAdapter
import com.zaldezo.patient.mvvm.ui.user.account.OptionalLoginDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.LocationSettingUtil
import com.zaldezo.patient.mvvm.utils.toBounds
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.views.WorkaroundMapFragment

import java.util.Arrays
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_prescription_select_location.*
import kotlinx.coroutines.delay

import permissions.dispatcher.PermissionRequest

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan

/**
 * The connected callback starts the current-location lookup. A connection failure or suspension
 * shows the location error dialog instead. Clicks on the recent-location list arrive through
 * onRecyclerViewItemClick.
 */
class PrescriptionSelectLocationFragment : BaseLifeCycleFragment<PrescriptionCreationViewModel>(),
    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
    OnRecyclerViewItemClickListener {
    /**
     * The view model is scoped to the host activity. The location, address and entrance set here
     * therefore outlive this fragment and are read by the next step.
     */
    override fun initViewModel(): PrescriptionCreationViewModel {
        return ViewModelProvider(baseActivity!!).get(getViewModelClass())
    }

    /**
     * Used to bias autocomplete only when the view model has no last known location.
     */
    private val BOUNDS_GREATER = LatLngBounds(
        LatLng(10.7924976, 106.7073789), LatLng(10.7942238, 106.7000089)
    )
    private var mMap: GoogleMap? = null
    private val TAG = javaClass.toString()
    private var mIsCurrentPlaceDetected = false
    /**
     * The single marker for the chosen point. It is created on the first choice, moved and
     * retitled on later ones, and removed by clearSelection.
     */
    private var mCurrentPlaceMarker: Marker? = null
    private var supportMapFragment: WorkaroundMapFragment? = null
    private var isRecentLocationList = false
    private var mPlaceAdapter: PlaceAutocompleteTextViewAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only when viewRoot is still null, so a view that already exists is
        // returned as it is.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(
                R.layout.fragment_prescription_select_location,
                container,
                false
            )
        }
        return viewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(shoppingViewModel)
        initView()
        // While this screen is shown, the keyboard must not resize the layout. onStop restores the
        // soft input mode from the manifest.
        KeyboardUtils.setSoftInputModeCurrentFragment(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Recent locations load after a delay. The current-location lookup starts only from the
        // location-setting callback, not directly here.
        getRecentLocationList()
        LocationSettingUtil.showEnableLocationSetting(activity) {
            checkAndGetCurrentLocationWithPermissionCheck(
                )
        }
        // The map is attached before the autocomplete adapter is set up. Both are guarded, so
        // calling them again does no harm.
        connectMap()
        checkSetupPlaceAutocompleteTextViewAdapter()
    }

    override fun onStop() {
        super.onStop()
        KeyboardUtils.restoreSoftInputModeFromManifest(activity)
    }

    private var locationRecentAdapter: NonUSRecentLocationAdapter? = null
    /**
     * Choosing a suggestion marks the choice as manual first, which stops later automatic results
     * from moving the marker. It then fetches the address and coordinates for the suggestion's
     * place id.
     */
    private val mAutocompleteClickListener = AdapterView.OnItemClickListener { _, _, position, id ->
        isAutoSelect = false
        autocomplete_places.isSelected = false
        val item = mPlaceAdapter?.getItem(position)
        item?.placeId?.let {
            context?.let { context ->
                val fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG)
                Places.createClient(context).fetchPlace(FetchPlaceRequest.builder(it, fields).build())
                    .addOnSuccessListener {
                        it?.place?.apply {
                            // The fetched place is applied with camera animation. Missing
                            // coordinates fall back to 0.0 for both latitude and longitude.
                            setupAfterGetCurrentLocation(
                                latLng?.latitude ?: .0,
                                latLng?.longitude ?: .0,
                                address.toString(),
                                true
                            )
                            hideSearchLayout(false)
                        }
                    }.addOnFailureListener { exception ->
                        exception.printStackTrace()
                        showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
                    }
            }
        }
        // These lines run at once, without waiting for the place fetch to finish.
        autocomplete_places.setBackgroundResource(R.drawable.bg_autocomplete_white_conner_all)
        KeyboardUtils.hideSoftKeyboard(requireActivity())
        hideSearchLayout(false)
    }

    /**
     * Shared with the activity. Shop orders hand the picked location over through its navigation
     * LiveData.
     */
    val shoppingViewModel: ShoppingViewModel by activityViewModels()
    /**
     * The map is attached only while mMap is null. Any error from adding the map fragment shows
     * the location error dialog instead of crashing.
     */
    fun connectMap() {
        try {
            if (mMap == null) {
                checkSetupMap()
            }
        } catch (e: Throwable) {
            showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
            e.printStackTrace()
        }
    }

    /**
     * True until the user focuses the search field or picks a suggestion. Because it is private
     * and never set back to true, it stays false for the rest of this instance.
     */
    private var isAutoSelect = true
    /**
     * Wires the search field, its clear button, the instruction clear button, and the Next, home
     * and back buttons. It then adapts the top bar for shop orders.
     */
    fun initView() {
        autocomplete_places.onItemClickListener = mAutocompleteClickListener
        autocomplete_places.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                isAutoSelect = false
            }
        }
        // This first watcher shows the clear icon only while the field has text.
        autocomplete_places.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    autocomplete_places_clear.visibility = View.VISIBLE
                } else {
                    autocomplete_places_clear.visibility = View.GONE
                }
            }
        })
        // Any tap-up on the field drops the current choice and empties the text, then opens the
        // keyboard after 200 ms. Returning true consumes the event.
        autocomplete_places.setOnTouchListener OnTouchListener@{ v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                clearSelection()
                KeyboardUtils.showDelayKeyboard(autocomplete_places, 200)
                return@OnTouchListener true
            }
            false
        }
        autocomplete_places_clear.setOnClickListener {
            clearSelection()
            hideSearchLayout(false)
            KeyboardUtils.hideSoftKeyboard(requireActivity())
        }
        autocomplete_places.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && (keyCode == 84 || keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideSearchLayout(true)
            }
            false
        }
        fsl_instruction_clear_iv.setOnClickListener { fsl_instruction_edt.setText("") }
        btn_next.setOnClickListener {
            handleNextStep()
        }
        iv_home.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Confirming the cancel dialog goes to the main page. The safe call covers the
                // factory returning no dialog.
                DialogFactory.getCancelPharmacyOrderDialog(requireContext()) {
                    gotoMainPage()
                }?.show()
            }
        }
        // This second watcher enables Next only while the field holds text.
        autocomplete_places.addTextChangedListener(object : JioEditTextTextWatcher(
            autocomplete_places
        ) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The locationLiveData observer also sets btn_next.isEnabled, so whichever runs
                // last decides. Only this path also changes the alpha.
                enableBtnNext(s != null && s.isNotEmpty())
            }
        })

        iv_left.setOnClickListener {
            finishFragment()
        }

        (arguments?.getParcelable<PharmacyType>(PHARMACY_TYPE) as? PharmacyType.ShopPharmacy)?.let {
            // Only a ShopPharmacy shows the top bar. In editing mode the back icon becomes a close
            // icon, the button reads Save, and progress is hidden.
            fpsl_topbar.visibility = View.VISIBLE
            fpsl_topShadow.visibility = View.VISIBLE
            if (it.isEditting) {
                iv_left.setImageResource(R.drawable.ic_close_black)
                btn_next.text = getString(R.string.dialog_save)
                progress_bar.visibility = View.GONE
                fpsl_topShadow.visibility = View.GONE
            }
            // Progress is shown only when both the current and the max values are present.
            it.currentProgress?.let { progress ->
                it.maxProgress?.let { max ->
                    progress_bar.max = max
                    progress_bar.progress = progress
                }
            }
        }
    }

    /**
     * Stores the entrance text, then branches on the profile. Anonymous users get the optional
     * login dialog, phone-verified users continue, and all others go to phone activation unless
     * isShowInputPhone is false. Shop orders publish a PickedLocation event with the location,
     * address and entrance. Every other type asks the activity for the PickDependent screen.
     */
    private fun handleNextStep(isShowInputPhone: Boolean = true) {
        viewModel.entrance = fsl_instruction_edt.text.toString()
        if (JioGlobalVariables.INSTANCE.userProfile.anonymous) {
            OptionalLoginDialogFragment.newInstance(true).safeShow(childFragmentManager)
        } else if (JioGlobalVariables.INSTANCE.userProfile.phoneVerified) {
            val it = arguments?.getParcelable<PharmacyType>(PHARMACY_TYPE)
            if (it is PharmacyType.ShopPharmacy) {
                shoppingViewModel.shoppingNavigationLiveData.value =
                    NavigationEvent.PickedLocation(
                        it.isEditting,
                        viewModel.locationLiveData.value,
                        viewModel.address,
                        viewModel.entrance
                    )
            } else if (it is PharmacyType.OrderPrescription) {
                viewModel.requestScreenLiveData.postValue(
                    PharmacyCreatePrescriptionActivity.ScreenRequest.PickDependent()
                )
            } else {
                viewModel.requestScreenLiveData.postValue(
                    PharmacyCreatePrescriptionActivity.ScreenRequest.PickDependent()
                )
            }
        } else if (isShowInputPhone) {
            ActivityNavigator.gotoPhoneActivation(this)
        }
    }

    /**
     * When either request code 6 or 4 returns OK, the step is retried with isShowInputPhone false.
     * An unverified phone therefore does not reopen activation in a loop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6 || requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                handleNextStep(false)
            }
        }
    }

    fun enableBtnNext(isEnable: Boolean) {
        btn_next.isEnabled = isEnable
        // A disabled button stays visible at 30% opacity.
        btn_next.alpha = if (isEnable) 1f else 0.3f
    }

    /**
     * Loads recent locations only when the activity-scoped view model has none cached, after
     * waiting one second.
     */
    private fun getRecentLocationList() {
        if (viewModel.recentLocationResponseLiveData.value == null) {
            launch {
                delay(1000)
                viewModel.getRecentLocation()
            }
        }
    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        super.onErrorHandle(errorResponse)
        // An error response also marks the recent list as loaded.
        isRecentLocationList = true
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // When location settings are turned on, the permission-checked current-location lookup
        // runs again.
        viewModel.onLocationSettingEnabled.observe(viewLifecycleOwner) {
            checkAndGetCurrentLocationWithPermissionCheck(
                )
        }
        // Next stays enabled only while a location is set, so clearing the location disables it.
        viewModel.locationLiveData.observe(this) {
            btn_next.isEnabled = it != null
        }
        viewModel.recentLocationResponseLiveData.observe(this) { response ->
            isRecentLocationList = true
            // A null response is ignored. A successful one either hides the section when its list
            // is empty or fills a horizontal list whose clicks come back to this fragment.
            response?.apply {
                if (success) {
                    if (data.isEmpty()) {
                        recent_location_layout.visibility = View.GONE
                    } else {
                        recent_location_layout.visibility = View.VISIBLE
                        locationRecentAdapter =
                            NonUSRecentLocationAdapter().apply { locations = response.data }
                        recent_location.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        recent_location.adapter = locationRecentAdapter
                        locationRecentAdapter?.setOnItemClickListener(this@PrescriptionSelectLocationFragment)
                    }
                } else {
                    // A failed response shows its message as an API error with an unknown code.
                    baseActivity.showErrorAPI(
                        ErrorResponse(ErrorCode.ERR_UNKNOWN, message)
                    )
                }
            }
        }
    }

    /**
     * Applies the tapped recent location without animation and highlights its row. A position
     * outside the list throws, and the exception is only logged.
     */
    override fun onRecyclerViewItemClick(
        recyclerViewHolder: RecyclerView.ViewHolder,
        view: View,
        position: Int,
        isLongClick: Boolean
    ) {
        try {
            locationRecentAdapter?.locations?.get(position)?.apply {
                val lat = latitude
                val lng = longitude
                val address = locationName
                setupAfterGetCurrentLocation(lat, lng, address, false)
                locationRecentAdapter?.setSelectItem(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a WorkaroundMapFragment into R.id.map once, on the back stack, then configures the map
     * when it is ready. Map taps reverse-geocode the tapped point, and marker drags go to
     * PrescriptionSelectLocationDragListener.
     */
    private fun checkSetupMap() {
        if (supportMapFragment == null) {
            val fragmentTransaction = fragmentManager?.beginTransaction()
            supportMapFragment = WorkaroundMapFragment.newInstance().apply { setTouchListener2 { } }
            try {
                supportMapFragment?.apply {
                    fragmentTransaction?.add(R.id.map, this)?.addToBackStack(null)
                        ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)?.commit()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        if (mMap == null) {
            // This runs only while mMap is null, so the listeners are set up once.
            supportMapFragment?.getMapAsync { googleMap ->
                mMap = googleMap
                mMap?.apply {
                    this.uiSettings?.apply {
                        setAllGesturesEnabled(true)
                    }
                }
                // Returning true consumes the marker click, so the map's default centering and
                // info window do not happen.
                mMap?.setOnMarkerClickListener {
                    return@setOnMarkerClickListener true
                }
                mMap?.setOnMapClickListener {
                    updateMarkerTitle(it)
                }
                mMap?.setOnMarkerDragListener(PrescriptionSelectLocationDragListener(this))
                mMap?.apply {
                    uiSettings.isMyLocationButtonEnabled = true
                    uiSettings.isCompassEnabled = true
                    activity?.let {
                        // With neither fine nor coarse permission, the callback stops here and
                        // leaves the my-location layer untouched.
                        if (ActivityCompat.checkSelfPermission(
                                requireActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(
                                requireActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@getMapAsync
                        }
                    }
                    isMyLocationEnabled = false
                }
            }
        }
    }

    /**
     * Reverse-geocodes the point on a background thread, then handles the result on the UI thread.
     * An error is shown as an alert. Otherwise, if the fragment is still valid, the recent-list
     * highlight is cleared and the address is applied with animation. Called for map taps and for
     * the end of marker drags.
     */
    fun updateMarkerTitle(latLng: LatLng) {
        Task.callInBackground {
            val geocoder = Geocoder(requireContext(), Locale.getDefault())
            val listAddress = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            // Only the first address is requested. No match yields null.
            if (listAddress.isEmpty()) null else listAddress[0]
        }.continueWith({ task ->
            if (BaseJioFragment.isTaskFail(task)) {
                task.error?.apply {
                    baseActivity.showAlert(this)
                }
            } else if (isFragmentValid()) {
                task.result?.apply {
                    locationRecentAdapter?.clearSelect()
                    val address = getStringAddressBuilder(this).toString()
                    setupAfterGetCurrentLocation(
                        latLng.latitude,
                        latLng.longitude,
                        address,
                        true
                    )
                } ?: kotlin.run { viewModel.locationLiveData.value = null }
            }
            null
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * Joins all address lines, each followed by ", ", then deletes the comma of the last
     * separator. For example, lines "A" and "B" give "A, B, ", and deleteCharAt(length - 2) leaves
     * "A, B " with a trailing space. With no lines (index -1) the result is empty.
     */
    private fun getStringAddressBuilder(addres: Address): StringBuilder {
        val strAddr = StringBuilder("")
        val indexMaxLine = addres.maxAddressLineIndex
        if (indexMaxLine >= 0) {
            for (i in 0..indexMaxLine) {
                strAddr.append(addres.getAddressLine(i)).append(",").append(" ")
            }
        }
        // A result of three characters or fewer, such as "X, ", keeps its comma.
        if (strAddr.length > 3) {
            strAddr.deleteCharAt(strAddr.length - 2)
        }
        return strAddr
    }

    /**
     * Resets the choice everywhere: marker, recent highlight, view-model location and address, and
     * the field text. Emptying the text also hides the clear icon and disables Next through the
     * watchers.
     */
    private fun clearSelection() {
        if (mCurrentPlaceMarker != null) {
            mCurrentPlaceMarker?.remove()
            mCurrentPlaceMarker = null
        }
        locationRecentAdapter?.clearSelect()
        viewModel.locationLiveData.value = null
        viewModel.address = null
        autocomplete_places.text.clear()
    }

    /**
     * Works only when needSearch is true and the text is not blank. The typed text is geocoded by
     * the view model. A hit stores that text as the address and applies it with animation. A miss
     * clears the location and shows the error dialog. The result is dropped if the fragment is no
     * longer valid.
     */
    private fun hideSearchLayout(needSearch: Boolean) {
        if (needSearch && autocomplete_places.text != null) {
            if (TextUtils.isEmpty(autocomplete_places.text.toString().trim { it <= ' ' })) {
                return
            }
            viewModel.getAddressByName(autocomplete_places.text.toString()) {
                if (isFragmentValid()) {
                    viewModel.address = autocomplete_places.text.toString()
                    if (it != null) {
                        setupAfterGetCurrentLocation(
                            it.latitude,
                            it.longitude,
                            autocomplete_places.text.toString(),
                            true
                        )
                    } else {
                        viewModel.locationLiveData.value = null
                        showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_this_location)
                    }
                }
            }
        }
    }

    /**
     * The common end point for every way of choosing a location. It saves the point to preferences
     * as the last location, updates the view model and the field, then creates or moves the marker
     * and zooms to level 17. If the map is not ready, mMap is null and no marker is made, so a
     * later call creates it.
     */
    protected fun setupAfterGetCurrentLocation(
        latitude: Double,
        longitude: Double,
        address: String,
        animate: Boolean
    ) {
        JioAppPreferences.INSTANCE.saveLastLocation(latitude, longitude)
        viewModel.updateLocation(address, latitude, longitude)
        displayAddressandEntryInstruction(address)
        val latlng = LatLng(latitude, longitude)
        if (null == mCurrentPlaceMarker) {
            // The marker is draggable, which is how PrescriptionSelectLocationDragListener gets
            // its events.
            val options = MarkerOptions().position(latlng).title(address)
                .draggable(true)
            mCurrentPlaceMarker = mMap?.addMarker(options)
        } else {
            mCurrentPlaceMarker?.title = address
            mCurrentPlaceMarker?.position = latlng
            // An open info window does not update by itself, so showing it again displays the new
            // title.
            if (mCurrentPlaceMarker != null && mCurrentPlaceMarker!!.isInfoWindowShown) {
                mCurrentPlaceMarker!!.showInfoWindow()
            }
        }
        // Animation is used for user-driven choices. Recent-list and last-known locations jump
        // directly.
        if (animate) {
            val update = CameraUpdateFactory.newLatLngZoom(latlng, 17f)
            mMap?.animateCamera(update)
        } else {
            val update = CameraUpdateFactory.newLatLngZoom(latlng, 17f)
            mMap?.moveCamera(update)
        }
    }

    /**
     * Raising the threshold while setting the text stops the autocomplete from filtering and
     * opening suggestions for text set by code. It is then put back to 1.
     */
    private fun displayAddressandEntryInstruction(address: String) {
        autocomplete_places?.threshold = Int.MAX_VALUE
        autocomplete_places?.setText(address)
        autocomplete_places?.threshold = 1
    }

    private var mAlertDialog: AlertDialog? = null
    /**
     * Shows the error only while the fragment is attached, visible and isAutoSelect is still true;
     * otherwise it only logs. A single dialog is built once and reused, with its message replaced
     * in the app font each time. It is shown only if it is not already showing.
     */
    private fun showDialogErrorGetCurrentLocation(pMessageId: Int) {
        if (activity != null && isVisible && isAutoSelect) {
            if (null == mAlertDialog) {
                mAlertDialog = DialogUtils.getAlertDialog(
                    activity,
                    R.string.frag_search_physician_error_not_found_current_location,
                    R.string.frag_select_location_pick_current,
                    R.string.frag_select_location_pick_new
                ) { dialog, which ->
                    if (which == -1) { // 2 button :-1
                        // The retry button starts the permission-checked current-location lookup
                        // again, but only while the fragment is valid.
                        if (isFragmentValid()) {
                            checkAndGetCurrentLocationWithPermissionCheck(
                                )
                        }
                    }
                    dialog.dismiss()
                }
                // Stacks the buttons vertically and aligns them right through the positive
                // button's parent. If that parent is not a LinearLayout, the cast throws and the
                // error is only logged.
                mAlertDialog?.setOnShowListener {
                    try {
                        val linearLayout =
                            mAlertDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).parent as LinearLayout
                        linearLayout.orientation = LinearLayout.VERTICAL
                        linearLayout.gravity = Gravity.RIGHT
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            mAlertDialog?.setMessage(
                StringUtils.typeface(
                    CalligraphyTypefaceSpan(
                        ResourcesCompat.getFont(requireContext(), R.font.avenir_next_regular)
                    ),
                    getString(pMessageId)
                )
            )
            if (mAlertDialog != null && !mAlertDialog!!.isShowing) {
                mAlertDialog?.show()
            }
        } else {
            Log.e("error", "getActivity is null")
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
    }

    override fun onConnected(bundle: Bundle?) {
        checkAndGetCurrentLocationWithPermissionCheck(
            )
    }

    override fun onConnectionSuspended(i: Int) {
        showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
    }

    /**
     * Biases suggestions around the last known location when there is one, using toBounds(90) and
     * toRectangularBounds(200). Otherwise it uses BOUNDS_GREATER with no rectangular bounds.
     */
    private fun checkSetupPlaceAutocompleteTextViewAdapter() {
        var bounds: LatLngBounds? = null
        var rectangularBounds: RectangularBounds? = null
        val location = viewModel.getLastCurrentLocation()
        if (location != null) {
            bounds =
                LatLng(location.latitude, location.longitude).toBounds(90.toDouble())
            rectangularBounds = LocationSettingUtil.toRectangularBounds(LatLng(location.latitude, location.longitude), 200.toDouble())
        }

        mPlaceAdapter = PlaceAutocompleteTextViewAdapter(
            baseActivity, bounds ?: BOUNDS_GREATER, autocomplete_places, rectangularBounds
        )
        autocomplete_places?.setAdapter(mPlaceAdapter)
        autocomplete_places?.setDropDownBackgroundResource(R.drawable.bg_autocomplete_white_conner)
        // setOnDismissListener on this view exists only from API 17 on. Closing the dropdown
        // restores the background with all corners rounded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            autocomplete_places?.setOnDismissListener {
                autocomplete_places?.setBackgroundResource(R.drawable.bg_autocomplete_white_conner_all)
            }
        }
    }

    /**
     * Automatic location results pass through here. They are dropped once the user has chosen by
     * hand, so they never overwrite a manual pick. A null address becomes an empty string.
     */
    protected fun navigateCurrentLocation(
        latitude: Double,
        longitude: Double,
        address: String?,
        animate: Boolean
    ) {
        if (!isAutoSelect) return
        setupAfterGetCurrentLocation(latitude, longitude, address ?: "", animate)
    }

    /**
     * Asks Places for the current place and moves to the first likelihood in the result. Only fine
     * location permission is checked. Without it, the error dialog shows and loading is hidden. An
     * empty likelihood list leaves the map unchanged.
     */
    @Throws(Exception::class)
    fun onPlaceLikelihood() {
        Log.i("Place", "onPlaceLikelihood")
        if (ActivityCompat.checkSelfPermission(
                baseActivity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
            hideLoading()
            return
        }

        val fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG)
        val request =
            FindCurrentPlaceRequest.builder(fields).build()
        // Nothing happens when the fragment has no context.
        context?.let { context ->
            Places.createClient(context).findCurrentPlace(request)
                .addOnSuccessListener {
                    it?.placeLikelihoods?.let { likelihoods ->
                        if (likelihoods.isNotEmpty()) {
                            likelihoods.first().place?.let { place ->
                                navigateCurrentLocation(
                                    place.latLng?.latitude ?: .0,
                                    place.latLng?.longitude ?: .0,
                                    place.address.toString(),
                                    true
                                )
                            }
                        }
                    }
                }
                .addOnFailureListener { exception ->
                    exception.printStackTrace()
                    showDialogErrorGetCurrentLocation(R.string.frag_search_physician_error_not_found_current_location)
                }
        }
    }

    /**
     * Moves to the last known location, then looks up the current place
     */
    internal fun checkAndGetCurrentLocation() {
        // The saved location is shown at once without animation. The place lookup may replace it
        // later with animation. Both go through navigateCurrentLocation and its isAutoSelect
        // check.
        viewModel.getLastCurrentLocation()?.let {
            navigateCurrentLocation(
                it.latitude, it.longitude, null, false
            )
        }
        // Exceptions from the lookup are logged and not rethrown.
        try {
            onPlaceLikelihood()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results to the two-argument overload, which takes only
        // those two values.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    override fun getViewModelClass(): Class<PrescriptionCreationViewModel> =
        PrescriptionCreationViewModel::class.java


    /**
     * Explains why location permission is needed. Allow proceeds with the pending request and Deny
     * cancels it.
     */
    internal fun showRationaleForLocation(request: PermissionRequest) {
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(R.string.ask_permission)
            .setPositiveButton(R.string.allow_permission) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.deny_permission) { _, _ -> request.cancel() }
            .show()
    }

    internal fun showDeniedForLocation() {
    }

    internal fun showNeverAskForLocation() {
    }


    companion object {
        const val PHARMACY_TYPE = "PHARMACY_TYPE"

        /**
         * PHARMACY_TYPE carries the PharmacyType that initView and handleNextStep read. A
         * ShopPharmacy shows the top bar and leads to the PickedLocation event.
         */
        fun newInstance(pharmacyType: PharmacyType): PrescriptionSelectLocationFragment {
            val args = Bundle()
            args.putParcelable(PHARMACY_TYPE, pharmacyType)
            val fragment = PrescriptionSelectLocationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
