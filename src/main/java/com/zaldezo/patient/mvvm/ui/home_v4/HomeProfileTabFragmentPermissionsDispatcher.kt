/*
 * Gates the fragment's picker and phone call behind runtime permissions. Each WithPermissionCheck
 * function runs its action at once when every permission is held; otherwise it asks for them under
 * its own request code (25 or 26). The fragment must pass its permission result to
 * onRequestPermissionsResult, which reruns the action only when the results verify as granted.
 * Between those two steps, the call's number waits in a file-level pending request.
 */
@file:JvmName("HomeProfileTabFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.home_v4

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 25
internal val PERMISSION_CALLPHONE = arrayOf(
    "android.permission.CALL_PHONE"
)
/**
 * There is one slot for the whole file. A second call request made before the result arrives
 * replaces the first, and the slot is emptied after any call result.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

private const val REQUEST_SHOWPICKER = 26
private val PERMISSION_SHOWPICKER = arrayOf(
    "android.permission.CAMERA",
    "android.permission.WRITE_EXTERNAL_STORAGE"
)

fun HomeProfileTabFragment.showPickerWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(
            requireActivity(),
            *PERMISSION_SHOWPICKER
        )
    ) {
        showPicker()
    } else {
        requestPermissions(PERMISSION_SHOWPICKER, REQUEST_SHOWPICKER)
    }
}

fun HomeProfileTabFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(
            requireActivity(),
            *PERMISSION_CALLPHONE
        )
    ) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE =
            HomeProfileTabFragmentCallPhonePermissionRequest(
                this,
                supportPhoneNumber
            )
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun HomeProfileTabFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            PENDING_CALLPHONE = null
        }
        REQUEST_SHOWPICKER -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showPicker()
            }
        }
    }
}
