/*
 * Permission request that carries the pharmacy item to route to and keeps the fragment only
 * weakly. proceed requests the permissions with request code 36, and grant starts directions to
 * the stored item. Both calls are skipped if the fragment has been collected.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyClusterItem
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class NearestPartnerPharmacyFragmentCheckAndStartDirectionsPermissionRequest(
    target: NearestPartnerPharmacyFragment,
    private val item: PartnerPharmacyClusterItem
) :
    GrantableRequest {
    private val weakTarget: WeakReference<NearestPartnerPharmacyFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CHECKANDSTARTDIRECTIONS, 36)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        // The item captured at construction is used, not whatever the fragment currently
        // remembers.
        target.checkAndStartDirections(item)
    }

    override fun cancel() {}
}
