/*
 * Makes the fragment's hotline call depend on the CALL_PHONE permission.
 * callPhoneWithPermissionCheck calls at once if the permission is held; otherwise it stores a
 * pending request and asks for the permission. The fragment's onRequestPermissionsResult feeds the
 * results back here, where the pending call runs only if the results verify as granted and is then
 * cleared.
 */
@file:JvmName("ClinicConfirmedBookingFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import android.Manifest

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 8

/**
 * File-level state shared by every fragment instance, so a new request replaces any earlier
 * pending one.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

internal val PERMISSION_CALLPHONE: Array<String> = arrayOf(Manifest.permission.CALL_PHONE)

fun ClinicConfirmedBookingFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) = run {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE = ClinicConfirmedBookingFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        // The literal 8 matches REQUEST_CALLPHONE, so the result reaches the branch below.
        requestPermissions(PERMISSION_CALLPHONE, 8)
    }
}

fun ClinicConfirmedBookingFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = run {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            // Cleared whether or not the permission was granted, so a denial drops the stored
            // number and a later tap must ask again.
            PENDING_CALLPHONE = null
        }

        else -> Unit
    }
}
