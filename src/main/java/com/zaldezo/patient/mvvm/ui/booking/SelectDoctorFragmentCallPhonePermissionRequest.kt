/*
 * Holds one pending hotline call while CALL_PHONE is being requested. The fragment is held only
 * weakly, so each action returns quietly once it is gone. proceed asks again, grant dials the
 * stored number, and cancel does nothing.
 */
package com.zaldezo.patient.mvvm.ui.booking

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class SelectDoctorFragmentCallPhonePermissionRequest(
    target: SelectDoctorFragment,
    private val supportPhoneNumber: String
) : GrantableRequest {
    private val weakTarget: WeakReference<SelectDoctorFragment?>

    init {
        weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(
            PERMISSION_CALLPHONE,
            REQUEST_CALLPHONE
        )
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }

    override fun cancel() {
    }
}
