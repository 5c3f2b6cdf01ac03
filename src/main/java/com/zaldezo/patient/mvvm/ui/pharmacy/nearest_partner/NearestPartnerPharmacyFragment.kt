/*
 * Shows partner pharmacies as clustered markers on a map, with a draggable bottom-sheet list of
 * the same pharmacies, and can draw directions to one of them. When the map is ready, the list,
 * markers and route are cleared and the view model is asked for data. The view model's LiveData
 * then fills the adapter and the map. District selection and paging go through the same view model
 * request. Location, directions and phone calls are each gated by a location-setting prompt and a
 * runtime permission check, and the map, list and directions controller share the selected item
 * and loading state.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.AdjustableImageView
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.district_selection.PartnerPharmacyDistrictSelectionDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.info.PartnerPharmacyInfoDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapController
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapDirectionsController
import com.zaldezo.patient.mvvm.utils.LocationSettingUtil
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.pharmacy.NearestPartnerPharmacyViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates the WithPermissionCheck calls and the two-argument
 * onRequestPermissionsResult used below from these annotations, so the annotated methods must stay
 * non-private.
 */
@RuntimePermissions
class NearestPartnerPharmacyFragment :
  BaseLifeCycleFragment<NearestPartnerPharmacyViewModel>() {

  /**
   * Both controllers are built in onCreate. The map controller comes first because the directions
   * controller is given it.
   */
  private lateinit var mapController: MapController
  private lateinit var mapDirectionsController: MapDirectionsController
  private var supportMapFragment: SupportMapFragment? = null
  private val peekHeight: Int by lazy { resources.getDimensionPixelOffset(R.dimen.space_80) }
  /**
   * Subtracted from the root height when the bottom sheet is sized, so the expanded sheet leaves
   * this gap at the top.
   */
  internal val space20: Int by lazy { resources.getDimensionPixelOffset(R.dimen.space_20) }
  private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
  /**
   * Set together with currentEndItemDirection when directions are requested, and reset together by
   * clearWaitingGPSToStartDirections once the location-setting prompt completes.
   */
  var isWaitingGPSToStartDirections = false
  var currentEndItemDirection: PartnerPharmacyClusterItem? = null

  private val nearestPartnerPharmacyAdapter =
    NearestPartnerPharmacyAdapter().apply {
      // The info dialog's own directions button takes the same path as the list row's button.
      setOnLearnMoreClickListener { partnerPharmacy ->
        PartnerPharmacyInfoDialogFragment.newInstance(partnerPharmacy).apply {
          setOnStartDirectionsClickListener {
            onClickStartDirectionsImpl(it)
          }
        }.safeShow(requireActivity().supportFragmentManager)
      }
      setOnStartDirectionsClickListener {
        onClickStartDirectionsImpl(it)
      }
      setOnCallPhoneClickListener {
        // A null or empty number returns before any CALL_PHONE permission request is made.
        if (it.isNullOrEmpty()) return@setOnCallPhoneClickListener
        callPhoneWithPermissionCheck(it)
      }
    }

  private val endlessScrollRecycleListener = object : EndlessScrollRecyclListener() {
    // Asks for more results with false. The fresh load in fetchPartnerPharmacy uses the default
    // argument. The loading-more flag is reset in the LiveData observer.
    override fun onLoadMore(current_page: Int) {
      viewModel.getNearestPartnerPharmacyList(false)
    }
  }

  companion object {
    fun newInstance(): NearestPartnerPharmacyFragment {
      return NearestPartnerPharmacyFragment()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mapController = MapController(requireContext()).apply {
      setOnMarkerItemClickListener {
        onMarkerSelected(it)
      }
      // The first fetch waits for the map so that markers can be added when the results arrive.
      setOnMapReadyCallback {
        fetchPartnerPharmacy()
      }
      setOnStartDirectionsListener {
        // This lambda reads mapDirectionsController only when it runs. The property is assigned
        // just below, before this callback is invoked.
        mapDirectionsController.startDirections(it)
      }
    }
    mapDirectionsController = MapDirectionsController(
      context = requireContext(),
      mapController = mapController,
      loadingCallback = { loading ->
        viewModel.isLoadingLiveData.value = loading
      }
    )
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_nearest_partner_pharmacy, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    initView()

    // The user is asked to enable location first. The permission-checked lookup runs from the
    // callback.
    LocationSettingUtil.showEnableLocationSetting(requireActivity()) {
      checkAndGetCurrentLocationWithPermissionCheck()
    }

    viewModel.partnerPharmacyClusterItemsLiveData.observe(viewLifecycleOwner) {
      // The loading-more flag is reset before the empty check, so paging can trigger again even
      // when a page returns nothing. A null or empty list leaves the adapter and map untouched.
      endlessScrollRecycleListener.setIsloadingMore(false)
      if (it.isNullOrEmpty()) return@observe
      nearestPartnerPharmacyAdapter.updateData(it)
      loadDataToMap()
    }
  }

  override fun getViewModelClass(): Class<NearestPartnerPharmacyViewModel> {
    return NearestPartnerPharmacyViewModel::class.java
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops any pending location request started by the location lookups.
    mapController.clearLocationRequestIfNeeded()
  }

  private fun initView() {
    setupBottomSheet()
    setupRecyclerView()
    setupMaps()
    requireView().findViewById<AdjustableImageView>(R.id.btn_back)
      ?.setOnSingleClickListener {
        // The back button does nothing while the sheet is expanded.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) return@setOnSingleClickListener
        finishFragment()
      }
    requireView().findViewById<FrameLayout>(R.id.frame_district_selection)
      ?.setOnSingleClickListener { openDistrictSelection() }
  }

  private fun setupMaps() {
    // The map fragment is created once and reused if the view is rebuilt. It is placed through this
    // fragment's child manager, so it follows this fragment's view.
    if (supportMapFragment == null) {
      supportMapFragment = SupportMapFragment.newInstance()
    }
    supportMapFragment?.let { mapFragment ->
      if (requireActivity() is AppCompatActivity) {
        childFragmentManager
          .beginTransaction()
          .replace(R.id.frame_maps_container, mapFragment)
          .commit()
      }
    }
    // The controller is registered as the map callback only while it holds no map.
    if (mapController.map == null) {
      supportMapFragment?.getMapAsync(mapController)
    }
  }

  private fun onMarkerSelected(clusterItem: PartnerPharmacyClusterItem) {
    // Tapping a marker removes any drawn route and highlights the matching list row.
    mapDirectionsController.clearDirections()
    nearestPartnerPharmacyAdapter.updateItemSelected(clusterItem)
  }

  private fun fetchPartnerPharmacy() {
    // List, markers and route are cleared before the new request, so results for a new district
    // are not merged with the old ones.
    nearestPartnerPharmacyAdapter.clearData()
    mapController.clearClusterMarkers()
    mapDirectionsController.clearDirections()
    viewModel.getNearestPartnerPharmacyList()
  }

  private fun loadDataToMap() {
    // The sheet is shown on the first non-empty result, even if the view model's clustering items
    // turn out empty.
    requireView().findViewById<FrameLayout>(R.id.frame_bottom_sheet)?.visibility =
      View.VISIBLE
    val partners = viewModel.getPartnerPharmacyClusteringItems()
    if (partners.isNullOrEmpty()) return
    mapController.addClusterMarkers(partners)
    // When location cannot be used, all markers are fitted and the method stops. Otherwise the
    // camera may move to the first item.
    if (isShowAllMarkersWhenPermissionDenied(partners)) return
    moveToFirstItemAfterDistrictChanged(partners[0])
  }

  private fun setupBottomSheet() {
    val bottomFrame = requireView().findViewById<FrameLayout>(R.id.frame_bottom_sheet)
    bottomFrame?.let { frame ->
      BottomSheetBehavior.from(frame).apply {
        peekHeight = this@NearestPartnerPharmacyFragment.peekHeight
      }.also {
        bottomSheetBehavior = it
      }

      view?.let { rootView ->
        rootView.viewTreeObserver?.addOnGlobalLayoutListener(object :
          ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            // The listener removes itself on its first call, so sizing runs once per view. For
            // example, a root height of 1800px and space20 of 40px give a sheet height of 1760px.
            // A frame without layout params is left unchanged.
            rootView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            val params = frame.layoutParams ?: return
            params.height = rootView.height - space20
            frame.layoutParams = params
          }
        })
      }
    }
  }

  private fun setupRecyclerView() {
    requireView().findViewById<RecyclerView>(R.id.recycler_nearest_partner_pharmacy)
      ?.apply {
        adapter = nearestPartnerPharmacyAdapter
        layoutManager = LinearLayoutManager(requireContext())
        addOnScrollListener(endlessScrollRecycleListener)
        addItemDecoration(NearestPartnerPharmacyOverlapDecoration(requireContext()))
      }
  }

  private fun openDistrictSelection() {
    PartnerPharmacyDistrictSelectionDialogFragment
      .newInstance(viewModel.currentDivisionCode)
      .apply {
        setOnDistrictChangeListener {
          // A null division code becomes an empty string. Picking the current code again returns
          // without changing the label or refetching. An empty name shows the all-districts label.
          val divisionCode = it.divisionCode ?: ""
          if (this@NearestPartnerPharmacyFragment.viewModel.currentDivisionCode == divisionCode) return@setOnDistrictChangeListener
          this@NearestPartnerPharmacyFragment.viewModel.currentDivisionCode = divisionCode
          this@NearestPartnerPharmacyFragment.requireView().findViewById<TextView>(R.id.tv_district)?.text =
            if (it.name.isNullOrEmpty()) this@NearestPartnerPharmacyFragment.getString(R.string.label_all_districts) else it.name
          fetchPartnerPharmacy()
        }
      }.safeShow(requireActivity().supportFragmentManager)
  }

  internal fun onClickStartDirectionsImpl(endItem: PartnerPharmacyClusterItem) {
    // The sheet is collapsed so the route is visible. The target is stored before the location
    // prompt, then cleared in the callback just before the permission-checked start.
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    isWaitingGPSToStartDirections = true
    currentEndItemDirection = endItem
    LocationSettingUtil.showEnableLocationSetting(requireActivity()) {
      clearWaitingGPSToStartDirections()
      checkAndStartDirectionsWithPermissionCheck(
        item = endItem
      )
    }
  }

  /**
   * Returns false only when GPS is enabled and either fine or coarse location is granted.
   * Otherwise it fits all markers, padded by the space_70 resource, and returns true. Missing
   * coordinates become 0.0.
   */
  private fun isShowAllMarkersWhenPermissionDenied(partners: List<PartnerPharmacyClusterItem>): Boolean {
    if (LocationSettingUtil.isGPSEnabled(requireContext())) {
      // Check if permission is granted
      if (ActivityCompat.checkSelfPermission(
          requireContext(),
          android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
        ActivityCompat.checkSelfPermission(
          requireContext(),
          android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
      ) {
        return false
      }
    }
    val latLngs = partners.map {
      LatLng(it.info?.latitude ?: 0.0, it.info?.longitude ?: 0.0)
    }
    mapController.zoomMarkersGroup(latLngs, R.dimen.space_70)
    return true
  }

  private fun moveToFirstItemAfterDistrictChanged(firstItem: PartnerPharmacyClusterItem) {
    // The camera zooms to the first item at level 13 only when the view model reports this is not
    // the first load, for example after a district change.
    if (!viewModel.isFirstLoadData) {
      val latLng = LatLng(firstItem.info?.latitude ?: 0.0, firstItem.info?.longitude ?: 0.0)
      mapController.zoomSingleMarker(latLng, 13f)
    }
  }

  fun clearWaitingGPSToStartDirections() {
    if (isWaitingGPSToStartDirections) {
      isWaitingGPSToStartDirections = false
      currentEndItemDirection = null
    }
  }

  @NeedsPermission(
    android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION
  )
  fun checkAndGetCurrentLocation() {
    // With no last location and GPS on, a new location is requested, and this method runs again
    // when it arrives. With GPS off, nothing happens. A known location is zoomed to directly.
    mapController.getLastLocation { location ->
      // previous location is null
      if (location == null) {
        if (LocationSettingUtil.isGPSEnabled(requireContext())) {
          // request for our new location
          mapController.makeLocationRequestIfNeeded(callback = {
            checkAndGetCurrentLocation()
          }, loadingCallback = {
            viewModel.isLoadingLiveData.value = it
          })
        }
        return@getLastLocation
      }
      val latLng = LatLng(location.latitude, location.longitude)
      mapController.zoomSingleMarker(latLng)
    }
  }

  @NeedsPermission(
    android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION
  )
  fun tryToGetCurrentLocation() {
    // Unlike checkAndGetCurrentLocation, this requests a new location without checking GPS. When a
    // last location exists, it calls checkAndGetCurrentLocation, which reads the last location
    // again and zooms to it.
    mapController.getLastLocation { location ->
      // previous location is null
      if (location == null) {
        // request for our new location
        mapController.makeLocationRequestIfNeeded(callback = {
          checkAndGetCurrentLocation()
        }, loadingCallback = { loading ->
          viewModel.isLoadingLiveData.value = loading
        })
        return@getLastLocation
      }
      checkAndGetCurrentLocation()
    }
  }

  @NeedsPermission(
    android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION
  )
  fun checkAndStartDirections(
    clusterItemEnd: PartnerPharmacyClusterItem
  ) {
    // Reached only after the generated wrapper has confirmed location permission.
    mapDirectionsController.startDirections(clusterItemEnd)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Forwards the results to the generated handler, which runs the pending annotated method on
    // grant.
    onRequestPermissionsResult(requestCode, grantResults)
  }

  @OnShowRationale(
    android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION
  )
  /**
   * Allow makes the pending request continue to the system prompt. Deny cancels it.
   */
  internal fun showRationaleForLocation(request: PermissionRequest) {
    AlertDialog.Builder(context)
      .setTitle(R.string.app_name)
      .setMessage(R.string.ask_permission)
      .setPositiveButton(R.string.allow_permission) { _, _ -> request.proceed() }
      .setNegativeButton(R.string.deny_permission) { _, _ -> request.cancel() }
      .show()
  }

  @NeedsPermission(
    android.Manifest.permission.CALL_PHONE
  )
  fun callPhone(phoneNumber: String) {
    // The number is dialed only when the host is a BaseActivity. Otherwise the call does nothing.
    if (requireActivity() is BaseActivity) {
      Utils.callPhone(requireActivity() as BaseActivity, phoneNumber)
    }
  }
}
