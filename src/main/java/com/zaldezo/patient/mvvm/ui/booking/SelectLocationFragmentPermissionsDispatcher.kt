/*
 * Gates the fragment's current-location lookup behind both fine and coarse location permissions.
 * The check extension runs the lookup at once when both are held. Otherwise it shows a rationale
 * that can resume the request, or asks the system directly. The result extension then runs the
 * lookup, shows a denied message or shows a never-ask message. Both paths use request code 48, so
 * the fragment must forward its permission results here.
 */
@file:JvmName("SelectLocationFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking

import android.Manifest

import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKANDGETCURRENTLOCATION= 48
internal val PERMISSION_CHECKANDGETCURRENTLOCATION= arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION )
fun SelectLocationFragment.checkAndGetCurrentLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
        checkAndGetCurrentLocation()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
            showRationaleForLocation(SelectLocationFragmentCheckAndGetCurrentLocationPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_CHECKANDGETCURRENTLOCATION, REQUEST_CHECKANDGETCURRENTLOCATION )
        }
    }
}



/**
 * Other request codes are ignored. After a denial, if no rationale would be shown any more, the
 * denial is treated as never ask again.
 */
fun SelectLocationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKANDGETCURRENTLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkAndGetCurrentLocation()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
                    showNeverAskForLocation()
                } else {
                    showDeniedForLocation()
                }
            }
        }
    }
}
