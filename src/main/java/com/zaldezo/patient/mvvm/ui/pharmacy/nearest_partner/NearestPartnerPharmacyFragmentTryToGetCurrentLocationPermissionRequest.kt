/*
 * Rationale callback for the try-to-get-location flow: proceed() asks the system again with the
 * code the result handler routes.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class NearestPartnerPharmacyFragmentTryToGetCurrentLocationPermissionRequest(target: NearestPartnerPharmacyFragment) : PermissionRequest {
    private val weakTarget: WeakReference<NearestPartnerPharmacyFragment> = WeakReference(target)

    override fun proceed() {
        // If the fragment has been collected, proceed does nothing.
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_TRYTOGETCURRENTLOCATION, REQUEST_TRYTOGETCURRENTLOCATION)
    }

    override fun cancel() {
    }
}
