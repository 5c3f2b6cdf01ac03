/*
 * Gates phone calls from DependentProfileFragment on CALL_PHONE. If the permission is held, it
 * calls at once; otherwise it stores a request and asks for the permission, and
 * onRequestPermissionsResult grants that stored request on success.
 */
@file:JvmName("DependentProfileFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.user.dependent

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CALLPHONE = 22

/**
 * There is one file-level slot, so a newer request replaces an unanswered one.
 */
private var pendingCallPhoneRequest: GrantableRequest? = null

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

fun DependentProfileFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        pendingCallPhoneRequest =
            DependentProfileFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun DependentProfileFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCallPhoneRequest?.grant()
            }
            // Cleared even on denial, so a stored request never outlives its result.
            pendingCallPhoneRequest = null

        }
    }
}
