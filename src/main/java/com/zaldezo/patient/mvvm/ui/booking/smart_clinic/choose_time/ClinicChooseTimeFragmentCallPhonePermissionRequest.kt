/*
 * Stores a pending CALL_PHONE request and, once it is granted, dials the saved support number
 * through the fragment.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_time

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ClinicChooseTimeFragmentCallPhonePermissionRequest(
    target: ClinicChooseTimeFragment,
    private val supportPhoneNumber: String
) : GrantableRequest {

    /**
     * Held weakly so a stored request cannot keep a destroyed fragment alive.
     */
    private val weakTarget: WeakReference<ClinicChooseTimeFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // 5 matches REQUEST_CALLPHONE, so the result reaches the dispatcher's handler.
        target.requestPermissions(PERMISSION_CALLPHONE, 5)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
