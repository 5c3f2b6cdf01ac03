/*
 * Gates a phone call on the CALL_PHONE permission. callPhoneWithPermissionCheck calls at once when
 * the permission is held; otherwise it stores a pending request in one file-level variable and
 * asks the system. The fragment must then pass the result to onRequestPermissionsResult, which
 * runs the stored call only if every result was granted.
 */
@file:JvmName("ClinicSingleClinicFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic

import android.Manifest

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CALLPHONE = 12

internal val PERMISSION_CALLPHONE =
    arrayOf(Manifest.permission.CALL_PHONE)

fun ClinicSingleClinicFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        // One variable serves every fragment instance, so a second request made before the result
        // arrives replaces the first.
        PENDING_CALLPHONE = ClinicSingleClinicFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun ClinicSingleClinicFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            // Cleared on both grant and denial, so a later result cannot replay an old call.
            PENDING_CALLPHONE = null
        }
    }
}

// Call waiting for the permission result
private var PENDING_CALLPHONE: GrantableRequest? = null
