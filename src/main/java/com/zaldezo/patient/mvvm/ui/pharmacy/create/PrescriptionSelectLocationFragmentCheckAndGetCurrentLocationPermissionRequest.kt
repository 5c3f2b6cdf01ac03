/*
 * Lets a rationale prompt resume or drop the location request: proceed asks the system for both
 * location permissions, and cancel shows the denied message.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class PrescriptionSelectLocationFragmentCheckAndGetCurrentLocationPermissionRequest(
        target: PrescriptionSelectLocationFragment) : PermissionRequest {
    /**
     * Weak so a pending prompt does not keep the fragment alive; once the fragment is collected,
     * both methods return with no effect.
     */
    private val weakTarget: WeakReference<PrescriptionSelectLocationFragment>

    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CHECKANDGETCURRENTLOCATION,
                REQUEST_CHECKANDGETCURRENTLOCATION)
    }

    override fun cancel() {
        val target = this.weakTarget.get() ?: return
        target.showDeniedForLocation()
    }
}
