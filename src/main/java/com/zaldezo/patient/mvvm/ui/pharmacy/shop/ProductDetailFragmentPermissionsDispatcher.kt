/*
 * Adds a permission-gated phone call to ProductDetailFragment: it dials at once when CALL_PHONE is
 * already granted, otherwise it stores a pending request and asks the system.
 * onRequestPermissionsResult must then receive the outcome, so that the pending request is granted
 * or dropped.
 */
@file:JvmName("ProductDetailFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLPHONE = 44

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

private var PENDING_CALLPHONE: GrantableRequest? = null

fun ProductDetailFragment.callPhoneWithPermissionCheck(supportPhoneNumber: String) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CALLPHONE)) {
        callPhone(supportPhoneNumber)
    } else {
        PENDING_CALLPHONE = ProductDetailFragmentCallPhonePermissionRequest(this, supportPhoneNumber)
        requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }
}

fun ProductDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CALLPHONE?.grant()
            }
            // Cleared whether the permission was granted or denied, so a later result cannot
            // replay an earlier number.
            PENDING_CALLPHONE = null
        }
    }
}
