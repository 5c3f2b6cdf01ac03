/*
 * Holds a pending hotline call so it can be placed once the CALL_PHONE permission is granted. The
 * fragment is held weakly, so if it has been collected, proceed and grant do nothing; cancel never
 * does anything.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.another_clinic

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ClinicChooseAnotherClinicFragmentCallPhonePermissionRequest(
        target: ClinicChooseAnotherClinicFragment,
        private val supportPhoneNumber: String
) : GrantableRequest {
    private val weakTarget: WeakReference<ClinicChooseAnotherClinicFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.callPhone(supportPhoneNumber)
    }
}
