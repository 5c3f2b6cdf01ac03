/*
 * Runs callPhone at once when CALL_PHONE is already held. Otherwise it saves a request, asks the
 * system, and later grants it from onRequestPermissionsResult, which also clears the saved
 * request.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_time

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 5

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

/**
 * One file-level slot shared by every fragment instance; a later request overwrites an unanswered
 * one.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

fun ClinicChooseTimeFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE =
            ClinicChooseTimeFragmentCallPhonePermissionRequest(
                this,
                supportPhoneNumber
            )
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

/**
 * Its parameters differ from the framework's callback, so it runs only when called explicitly.
 */
fun ClinicChooseTimeFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            PENDING_CALLPHONE = null
        }
    }
}
