/*
 * Guards two map actions behind fine and coarse location permission: each runs at once when both
 * are held, and otherwise the system is asked. Getting the current location takes no arguments and
 * is simply called on grant. Starting directions parks its arguments in a request object until the
 * result arrives through onRequestPermissionsResult, which the fragment must call.
 */
@file:JvmName("ClinicMapDirectionFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKANDGETCURRENTLOCATION = 10
/**
 * The request object's proceed repeats 11 as a literal, so the two must stay in step.
 */
private const val REQUEST_CHECKANDSTARTDIRECTIONS = 11
/**
 * One shared slot; a second directions request made before the result arrives replaces the first.
 */
private var PENDING_CHECKANDSTARTDIRECTIONS: GrantableRequest? = null

private val PERMISSION_CHECKANDGETCURRENTLOCATION = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION,
  android.Manifest.permission.ACCESS_COARSE_LOCATION)

internal val PERMISSION_CHECKANDSTARTDIRECTIONS = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION,
  android.Manifest.permission.ACCESS_COARSE_LOCATION)

fun ClinicMapDirectionFragment.checkAndGetCurrentLocationWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
    checkAndGetCurrentLocation()
  } else {
    requestPermissions(PERMISSION_CHECKANDGETCURRENTLOCATION, REQUEST_CHECKANDGETCURRENTLOCATION)
  }
}

fun ClinicMapDirectionFragment.checkAndStartDirectionsWithPermissionCheck(endMarker: Marker?,
    item: PartnerPharmacyClusterItem, searchLocation: LatLng?) {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKANDSTARTDIRECTIONS)) {
    checkAndStartDirections(endMarker, item, searchLocation)
  } else {
    PENDING_CHECKANDSTARTDIRECTIONS = ClinicMapDirectionFragmentCheckAndStartDirectionsPermissionRequest(this, endMarker, item, searchLocation)
    requestPermissions(PERMISSION_CHECKANDSTARTDIRECTIONS, REQUEST_CHECKANDSTARTDIRECTIONS)
  }
}

fun ClinicMapDirectionFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
  REQUEST_CHECKANDGETCURRENTLOCATION -> {
    // verifyPermissions needs every result to be granted; on denial nothing runs.
    if (PermissionUtils.verifyPermissions(*grantResults)) {
      checkAndGetCurrentLocation()
    }
  }
  REQUEST_CHECKANDSTARTDIRECTIONS -> {
    if (PermissionUtils.verifyPermissions(*grantResults)) {
      PENDING_CHECKANDSTARTDIRECTIONS?.grant()
    }
    // Cleared on grant or denial, so an old request never fires later.
    PENDING_CHECKANDSTARTDIRECTIONS = null
  }
  }
}
