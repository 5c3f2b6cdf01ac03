/*
 * Gates the fragment's phone call behind the CALL_PHONE runtime permission.
 * callPhoneWithPermissionCheck dials at once when the permission is already held; otherwise it
 * saves a pending request with the number and asks the system using request code 3. The fragment
 * must forward its permission result to onRequestPermissionsResult, which runs the pending
 * request's grant only when verifyPermissions accepts the results, then clears it either way.
 */
@file:JvmName("ClinicChooseDoctorFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_doctor

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

private const val REQUEST_CALLPHONE = 3

/**
 * File-level state shared by every fragment instance, so a second request made before the result
 * arrives replaces the first and only the latest number is dialed.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

fun ClinicChooseDoctorFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
        if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
            callPhone(supportPhoneNumber)
        } else {
            PENDING_CALLPHONE = ClinicChooseDoctorFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
            requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
        }
}

internal val PERMISSION_CALLPHONE = arrayOf("android.permission.CALL_PHONE")

fun ClinicChooseDoctorFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results with any other request code are ignored here, so other permission requests in the
    // fragment must use different codes.
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                val permissionRequest = PENDING_CALLPHONE
                permissionRequest?.grant()

            }
            // Cleared on denial too, so a later grant can never dial a number left over from an
            // earlier request.
            PENDING_CALLPHONE = null
        }
    }
}
