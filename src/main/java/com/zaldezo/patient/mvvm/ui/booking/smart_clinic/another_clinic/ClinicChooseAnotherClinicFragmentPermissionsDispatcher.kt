/*
 * Puts the hotline call behind the CALL_PHONE runtime permission. When the permission is held the
 * call goes through at once; otherwise one request is parked in PENDING_CALLPHONE and the system
 * is asked. The fragment forwards results to the handler below, which runs the parked call only
 * when verifyPermissions accepts them.
 */
@file:JvmName("ClinicChooseAnotherClinicFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.another_clinic

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CALLPHONE = 2

// Call waiting for the permission result
private var PENDING_CALLPHONE: GrantableRequest? = null

internal val PERMISSION_CALLPHONE = arrayOf("android.permission.CALL_PHONE")

fun ClinicChooseAnotherClinicFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        // A second tap before the result replaces the parked request, so only the latest number is
        // called.
        PENDING_CALLPHONE = ClinicChooseAnotherClinicFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun ClinicChooseAnotherClinicFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            // Cleared whether or not the permission was granted, so a denial drops the parked
            // call.
            PENDING_CALLPHONE = null
        }
    }
}
