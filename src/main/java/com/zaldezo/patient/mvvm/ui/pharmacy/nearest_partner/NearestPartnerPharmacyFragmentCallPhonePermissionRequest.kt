/*
 * Permission request that keeps the fragment only weakly and carries the phone number to dial.
 * proceed asks for the call permission with request code 34, and grant dials the number. Both do
 * nothing once the fragment is gone.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class NearestPartnerPharmacyFragmentCallPhonePermissionRequest(
    target: NearestPartnerPharmacyFragment,
    private val phoneNumber: String
) : GrantableRequest {
    private val weakTarget: WeakReference<NearestPartnerPharmacyFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, 34)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(phoneNumber)
    }

    /**
     * Declining needs no action here.
     */
    override fun cancel() {}
}
