/*
 * Permission request for getting the current location that keeps the fragment only weakly. proceed
 * asks with request code 35, and does nothing if the fragment is already gone.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class NearestPartnerPharmacyFragmentCheckAndGetCurrentLocationPermissionRequest(target: NearestPartnerPharmacyFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<NearestPartnerPharmacyFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CHECKANDGETCURRENTLOCATION, 35)
    }

    override fun cancel() {}
}
