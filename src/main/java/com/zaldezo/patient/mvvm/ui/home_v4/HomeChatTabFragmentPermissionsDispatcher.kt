/*
 * Routes a support-phone call from HomeChatTabFragment through a runtime permission check. If the
 * permission is already held, callPhone runs at once. Otherwise the call is stored as a pending
 * request and permission is requested, and the result handler grants that request only when the
 * results verify.
 */
@file:JvmName("HomeChatTabFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.home_v4

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

// @formatter:off
// Runtime permission handling for the CALL_PHONE request of HomeChatTabFragment.
private const val REQUEST_CALLPHONE = 24
/**
 * This is a top-level variable, so every HomeChatTabFragment instance shares this one slot.
 */
private var pendingCallPhone: GrantableRequest? = null

fun HomeChatTabFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        pendingCallPhone = HomeChatTabFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun HomeChatTabFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCallPhone?.grant()
            }
            // The slot is cleared whether the permission was granted or denied, so a later result
            // cannot replay an old call.
            pendingCallPhone = null
        }
    }
}
// @formatter:on
