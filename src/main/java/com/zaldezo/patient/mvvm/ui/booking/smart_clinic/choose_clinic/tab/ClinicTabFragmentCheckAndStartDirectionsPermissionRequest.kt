/*
 * Holds a pending start-directions request, keeping the fragment weakly along with the end marker
 * and item to pass on. proceed asks for location permissions under code 15, so the dispatcher's
 * onRequestPermissionsResult routes the answer here. grant runs checkAndStartDirections with the
 * saved arguments. Both stop if the fragment is gone.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.tab

import com.google.android.gms.maps.model.Marker
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicTabFragmentCheckAndStartDirectionsPermissionRequest(
    target: ClinicTabFragment,
    private val endMarker: Marker?,
    private val item: PartnerPharmacyClusterItem
) : GrantableRequest {
    private val weakTarget: WeakReference<ClinicTabFragment>

    init {
        weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Same request code as the dispatcher's start directions request
        target.requestPermissions(PERMISSION_CHECKANDSTARTDIRECTIONS, 15)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        // endMarker may be null and is passed through unchanged.
        target.checkAndStartDirections(endMarker,item)
    }

    override fun cancel() {

    }
}
