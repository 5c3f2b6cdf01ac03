/*
 * Holds a phone call that is waiting on the CALL_PHONE permission: proceed asks for the permission
 * again with code 8, and grant calls the stored number. The fragment is held weakly, so once it is
 * collected both do nothing.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.confirm

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ClinicConfirmedBookingFragmentCallPhonePermissionRequest(
        target: ClinicConfirmedBookingFragment, supportPhoneNumber: String)
    : GrantableRequest {
    private val weakTarget: WeakReference<ClinicConfirmedBookingFragment> = WeakReference(target)
    private val supportPhoneNumber: String = supportPhoneNumber

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, 8)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }

    override fun cancel() {
    }
}
