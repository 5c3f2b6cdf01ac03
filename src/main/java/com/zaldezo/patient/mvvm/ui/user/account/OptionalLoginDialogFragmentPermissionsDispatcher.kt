/*
 * Top-level helpers that gate the hotline call on CALL_PHONE and resolve the result. The pending
 * request is a single file-level variable, so a newer request replaces an older one, and the
 * result handler runs it on grant and clears it in every case.
 */
@file:JvmName("OptionalLoginDialogFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.user.account

import android.Manifest

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 39

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

private var PENDING_CALLPHONE: GrantableRequest? = null

fun OptionalLoginDialogFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE = OptionalLoginDialogFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun OptionalLoginDialogFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            // Cleared after a denial too, so a stale number cannot be called by a later result.
            PENDING_CALLPHONE = null
        }
    }
}
