/*
 * Gates the dialog's callPhone behind the CALL_PHONE permission using extension functions. The
 * check calls directly when the permission is held. Otherwise it stores a pending request in a
 * file-level slot and asks for the permission. The result handler grants that stored request only
 * when the results verify, then always clears the slot.
 */
@file:JvmName("BookACareVisitDialogPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.home_v4.dialog

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 1
internal val PERMISSION_CALLPHONE = arrayOf<String>(Manifest.permission.CALL_PHONE)

/**
 * This is top-level, so one slot is shared by all dialog instances, and a second check made before
 * a result arrives replaces the first request.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

fun BookACareVisitDialog.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE =
            BookACareVisitDialogCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun BookACareVisitDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            // The slot is cleared after a denial as well, so an old number is not dialed by a
            // later result.
            PENDING_CALLPHONE = null
        }
    }
}
