/*
 * Puts calling the support number behind the CALL_PHONE runtime permission.
 * callPhoneWithPermissionCheck calls at once if permission is already held. Otherwise it stores a
 * pending request and asks the system. When the fragment passes the result for code 21 to
 * onRequestPermissionsResult, the stored call runs only if every grant result succeeded.
 */
@file:JvmName("ContactJioDialogFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.user.account.profile

import android.Manifest
import android.content.Context

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 21

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

/**
 * This lives at file level, so all fragment instances share one pending request, and a newer check
 * replaces an older one.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

internal fun ContactJioDialogFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity() as Context, *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE = ContactJioDialogFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

internal fun ContactJioDialogFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            // It is cleared whether the permission was granted or denied, so a later result cannot
            // replay this request.
            PENDING_CALLPHONE = null
        }
    }
}
