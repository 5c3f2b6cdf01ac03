/*
 * Guards the current-location lookup behind fine and coarse location permissions. If both are
 * held, the lookup runs at once. Otherwise a rationale is shown with a request object, or the
 * system is asked directly. The answer returns through onRequestPermissionsResult below, matched
 * by REQUEST_CHECKANDGETCURRENTLOCATION.
 */
@file:JvmName("PrescriptionSelectLocationFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.pharmacy.create

import permissions.dispatcher.PermissionUtils

internal val PERMISSION_CHECKANDGETCURRENTLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

internal const val REQUEST_CHECKANDGETCURRENTLOCATION = 43

fun PrescriptionSelectLocationFragment.checkAndGetCurrentLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
        checkAndGetCurrentLocation()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
            showRationaleForLocation(PrescriptionSelectLocationFragmentCheckAndGetCurrentLocationPermissionRequest(this))
        } else {
            this.requestPermissions(PERMISSION_CHECKANDGETCURRENTLOCATION, REQUEST_CHECKANDGETCURRENTLOCATION)
        }
    }
}

fun PrescriptionSelectLocationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Other request codes are ignored.
    when (requestCode) {
        REQUEST_CHECKANDGETCURRENTLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkAndGetCurrentLocation()
            } else {
                // A denial with no rationale left to show is treated as never ask again; otherwise
                // it is a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
                    showNeverAskForLocation()
                } else {
                    showDeniedForLocation()
                }
            }
        }
    }
}
