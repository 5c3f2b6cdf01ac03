/*
 * Lets the location rationale resume or abandon the location permission request for a
 * SelectLocationFragment, holding the fragment only weakly so a pending rationale does not keep it
 * alive.
 */
package com.zaldezo.patient.mvvm.ui.booking

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class SelectLocationFragmentCheckAndGetCurrentLocationPermissionRequest(target: SelectLocationFragment) : PermissionRequest {
    private val weakTarget: WeakReference<SelectLocationFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Code 48 matches REQUEST_CHECKANDGETCURRENTLOCATION, so the result comes back through the
        // location branch of onRequestPermissionsResult.
        target.requestPermissions(PERMISSION_CHECKANDGETCURRENTLOCATION , 48 )
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDeniedForLocation()
    }
}
