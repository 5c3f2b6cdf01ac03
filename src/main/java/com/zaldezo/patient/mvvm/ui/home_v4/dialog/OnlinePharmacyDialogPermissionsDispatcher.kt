/*
 * Checks CALL_PHONE before OnlinePharmacyDialog places a call. If the permission is already held,
 * it calls at once. Otherwise it parks a request object and asks the system, and the result
 * handler grants the parked request only when the results show the permission granted.
 */
@file:JvmName("OnlinePharmacyDialogPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.home_v4.dialog

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 38
// PERMISSION_CALLPHONE (CALL_PHONE) is the one declared in BookACareVisitDialogPermissionsDispatcher.

private var PENDING_CALLPHONE: GrantableRequest? = null


fun OnlinePharmacyDialog.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE = OnlinePharmacyDialogCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun OnlinePharmacyDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            PENDING_CALLPHONE = null
        }
        else -> {
        }
    }
}
