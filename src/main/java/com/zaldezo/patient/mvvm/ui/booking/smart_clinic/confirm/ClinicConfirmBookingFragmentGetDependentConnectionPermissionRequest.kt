/*
 * Lets a rationale dialog resume or abandon the camera and audio permission request, holding the
 * fragment weakly so a discarded fragment makes both calls do nothing.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class ClinicConfirmBookingFragmentGetDependentConnectionPermissionRequest(target: ClinicConfirmBookingFragment) : PermissionRequest {
    private val weakTarget: WeakReference<ClinicConfirmBookingFragment>
    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // 0x6 equals the dispatcher's request code 6, so the answer reaches
        // onRequestPermissionsResult.
        target.requestPermissions(PERMISSION_GETDEPENDENTCONNECTION, 0x6)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onPermissionDenied()
    }
}
