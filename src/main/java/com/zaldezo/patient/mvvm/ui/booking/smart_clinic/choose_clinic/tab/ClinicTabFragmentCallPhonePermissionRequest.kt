/*
 * Holds a pending call-phone request for ClinicTabFragment through a weak reference, so the
 * fragment is not kept alive. proceed asks again for the permission under code 13, and grant dials
 * the saved number. Both do nothing once the fragment has been collected.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_clinic.tab

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicTabFragmentCallPhonePermissionRequest(
    target: ClinicTabFragment,
    private val supportPhoneNumber: String
) : GrantableRequest {
    private val weakTarget: WeakReference<ClinicTabFragment>

    init {
        weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Same request code as the dispatcher's call phone request
        target.requestPermissions(PERMISSION_CALLPHONE, 13)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }

    override fun cancel() {

    }
}
