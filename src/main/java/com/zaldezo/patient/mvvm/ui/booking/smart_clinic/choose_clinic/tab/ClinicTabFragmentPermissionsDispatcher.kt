/*
 * Wraps three ClinicTabFragment actions in runtime permission checks. Each WithPermissionCheck
 * function runs its action at once if every listed permission is held; otherwise it requests them
 * under that action's own code. The fragment must forward the result to
 * onRequestPermissionsResult, which matches the code and runs the action only when all grants
 * succeeded. The directions and call actions keep their arguments in file-level pending requests,
 * which are used and cleared on the result. The location action takes no arguments, so it re-runs
 * directly.
 */
@file:JvmName("ClinicTabFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.tab

import com.google.android.gms.maps.model.Marker
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKANDGETCURRENTLOCATION = 14

private val PERMISSION_CHECKANDGETCURRENTLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

private const val REQUEST_CHECKANDSTARTDIRECTIONS = 15

internal val PERMISSION_CHECKANDSTARTDIRECTIONS = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

private const val REQUEST_CALLPHONE = 13

internal val PERMISSION_CALLPHONE = arrayOf("android.permission.CALL_PHONE")

/**
 * There is one pending slot per action, shared by all fragment instances. A second request made
 * before the first result arrives replaces the first.
 */
private var PENDING_CHECKANDSTARTDIRECTIONS: GrantableRequest? = null

private var PENDING_CALLPHONE: GrantableRequest? = null

fun ClinicTabFragment.checkAndGetCurrentLocationWithPermissionCheck() {

    val context = this.requireActivity()

    // hasSelfPermissions is true only if all listed permissions are granted; for location, holding
    // just the coarse permission still leads to a request.
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_CHECKANDGETCURRENTLOCATION)) {

        checkAndGetCurrentLocation()

    } else {

        requestPermissions(PERMISSION_CHECKANDGETCURRENTLOCATION,REQUEST_CHECKANDGETCURRENTLOCATION)
    }
}

fun ClinicTabFragment.checkAndStartDirectionsWithPermissionCheck(endMarker: Marker?, item: PartnerPharmacyClusterItem) {

    val context = this.requireActivity()

    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_CHECKANDSTARTDIRECTIONS)) {

        checkAndStartDirections(endMarker,item)

    } else {

        // The arguments are saved before asking, because the answer arrives later in
        // onRequestPermissionsResult.
        PENDING_CHECKANDSTARTDIRECTIONS = ClinicTabFragmentCheckAndStartDirectionsPermissionRequest(this,
                endMarker, item)

        requestPermissions(PERMISSION_CHECKANDSTARTDIRECTIONS,REQUEST_CHECKANDSTARTDIRECTIONS)
    }
}

fun ClinicTabFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {

    val context = this.requireActivity()

    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_CALLPHONE)) {

        callPhone(supportPhoneNumber)

    } else {

        PENDING_CALLPHONE = ClinicTabFragmentCallPhonePermissionRequest(this,supportPhoneNumber)

        requestPermissions(PERMISSION_CALLPHONE,REQUEST_CALLPHONE)
    }
}

fun ClinicTabFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {

    when (requestCode) {

        REQUEST_CHECKANDGETCURRENTLOCATION -> {

            // verifyPermissions is true only if every entry is granted. An empty array, such as
            // from an interrupted request, counts as denied.
            if (PermissionUtils.verifyPermissions(*grantResults)) {

                checkAndGetCurrentLocation()
            }
        }

        REQUEST_CHECKANDSTARTDIRECTIONS -> {

            if (PermissionUtils.verifyPermissions(*grantResults)) {

                // grant re-reads the fragment from its weak reference, so nothing runs if that
                // fragment is gone.
                PENDING_CHECKANDSTARTDIRECTIONS?.grant()
            }
            // The slot is cleared whether the permission was granted or denied, so a stale request
            // never fires on a later result.
            PENDING_CHECKANDSTARTDIRECTIONS = null
        }

        REQUEST_CALLPHONE -> {

            if (PermissionUtils.verifyPermissions(*grantResults)) {

                PENDING_CALLPHONE?.grant()
            }
            // The call slot is cleared the same way, which drops the saved phone number after
            // every answer.
            PENDING_CALLPHONE = null
        }
    }

}
