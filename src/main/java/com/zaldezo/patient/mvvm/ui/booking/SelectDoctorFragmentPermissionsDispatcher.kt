/*
 * Gates the hotline call on CALL_PHONE. With the permission held it dials at once. Otherwise a
 * pending request is saved and the system is asked with REQUEST_CALLPHONE. The fragment's result
 * callback lands here, and the saved request is granted only if verifyPermissions accepts the
 * results.
 */
@file:JvmName("SelectDoctorFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CALLPHONE = 47

fun SelectDoctorFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE = SelectDoctorFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(
            PERMISSION_CALLPHONE,
            REQUEST_CALLPHONE
        )
    }
}

/**
 * Other request codes are ignored.
 */
fun SelectDoctorFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                if (PENDING_CALLPHONE != null) {
                    PENDING_CALLPHONE!!.grant()
                }
            }
            // The pending request is cleared after a denial too, so an old number is never dialed
            // later.
            PENDING_CALLPHONE = null
        }
    }
}

/**
 * A single file-level slot shared by all fragment instances; a second request before a result
 * replaces the first.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null
internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)
