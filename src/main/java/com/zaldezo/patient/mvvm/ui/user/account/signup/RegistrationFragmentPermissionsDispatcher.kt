/*
 * Asks for CALL_PHONE before RegistrationFragment places a support call. If the permission is
 * already held it calls at once; otherwise it parks a request in one file-level slot and asks the
 * system. The result handler grants that request and clears the slot.
 */
@file:JvmName("RegistrationFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.user.account.signup

import android.content.Context

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_CALLPHONE = arrayOf("android.permission.CALL_PHONE")

private const val REQUEST_CALLPHONE = 46

/**
 * Shared by every fragment instance; a later request replaces an earlier one still waiting.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

fun RegistrationFragment.callPhoneWithPermissionCheck(supportPhoneNumber:String) {
    val context=this@callPhoneWithPermissionCheck.requireActivity() as Context
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_CALLPHONE)) {
        this@callPhoneWithPermissionCheck.callPhone(supportPhoneNumber)
    } else {
        var request=RegistrationFragmentCallPhonePermissionRequest(this@callPhoneWithPermissionCheck, supportPhoneNumber)
        PENDING_CALLPHONE =request
        this@callPhoneWithPermissionCheck.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }

}

fun RegistrationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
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
