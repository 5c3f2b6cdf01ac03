/*
 * Guards callPhone behind the CALL_PHONE permission: it dials at once if the permission is held,
 * and otherwise stores a pending request and asks for it. The pending call runs only if the
 * fragment passes its permission result to onRequestPermissionsResult.
 */
@file:JvmName("UserPhoneVerifyCodeFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.user.phone

import android.Manifest

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 51

/**
 * A file-level slot that holds one request at a time, so a newer request replaces an older one.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

fun UserPhoneVerifyCodeFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE = UserPhoneVerifyCodeFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}


fun UserPhoneVerifyCodeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }

            // Cleared whether the permission was granted or denied, so a denial drops the call and
            // a later result cannot replay it.
            PENDING_CALLPHONE = null
        }
    }
}

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)
