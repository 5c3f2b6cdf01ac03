/*
 * Lets the camera rationale resume or cancel the scan permission request for a
 * SelectPaymentFragment. It holds the fragment weakly, and the 49 it passes matches
 * REQUEST_REQUESTSCAN.
 */
package com.zaldezo.patient.mvvm.ui.booking

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class SelectPaymentFragmentRequestScanPermissionRequest(target: SelectPaymentFragment) : PermissionRequest {
    private val weakTarget: WeakReference<SelectPaymentFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_REQUESTSCAN, 49)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }
}
