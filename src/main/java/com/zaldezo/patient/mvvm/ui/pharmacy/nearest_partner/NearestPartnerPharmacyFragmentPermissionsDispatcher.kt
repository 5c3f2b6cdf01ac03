/*
 * Puts four fragment actions behind runtime permission checks: each WithPermissionCheck function
 * runs its action at once when the permissions are already held, and otherwise asks the system
 * with its own request code. The location checks show the fragment's location rationale with a
 * request object instead, when the platform says one is due; the phone check always asks directly.
 * onRequestPermissionsResult matches the returned code and, when the grants verify, reruns a
 * location action or grants a stored pending request. Directions and phone calls keep their
 * argument in file-level pending slots, shared by every fragment instance and cleared after each
 * matching result.
 */
@file:JvmName("NearestPartnerPharmacyFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import android.Manifest
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

/**
 * Every request code here (34 to 37) is different, so the result handler can tell the four flows
 * apart.
 */
private const val REQUEST_CHECKANDGETCURRENTLOCATION = 35

internal val PERMISSION_CHECKANDGETCURRENTLOCATION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * On the rationale path no pending request is stored, so after the result the handler calls
 * checkAndGetCurrentLocation directly, since there is no argument to keep.
 */
fun NearestPartnerPharmacyFragment.checkAndGetCurrentLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
        checkAndGetCurrentLocation()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKANDGETCURRENTLOCATION)) {
            showRationaleForLocation(NearestPartnerPharmacyFragmentCheckAndGetCurrentLocationPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_CHECKANDGETCURRENTLOCATION, REQUEST_CHECKANDGETCURRENTLOCATION)
        }
    }
}


/**
 * It is internal rather than private because the try-to-get rationale request's proceed() asks
 * again with this code.
 */
internal const val REQUEST_TRYTOGETCURRENTLOCATION = 37

internal val PERMISSION_TRYTOGETCURRENTLOCATION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION)

fun NearestPartnerPharmacyFragment.tryToGetCurrentLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_TRYTOGETCURRENTLOCATION)) {
        tryToGetCurrentLocation()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TRYTOGETCURRENTLOCATION)) {
            showRationaleForLocation(NearestPartnerPharmacyFragmentTryToGetCurrentLocationPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_TRYTOGETCURRENTLOCATION, REQUEST_TRYTOGETCURRENTLOCATION)
        }
    }
}

private const val REQUEST_CHECKANDSTARTDIRECTIONS = 36

internal val PERMISSION_CHECKANDSTARTDIRECTIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION)

fun NearestPartnerPharmacyFragment.checkAndStartDirectionsWithPermissionCheck(item: PartnerPharmacyClusterItem) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKANDSTARTDIRECTIONS)) {
        checkAndStartDirections(item)
    } else {
        // Stored before the branch, so the rationale path and the direct path both finish through
        // this one request, carrying item, when the result comes back.
        pendingCheckAndStartDirections = NearestPartnerPharmacyFragmentCheckAndStartDirectionsPermissionRequest(this, item)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKANDSTARTDIRECTIONS)) {
            pendingCheckAndStartDirections?.let { showRationaleForLocation(it) }
        } else {
            requestPermissions(PERMISSION_CHECKANDSTARTDIRECTIONS, REQUEST_CHECKANDSTARTDIRECTIONS)
        }
    }
}

/**
 * There is one slot for the whole file. A second call before the first result replaces the earlier
 * item, which is then never started.
 */
private var pendingCheckAndStartDirections: GrantableRequest? = null


private const val REQUEST_CALLPHONE = 34

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

fun NearestPartnerPharmacyFragment.callPhoneWithPermissionCheck(phoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(phoneNumber)
    } else {
        // Unlike the location flows, there is no rationale branch here: the system is always asked
        // directly.
        pendingCallPhone = NearestPartnerPharmacyFragmentCallPhonePermissionRequest(this, phoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

private var pendingCallPhone: GrantableRequest? = null


/**
 * Only grantResults is checked; the permission names are implied by requestCode, and codes not
 * listed here are ignored.
 */
fun NearestPartnerPharmacyFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKANDGETCURRENTLOCATION -> {
            // verifyPermissions is true only when every entry in grantResults is granted, so
            // granting coarse without fine does not run the action.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkAndGetCurrentLocation()
            }
        }

        REQUEST_TRYTOGETCURRENTLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                tryToGetCurrentLocation()
            }
        }

        REQUEST_CHECKANDSTARTDIRECTIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCheckAndStartDirections?.grant()
            }
            // Cleared even on denial, so a later grant cannot start directions to a stale item.
            pendingCheckAndStartDirections = null
        }

        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCallPhone?.grant()
            }
            // Same rule as directions: a denied call drops the number rather than keeping it for a
            // later result.
            pendingCallPhone = null
        }
    }
}
