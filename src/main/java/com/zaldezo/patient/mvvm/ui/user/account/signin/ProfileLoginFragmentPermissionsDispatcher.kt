/*
 * Asks for CALL_PHONE before ProfileLoginFragment places a support call. If the permission is
 * already held it calls at once; otherwise it parks a request in one file-level slot and asks the
 * system. The result handler grants that request and clears the slot.
 */
@file:JvmName("ProfileLoginFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.user.account.signin

import android.content.Context

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_CALLPHONE = arrayOf("android.permission.CALL_PHONE")

private const val REQUEST_CALLPHONE = 45

/**
 * Shared by every fragment instance; a later request replaces an earlier one still waiting.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

fun ProfileLoginFragment.callPhoneWithPermissionCheck(supportPhoneNumber:String) {
    val context=this@callPhoneWithPermissionCheck.requireActivity() as Context
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_CALLPHONE)) {
        this@callPhoneWithPermissionCheck.callPhone(supportPhoneNumber)
    } else {
        var request=ProfileLoginFragmentCallPhonePermissionRequest(this@callPhoneWithPermissionCheck, supportPhoneNumber)
        PENDING_CALLPHONE =request
        this@callPhoneWithPermissionCheck.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }

}

fun ProfileLoginFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            // Cleared whether the permission was granted or denied.
            PENDING_CALLPHONE = null
        }
    }

}
