/*
 * Gates the service fragment's phone call behind CALL_PHONE, dialing at once when already granted,
 * else saving a pending request and asking with code 4. onRequestPermissionsResult must receive
 * the fragment's results; it dials only when verifyPermissions accepts them and clears the pending
 * request in every case. PERMISSION_CALLPHONE is internal so the request class can reuse it.
 */
@file:JvmName("ClinicChooseServiceFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_service

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Must stay equal to the literal 4 in the request class's proceed, or a re-requested permission's
 * result would be ignored.
 */
private const val REQUEST_CALLPHONE = 4

/**
 * One slot for the whole file: a newer request replaces an older one that has not yet had a
 * result.
 */
private var PENDING_CALLPHONE: GrantableRequest? = null

fun ClinicChooseServiceFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
        if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
            callPhone(supportPhoneNumber)
        } else {
            PENDING_CALLPHONE = ClinicChooseServiceFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
            requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
        }
}

internal val PERMISSION_CALLPHONE = arrayOf("android.permission.CALL_PHONE")

fun ClinicChooseServiceFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                val permissionRequest = PENDING_CALLPHONE
                permissionRequest?.grant()
            }
            PENDING_CALLPHONE = null
        }
    }
}
