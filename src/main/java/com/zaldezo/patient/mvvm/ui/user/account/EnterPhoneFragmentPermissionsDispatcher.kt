/*
 * Calls the support number at once when the call permissions are already held; otherwise it parks
 * the call as a pending request and asks for them. The fragment must forward the permission result
 * to onRequestPermissionsResult, which runs the parked call only if all permissions were granted
 * and clears it either way.
 */
@file:JvmName("EnterPhoneFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.user.account

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils


/**
** Checks the call permission before calling the hotline
*/
fun EnterPhoneFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {

    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE = EnterPhoneFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun EnterPhoneFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            PENDING_CALLPHONE = null
        }
    }
}

private const val REQUEST_CALLPHONE = 23

/**
 * Single shared slot: a second check made before the result arrives replaces the first parked
 * number.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null
