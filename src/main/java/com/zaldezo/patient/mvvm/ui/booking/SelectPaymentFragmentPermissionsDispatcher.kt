/*
 * Gates the payment fragment's scan behind the camera permission, using request code 49. The check
 * extension scans at once, shows a rationale that can resume the request, or asks the system. The
 * result extension either scans or tells apart a plain denial from never ask again.
 */
@file:JvmName("SelectPaymentFragmentPermissionsDispatcher")

package com.zaldezo.patient.mvvm.ui.booking

import android.Manifest

import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTSCAN= 49
internal val PERMISSION_REQUESTSCAN= arrayOf(Manifest.permission.CAMERA)
fun SelectPaymentFragment.requestScanWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_REQUESTSCAN)) {
        requestScan()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTSCAN)) {
            showRationale(SelectPaymentFragmentRequestScanPermissionRequest( this ))
        } else {
            requestPermissions(PERMISSION_REQUESTSCAN, REQUEST_REQUESTSCAN)
        }
    }
}



/**
 * Only code 49 is handled; a denial with no rationale left is routed to showNeverAsk instead of
 * showDenied.
 */
fun SelectPaymentFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTSCAN -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestScan()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTSCAN)) {
                    showNeverAsk()
                } else {
                    showDenied()
                }
            }
        }
    }
}
